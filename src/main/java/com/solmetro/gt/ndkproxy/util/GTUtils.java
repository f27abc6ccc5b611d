/*
 * Stateless device and process checks, plus one shared piece of state: the concurrent test-data
 * map, which setTestData writes and hasTestContext and getTestDataFor read from any thread.
 */
package com.solmetro.gt.ndkproxy.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.solmetro.gt.context.GTBaseContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device and process helpers of the SDK's Java layer, and the test data that stands in for
 * native-decoded values when a test context is set.
 */
public final class GTUtils {

    private static final Map<String, String> testData = new ConcurrentHashMap<>();

    private GTUtils() {
    }

    /** True on an emulator build. */
    public static boolean isSimulator() {
        // Matches common emulator markers in the fingerprint, model and product strings; a real
        // device with such a string would also count.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk");
    }

    /** Sleeps for the given milliseconds; an interrupt ends the wait early. */
    public static void waitFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /** True when this process has a foreground importance. */
    public static boolean isMyProcessInUIForeground() {
        // Without an application context there is nothing to ask, so the answer is false.
        Context context = GTBaseContext.getInstance().getApplicationContext();
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, which is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                // Only IMPORTANCE_FOREGROUND counts; foreground-service or visible importance
                // gives false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Installs test data for a source key; a test context exists while any is installed. */
    public static void setTestData(String source, String value) {
        // A null value removes the key, since ConcurrentHashMap rejects null values; removing the
        // last key ends the test context.
        if (value == null) {
            testData.remove(source);
        } else {
            testData.put(source, value);
        }
    }

    public static boolean hasTestContext() {
        return !testData.isEmpty();
    }

    /** The test data for source, or null. */
    public static String getTestDataFor(String source) {
        return testData.get(source);
    }
}
