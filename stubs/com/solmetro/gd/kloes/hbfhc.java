// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics logger, over android.util.Log. The tag is a class or a text;
// wxau logs info, dbjc errors, jwxax details, ztwf warnings, qkduk debug lines.
package com.solmetro.gd.kloes;

import android.app.Application;
import android.util.Log;

public final class hbfhc {

    private static volatile String appName = "BIS";

    private hbfhc() {
    }

    /** Binds the logger to the app: its lines carry the app's package. */
    public static void dbjc(Application application) {
        if (application != null) {
            appName = "BIS " + application.getPackageName();
        }
    }

    public static void wxau(Object tag, String message) {
        Log.i(appName, name(tag) + ": " + message);
    }

    public static void dbjc(Object tag, String message) {
        Log.e(appName, name(tag) + ": " + message);
    }

    public static void jwxax(Object tag, String message) {
        Log.v(appName, name(tag) + ": " + message);
    }

    public static void ztwf(Object tag, String message) {
        Log.w(appName, name(tag) + ": " + message);
    }

    public static void qkduk(Object tag, String message) {
        Log.d(appName, name(tag) + ": " + message);
    }

    static String name(Object tag) {
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }
}
