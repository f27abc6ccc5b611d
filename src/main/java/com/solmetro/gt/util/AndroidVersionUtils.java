/*
 * Wraps SDK version checks so callers need not compare API levels themselves.
 */
package com.solmetro.gt.util;

import android.os.Build;

public class AndroidVersionUtils {

    /** Android 10 (API 29) and later stop background apps from starting activities. */
    public static boolean androidHasBackgroundActivityStartRestrictions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
