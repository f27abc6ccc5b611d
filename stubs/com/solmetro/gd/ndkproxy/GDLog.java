// Stand-in for the secure-container SDK runtime: its native debug logger, written here over
// android.util.Log. Levels as the callers use them: 12 error, 13 info, 14 and above detail.
package com.solmetro.gd.ndkproxy;

import android.util.Log;

public final class GDLog {

    private static final String TAG = "GD";

    private GDLog() {
    }

    public static void DBGPRINTF(int level, String message) {
        DBGPRINTF(level, TAG, message);
    }

    public static void DBGPRINTF(int level, String tag, String message) {
        String text = message == null ? "null" : message;
        if (level <= 12) {
            Log.e(tag, text);
        } else if (level == 13) {
            Log.i(tag, text);
        } else {
            Log.d(tag, text);
        }
    }
}
