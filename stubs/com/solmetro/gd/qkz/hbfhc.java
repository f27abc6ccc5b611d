// Stand-in for the secure-container SDK runtime's threat-detection logger (an obfuscated class of
// the runtime), written over android.util.Log: dbjc traces or reports an error, jwxax warns,
// qkduk logs a detail. Its dbjc(Context) answers whether location services are on.
package com.solmetro.gd.qkz;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

public final class hbfhc {

    private static final String TAG = "MTD";

    private hbfhc() {
    }

    /** Trace: where (the caller's frame), category, message. */
    public static void dbjc(Throwable where, String category, String message) {
        Log.d(TAG, line(where, category, message));
    }

    /** Debug line. */
    public static void dbjc(String category, String message) {
        Log.d(TAG, category + " " + message);
    }

    /** Error with its exception. */
    public static void dbjc(String category, String message, Throwable error) {
        Log.e(TAG, category + " " + message, error);
    }

    /** Warning. */
    public static void jwxax(Throwable where, String category, String message) {
        Log.w(TAG, line(where, category, message));
    }

    /** Detail. */
    public static void qkduk(Throwable where, String category, String message) {
        Log.v(TAG, line(where, category, message));
    }

    /** True when a location provider (GPS or network) is on. */
    public static boolean dbjc(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    private static String line(Throwable where, String category, String message) {
        StackTraceElement[] frames = where == null ? null : where.getStackTrace();
        String at = frames == null || frames.length == 0 ? "" : frames[0].getClassName() + "."
                + frames[0].getMethodName() + " ";
        return at + category + " " + message;
    }
}
