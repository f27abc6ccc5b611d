/*
 * Loads the native libraries when the class is first used, then hands the app's package name to
 * native code. A null context throws NullPointerException.
 */
package us.zoom.util;

import android.content.Context;

import androidx.annotation.Nullable;

public class AndroidContext {
    static {
        // Both libraries load in this order before any method of the class runs.
        System.loadLibrary("c++_shared");
        System.loadLibrary("zoom_util");
    }

    public static void initWithContext(@Nullable Context context) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        String packageName = context.getPackageName();
        if (packageName != null) {
            initAppPackageName(packageName);
        }
    }

    private static native void initAppPackageName(String packageName);
}
