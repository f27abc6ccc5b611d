/*
 * Every read and write goes through prefs, which takes the context bound by initialize, or else
 * the application's global one, and opens a SharedPreferences file in private mode. Without any
 * context, reads return the caller's default and writes are dropped without notice. The
 * single-value methods all use the default file. The set methods use the given store name as the
 * file name as it is, such as a name built by getPreferenceName.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's key/value settings, kept in the default preferences file (or a named one for the
 * per-user stores such as "person_info").
 */
public final class PreferenceUtil {
    private static final String DEFAULT_NAME = "videobox_pref";

    @Nullable
    private static Context sContext;

    private PreferenceUtil() {
    }

    /** Binds the store to the app context; before that the running application is used. */
    public static void initialize(@NonNull Context context) {
        // The application context is stored, so the static field never holds on to an activity.
        sContext = context.getApplicationContext();
    }

    /** The file name of a named store, kept apart from the default one. */
    @NonNull
    public static String getPreferenceName(@NonNull String name) {
        // Example: "person_info" becomes "videobox_pref_person_info".
        return DEFAULT_NAME + "_" + name;
    }

    @Nullable
    private static SharedPreferences prefs(@NonNull String fileName) {
        Context context = sContext != null ? sContext : VideoBoxApplication.getGlobalContext();
        if (context == null) {
            return null;
        }
        // MODE_PRIVATE limits the file to this app. Android caches the object per file name, so
        // opening it on every call is cheap.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean readBooleanValue(@NonNull String key, boolean defValue) {
        SharedPreferences sp = prefs(DEFAULT_NAME);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void saveBooleanValue(@NonNull String key, boolean value) {
        SharedPreferences sp = prefs(DEFAULT_NAME);
        if (sp != null) {
            // apply writes in the background. A read right after it sees the new value, though the
            // disk write may not have finished.
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Reading a key that was stored as another type throws ClassCastException.
     */
    public static int readIntValue(@NonNull String key, int defValue) {
        SharedPreferences sp = prefs(DEFAULT_NAME);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    @Nullable
    public static String readStringValue(@NonNull String key, @Nullable String defValue) {
        SharedPreferences sp = prefs(DEFAULT_NAME);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void saveStringValue(@NonNull String key, @Nullable String value) {
        SharedPreferences sp = prefs(DEFAULT_NAME);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static void removeValue(@NonNull String key) {
        SharedPreferences sp = prefs(DEFAULT_NAME);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /** A copy of the set stored under key in the named store, or defValue. */
    @Nullable
    public static Set<String> readSetValues(@NonNull String prefName, @NonNull String key,
                                            @Nullable Set<String> defValue) {
        SharedPreferences sp = prefs(prefName);
        if (sp == null) {
            return defValue;
        }
        Set<String> set = sp.getStringSet(key, null);
        // The set returned by getStringSet must not be modified, so callers get a copy they may
        // change freely.
        return set == null ? defValue : new HashSet<>(set);
    }

    public static void saveSetValues(@NonNull String prefName, @NonNull String key, @Nullable Set<String> values) {
        SharedPreferences sp = prefs(prefName);
        if (sp != null) {
            // Copied so later changes to the caller's set do not touch the stored value. A null
            // set removes the key.
            sp.edit().putStringSet(key, values == null ? null : new HashSet<>(values)).apply();
        }
    }
}
