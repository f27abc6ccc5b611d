// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics preferences, kept in the app's shared preferences (dbjc(key) reads a text,
// dbjc(key, value) writes one, qkduk(key) reads a flag, dbjc() writes them out).
package com.solmetro.gd.whhmi;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetro.gd.GDAndroid;

public class pmoiy {

    private SharedPreferences preferences() {
        Context context = GDAndroid.getInstance().getApplicationContext();
        return context.getSharedPreferences("bis_preferences", Context.MODE_PRIVATE);
    }

    public String dbjc(String key) {
        return preferences().getString(key, null);
    }

    public void dbjc(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void dbjc(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public boolean qkduk(String key) {
        return preferences().getBoolean(key, false);
    }

    /** Writes the pending values out now. */
    public void dbjc() {
        preferences().edit().commit();
    }
}
