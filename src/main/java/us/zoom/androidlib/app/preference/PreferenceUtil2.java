/*
 * Reads and writes int values in a named SharedPreferences file, either in the calling process or
 * by forwarding the request to the preferences provider through ContentResolver.call. Both methods
 * build the same extras bundle: the file name, plus the value or the default. The key goes as the
 * call argument, so the names and constants here must match those in ZMBasePreferencesProvider. A
 * null context makes a read return the default and a write do nothing.
 */
package us.zoom.androidlib.app.preference;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import us.zoom.androidlib.R;

/**
 * Int preferences in a named preferences file, read and written either directly or, with
 * viaProvider, through the app's preferences provider (so that every process sees one value).
 */
public final class PreferenceUtil2 {
    private PreferenceUtil2() {
    }

    public static int getInt(@Nullable Context context, String spName, String key, int defValue,
            boolean viaProvider) {
        if (context == null) {
            return defValue;
        }
        if (!viaProvider) {
            // Direct path: the value is read in this process with no provider round trip.
            return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defValue);
        }
        Bundle extras = new Bundle();
        extras.putString(ZMBasePreferencesProvider.EXTRA_SP_NAME, spName);
        // The default travels in EXTRA_VALUE so the provider can fall back to it when the key is
        // absent from the file.
        extras.putInt(ZMBasePreferencesProvider.EXTRA_VALUE, defValue);
        Bundle result = context.getContentResolver().call(providerUri(context),
                ZMBasePreferencesProvider.METHOD_GET_INT, key, extras);
        // The provider returns null for a missing key or extras or an unknown method, and that
        // case also yields defValue.
        return result != null ? result.getInt(ZMBasePreferencesProvider.EXTRA_VALUE, defValue)
                : defValue;
    }

    public static void putInt(@Nullable Context context, String spName, String key, int value,
            boolean viaProvider) {
        if (context == null) {
            return;
        }
        if (!viaProvider) {
            // apply() writes to disk asynchronously, so this returns before the value is stored.
            context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value)
                    .apply();
            return;
        }
        Bundle extras = new Bundle();
        extras.putString(ZMBasePreferencesProvider.EXTRA_SP_NAME, spName);
        extras.putInt(ZMBasePreferencesProvider.EXTRA_VALUE, value);
        // The returned bundle is not read; the provider does the write and sends the change
        // notification.
        context.getContentResolver().call(providerUri(context),
                ZMBasePreferencesProvider.METHOD_PUT_INT, key, extras);
    }

    private static Uri providerUri(Context context) {
        // The authority is read from a string resource, so it must name the authority the provider
        // subclass is declared under.
        return Uri.parse("content://" + context.getString(R.string.zm_app_pref_provider));
    }
}
