// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): one JSON settings file of the app's assets: qkduk(key) reads a text,
// dbjc(key) a flag (null when the file or key is missing).
package com.solmetro.gd.whhmi;

import android.content.Context;

import com.solmetro.gd.GDAndroid;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class fdyxd {

    private final JSONObject settings;

    public fdyxd(String assetName) {
        settings = read(assetName);
    }

    public String qkduk(String key) {
        return settings == null || !settings.has(key) ? null : settings.optString(key, null);
    }

    public Boolean dbjc(String key) {
        return settings == null || !settings.has(key) ? null : settings.optBoolean(key);
    }

    private static JSONObject read(String assetName) {
        Context context = GDAndroid.getInstance().getApplicationContext();
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
