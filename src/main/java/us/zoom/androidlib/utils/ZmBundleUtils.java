/*
 * Makes a new Bundle holding one or two typed entries, so a caller builds its arguments in one
 * call.
 */
package us.zoom.androidlib.utils;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Builds the small argument bundles fragments and tips are created with.
 */
public final class ZmBundleUtils {

    private ZmBundleUtils() {
    }

    @NonNull
    public static Bundle ofInt(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    @NonNull
    public static Bundle ofStringAndInt(String stringKey, String stringValue, String intKey, int intValue) {
        Bundle bundle = new Bundle();
        bundle.putString(stringKey, stringValue);
        // When intKey equals stringKey, the int replaces the string, because a Bundle keeps one
        // value per key.
        bundle.putInt(intKey, intValue);
        return bundle;
    }

    @NonNull
    public static Bundle ofStrings(String firstKey, String firstValue, String secondKey, String secondValue) {
        Bundle bundle = new Bundle();
        bundle.putString(firstKey, firstValue);
        // In the same way, when the two keys are equal the second value wins.
        bundle.putString(secondKey, secondValue);
        return bundle;
    }
}
