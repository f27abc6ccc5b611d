/*
 * Persists one device ID with its source label in a private preferences file, reached through the
 * app context that GTBaseContext holds. The ID and its label are always written and removed
 * together.
 */
package com.solmetro.gt.deviceid.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetro.gt.context.GTBaseContext;

/**
 * Keeps the device ID, and where it came from, in the app's shared preferences.
 */
public class DeviceIDStore {

    private static final String PREFS = "com.solmetro.gt.deviceid";
    private static final String KEY_ID = "device_id";
    private static final String KEY_LOCATION = "device_id_location";

    /**
     * Looked up on every call, so GTBaseContext must already hold an application context before
     * any method here runs.
     */
    private SharedPreferences prefs() {
        return GTBaseContext.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored ID, or "" when none is stored. */
    public String readDeviceIdFromSharedPref() {
        return prefs().getString(KEY_ID, "");
    }

    public void storeDeviceIdToSharedPref(String id, String location) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a read
        // right after this already sees the new ID.
        prefs().edit().putString(KEY_ID, id).putString(KEY_LOCATION, location).apply();
    }

    public void removeDeviceIdFromSharedPref() {
        prefs().edit().remove(KEY_ID).remove(KEY_LOCATION).apply();
    }
}
