// Stands in for the native common library's app property store (key/value per section).
package com.belrozo.cmmlib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class ZoomAppPropData {
    private static final ZoomAppPropData INSTANCE = new ZoomAppPropData();
    private final HashMap<String, String> mValues = new HashMap<>();

    @NonNull
    public static ZoomAppPropData getInstance() {
        return INSTANCE;
    }

    @Nullable
    public String queryWithKey(@Nullable String key, @Nullable String defaultValue) {
        String v = mValues.get(key);
        return v != null ? v : defaultValue;
    }

    public boolean setKeyValue(@Nullable String key, @Nullable String value) {
        if (key == null) {
            return false;
        }
        mValues.put(key, value);
        return true;
    }
}
