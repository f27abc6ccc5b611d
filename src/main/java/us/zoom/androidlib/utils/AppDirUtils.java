/*
 * Resolves the app's internal files folder and a disk cache folder as absolute path strings.
 */
package us.zoom.androidlib.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * The app's own folders.
 */
public final class AppDirUtils {

    private AppDirUtils() {
    }

    /** The app's private files folder (created if needed). */
    @NonNull
    public static String getAppDir(@NonNull Context context) {
        File dir = context.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The folder for caches on disk: external cache when mounted, else the internal one. */
    @NonNull
    public static String getDiskCacheDir(@NonNull Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available, so the internal
        // cache folder serves as the fallback.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
