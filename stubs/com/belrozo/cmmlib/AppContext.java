// Stands in for the native common library's app context: moving old data into the secure container.
package com.belrozo.cmmlib;

import androidx.annotation.Nullable;

import java.io.File;

public class AppContext {
    private AppContext() {
    }

    /** Migrates the data folder; true when the folder exists afterwards. */
    public static boolean gdMigration(@Nullable String dataPath) {
        if (dataPath == null) {
            return false;
        }
        File dir = new File(dataPath);
        return dir.isDirectory() || dir.mkdirs();
    }
}
