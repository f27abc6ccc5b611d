/*
 * Holds named boolean flags in one in-memory map shared through a singleton that is created on
 * first use. Blank or null keys are ignored on write and, like unknown keys, read as false.
 */
package com.belrozo.videobox.im.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import us.zoom.androidlib.utils.StringUtils;

public class FlagCache {
    @NonNull
    private final HashMap<String, Boolean> flags = new HashMap<>();

    private FlagCache() {
    }

    public static final FlagCache getInstance() {
        return SingletonHolder.instance;
    }

    public boolean getFlag(@Nullable String key) {
        if (StringUtils.isEmptyOrSpace(key)) {
            return false;
        }
        Boolean cached = flags.get(key);
        if (cached != null) {
            return cached;
        }
        return false;
    }

    // onlyIfPresent: only update keys that are already cached
    public void putFlag(@Nullable String key, boolean flag, boolean onlyIfPresent) {
        if (StringUtils.isEmptyOrSpace(key)) {
            return;
        }
        // When onlyIfPresent is true, a key not yet stored stays absent, so getFlag keeps
        // returning false for it; otherwise the value is stored or overwritten.
        if (!onlyIfPresent || flags.containsKey(key)) {
            flags.put(key, flag);
        }
    }

    private static class SingletonHolder {
        private final static FlagCache instance = new FlagCache();
    }
}
