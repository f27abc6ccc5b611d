package us.zoom.androidlib.app.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Shares the app's SharedPreferences between its processes. A value is addressed as
 * content://&lt;authority&gt;/&lt;preferences name&gt;/&lt;key&gt;/&lt;type&gt;, where type is one of
 * int, long, float, boolean and string. query answers one row with the column "value" (no row when
 * the key is not set); insert and update store ContentValues' "value"; delete removes the key.
 */
public abstract class ZMBasePreferencesProvider extends ContentProvider {

    public static final String COLUMN_VALUE = "value";
    public static final String TYPE_INT = "int";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_STRING = "string";

    /** The authority this provider is declared under in the manifest. */
    public abstract String getProviderAuthority();

    /** The address of one preference value behind the authority. */
    @NonNull
    public static Uri buildUri(@NonNull String authority, @NonNull String spName, @NonNull String key, @NonNull String type) {
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(spName).appendPath(key).appendPath(type).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    private SharedPreferences prefsOf(@NonNull Uri uri) {
        List<String> segments = uri.getPathSegments();
        Context context = getContext();
        if (context == null || segments.size() != 3 || !getProviderAuthority().equals(uri.getAuthority())) {
            return null;
        }
        return context.getSharedPreferences(segments.get(0), Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SharedPreferences prefs = prefsOf(uri);
        if (prefs == null) {
            return null;
        }
        String key = uri.getPathSegments().get(1);
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_VALUE});
        if (prefs.contains(key)) {
            cursor.addRow(new Object[] {prefs.getAll().get(key)});
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return update(uri, values, null, null) > 0 ? uri : null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        SharedPreferences prefs = prefsOf(uri);
        if (prefs == null || values == null || !values.containsKey(COLUMN_VALUE)) {
            return 0;
        }
        String key = uri.getPathSegments().get(1);
        String type = uri.getPathSegments().get(2);
        SharedPreferences.Editor editor = prefs.edit();
        switch (type) {
            case TYPE_INT:
                editor.putInt(key, values.getAsInteger(COLUMN_VALUE));
                break;
            case TYPE_LONG:
                editor.putLong(key, values.getAsLong(COLUMN_VALUE));
                break;
            case TYPE_FLOAT:
                editor.putFloat(key, values.getAsFloat(COLUMN_VALUE));
                break;
            case TYPE_BOOLEAN:
                editor.putBoolean(key, values.getAsBoolean(COLUMN_VALUE));
                break;
            case TYPE_STRING:
                editor.putString(key, values.getAsString(COLUMN_VALUE));
                break;
            default:
                return 0;
        }
        editor.apply();
        notifyChanged(uri);
        return 1;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SharedPreferences prefs = prefsOf(uri);
        if (prefs == null) {
            return 0;
        }
        String key = uri.getPathSegments().get(1);
        if (!prefs.contains(key)) {
            return 0;
        }
        prefs.edit().remove(key).apply();
        notifyChanged(uri);
        return 1;
    }

    private void notifyChanged(@NonNull Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }
}
