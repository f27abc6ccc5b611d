/*
 * Performs SharedPreferences int reads and writes for callers, so the file is accessed from the
 * provider's process. call picks the operation by method name and reads the file name from the
 * extras. For a write, it applies the value and then notifies observers of a URI built from the
 * subclass's authority, the file name and the key. Subclasses only supply the authority; the
 * table-style provider methods serve nothing.
 */
package us.zoom.androidlib.app.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Serves the app's shared preferences to every process of the app through ContentResolver.call:
 * method "getInt" / "putInt", arg the key, extras the preferences file name and the value (or the
 * default). A change is announced on content://authority/file/key.
 */
public abstract class ZMBasePreferencesProvider extends ContentProvider {
    /**
     * These four strings are the contract shared with PreferenceUtil2; changing one here without
     * the other breaks every lookup.
     */
    public static final String METHOD_GET_INT = "getInt";
    public static final String METHOD_PUT_INT = "putInt";
    public static final String EXTRA_SP_NAME = "sp_name";
    public static final String EXTRA_VALUE = "value";

    /** The authority this provider is declared under in the manifest. */
    public abstract String getProviderAuthority();

    @Override
    public boolean onCreate() {
        // Nothing to prepare, because preferences are opened anew on each call.
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String key, @Nullable Bundle extras) {
        Context context = getContext();
        // Without a key or extras there is nothing to look up; the null result makes
        // PreferenceUtil2 return its own default.
        if (context == null || key == null || extras == null) {
            return null;
        }
        String spName = extras.getString(EXTRA_SP_NAME);
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        Bundle result = new Bundle();
        if (METHOD_GET_INT.equals(method)) {
            // Bundle.getInt gives 0 when EXTRA_VALUE is missing, so 0 then acts as the default.
            result.putInt(EXTRA_VALUE, sp.getInt(key, extras.getInt(EXTRA_VALUE)));
            return result;
        }
        if (METHOD_PUT_INT.equals(method)) {
            sp.edit().putInt(key, extras.getInt(EXTRA_VALUE)).apply();
            context.getContentResolver().notifyChange(new Uri.Builder().scheme("content")
                    .authority(getProviderAuthority()).appendPath(spName).appendPath(key).build(),
                    null);
            // An empty bundle signals a completed put; null is kept for refused or unknown
            // requests.
            return result;
        }
        // Any other method name is not served.
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Queries, inserts, updates and deletes all return empty results; all traffic goes through
        // call.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }
}
