// Stands in for the native app-properties store: named flags kept for this install (one-time
// tips already shown and the like). A query succeeds once a value is stored.
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ZMAppPropDataHelper {
    private static final ZMAppPropDataHelper INSTANCE = new ZMAppPropDataHelper();

    public static class BooleanQueryResult {
        private final boolean success;
        private final boolean result;

        public BooleanQueryResult(boolean success, boolean result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean getResult() {
            return result;
        }
    }

    private final Map<String, Boolean> mValues = new HashMap<>();

    @NonNull
    public static ZMAppPropDataHelper getInstance() {
        return INSTANCE;
    }

    @NonNull
    public BooleanQueryResult getBooleanValue(@NonNull String key) {
        Boolean v = mValues.get(key);
        return new BooleanQueryResult(v != null, v != null && v);
    }

    public void setBooleanValue(@NonNull String key, boolean value) {
        mValues.put(key, value);
    }
}
