// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics detail logger, over android.util.Log (jwxax details, dbjc debug,
// qkduk errors, wxau info).
package com.solmetro.gd.kloes;

import android.util.Log;

public final class ehnkx {

    private ehnkx() {
    }

    public static void jwxax(Object tag, String message) {
        Log.v("BIS", hbfhc.name(tag) + ": " + message);
    }

    public static void dbjc(Object tag, String message) {
        Log.d("BIS", hbfhc.name(tag) + ": " + message);
    }

    public static void qkduk(Object tag, String message) {
        Log.e("BIS", hbfhc.name(tag) + ": " + message);
    }

    public static void wxau(Object tag, String message) {
        Log.i("BIS", hbfhc.name(tag) + ": " + message);
    }
}
