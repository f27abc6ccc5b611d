// Stands in for the native common library's app helper: the data and temporary folders it uses
// (under the app's own folders).
package com.belrozo.cmmlib;

import android.content.Context;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;

public class AppUtil {
    private AppUtil() {
    }

    /** The app's data folder (created when asked), optionally with a trailing separator. */
    @Nullable
    public static String getDataPath(boolean create, boolean withSeparator) {
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "data");
        if (create && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath() + (withSeparator ? File.separator : "");
    }

    @Nullable
    public static String getShareTmpPath() {
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
