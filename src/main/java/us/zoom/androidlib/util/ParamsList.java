/*
 * Stores every value as a string in an insertion-ordered map. Typed putters convert with
 * String.valueOf, and typed getters parse the string back or fall back to the caller's default.
 * All types share one key space, so putInt("a", 1) followed by getBoolean("a", true) reads the
 * same entry "1". The copy constructor copies the entries, which are immutable strings.
 */
package us.zoom.androidlib.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of named values (numbers, flags, texts) handed between the app and the meeting engine,
 * such as the meeting's app-context parameters.
 */
public class ParamsList {
    private final Map<String, String> mValues = new LinkedHashMap<>();

    public ParamsList() {
    }

    public ParamsList(@NonNull ParamsList other) {
        mValues.putAll(other.mValues);
    }

    public boolean contains(@NonNull String key) {
        return mValues.containsKey(key);
    }

    public void putInt(@NonNull String key, int value) {
        mValues.put(key, String.valueOf(value));
    }

    /** The number under the key; the default when absent or not a number. */
    public int getInt(@NonNull String key, int defValue) {
        String v = mValues.get(key);
        if (v == null) {
            return defValue;
        }
        try {
            // For example, "12" gives 12, while "abc" or "1.5" gives defValue.
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void putBoolean(@NonNull String key, boolean value) {
        mValues.put(key, String.valueOf(value));
    }

    public boolean getBoolean(@NonNull String key, boolean defValue) {
        String v = mValues.get(key);
        // parseBoolean is true only for "true" ignoring case, so a stored "1" or "yes" reads as
        // false, not as the default.
        return v == null ? defValue : Boolean.parseBoolean(v);
    }

    public void putString(@NonNull String key, @Nullable String value) {
        if (value == null) {
            // Null removes the key, so a later get returns the caller's default.
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    @Nullable
    public String getString(@NonNull String key, @Nullable String defValue) {
        String v = mValues.get(key);
        return v == null ? defValue : v;
    }
}
