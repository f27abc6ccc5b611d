// Stand-in for the secure-container SDK runtime: the runtime logger, over android.util.Log.
package com.solmetro.gd.logging;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
