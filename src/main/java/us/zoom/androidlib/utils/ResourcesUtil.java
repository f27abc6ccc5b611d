/*
 * Reads a boolean resource and returns the caller's default, instead of failing, when there is no
 * context or the id does not resolve.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.BoolRes;
import androidx.annotation.Nullable;

/**
 * Reads resources with a fallback for a missing resource.
 */
public class ResourcesUtil {

    private ResourcesUtil() {
    }

    /** The boolean resource, or the default when there is no context or no such resource. */
    public static boolean getBoolean(@Nullable Context context, @BoolRes int resId, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        // Resources.getBoolean throws NotFoundException for an id that does not exist, and only
        // that exception maps to the default; any other exception reaches the caller.
        try {
            return context.getResources().getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }
}
