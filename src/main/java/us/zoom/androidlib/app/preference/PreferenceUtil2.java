package us.zoom.androidlib.app.preference;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.R;

/**
 * Reads and writes a named preferences file, either directly (this process) or, with
 * crossProcess true, through the app's preferences provider so every process sees one value.
 */
public final class PreferenceUtil2 {

    private PreferenceUtil2() {
    }

    @NonNull
    private static Uri uriOf(@NonNull Context context, String spName, String key, String type) {
        return ZMBasePreferencesProvider.buildUri(context.getString(R.string.zm_app_pref_provider), spName, key, type);
    }

    public static int getInt(@Nullable Context context, String spName, String key, int defValue, boolean crossProcess) {
        if (context == null) {
            return defValue;
        }
        if (!crossProcess) {
            return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defValue);
        }
        try (Cursor cursor = context.getContentResolver().query(
                uriOf(context, spName, key, ZMBasePreferencesProvider.TYPE_INT), null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        return defValue;
    }

    public static void putInt(@Nullable Context context, String spName, String key, int value, boolean crossProcess) {
        if (context == null) {
            return;
        }
        if (!crossProcess) {
            context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ZMBasePreferencesProvider.COLUMN_VALUE, value);
        context.getContentResolver().update(uriOf(context, spName, key, ZMBasePreferencesProvider.TYPE_INT), values, null, null);
    }
}
