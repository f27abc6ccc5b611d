/*
 * Static answers about what the meeting screen can do: one constant switch, and one check made at
 * run time against the device.
 */
package com.belrozo.videobox.config;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Build-wide choices of the meeting screen.
 */
public class ConfigHelper {

    /**
     * The private constructor leaves only the static members in use.
     */
    private ConfigHelper() {
    }

    /**
     * The meeting screen is the foldable-aware one (ZmFoldableConfActivity): it lays out the
     * content and the controls side by side when the device is half folded and stacks them
     * otherwise, so it serves flat phones and tablets too.
     */
    public static boolean isFoldableEnabled() {
        return true;
    }

    /** Picture-in-picture needs Android 8 and a device that declares the feature. */
    public static boolean isPipSupported(@NonNull Activity activity) {
        // The SDK check comes first, so hasSystemFeature is only queried on API 26 and above; on
        // older devices the result is false whatever features the device declares.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }
}
