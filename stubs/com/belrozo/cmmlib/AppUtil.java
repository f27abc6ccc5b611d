// Stands in for the native common library's app helper: the data and temporary folders it uses.
package com.belrozo.cmmlib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class AppUtil {
    @Nullable
    private static Context sContext;

    private AppUtil() {
    }

    /** The engine learns the app's context when the app starts. */
    public static void init(@NonNull Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The app's data folder (created when asked), optionally with a trailing separator. */
    @Nullable
    public static String getDataPath(boolean create, boolean withSeparator) {
        if (sContext == null) {
            return null;
        }
        File dir = new File(sContext.getFilesDir(), "data");
        if (create && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath() + (withSeparator ? File.separator : "");
    }

    @Nullable
    public static String getShareTmpPath() {
        if (sContext == null) {
            return null;
        }
        File dir = new File(sContext.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
