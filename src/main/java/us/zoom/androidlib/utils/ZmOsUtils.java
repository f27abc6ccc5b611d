/*
 * Each method compares Build.VERSION.SDK_INT with one VERSION_CODES constant and is true on that
 * API level and every later one, so callers can guard platform calls that need a newer version.
 */
package us.zoom.androidlib.utils;

import android.os.Build;

/**
 * Platform version checks against the running Android version.
 */
public final class ZmOsUtils {

    private ZmOsUtils() {
    }

    public static boolean isAtLeastJB_MR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAtLeastKLP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastM() {
        // Example: true on API 23 and above, false on 22.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
