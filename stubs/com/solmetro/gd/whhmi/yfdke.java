// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics gates and text checks: liflu() says the app is a standalone
// app (no container settings asset), qkduk()/dbjc() say the analytics/BIS entitlement is stored,
// qkduk(text) says a text is null or blank.
package com.solmetro.gd.whhmi;

import android.content.Context;

import com.garrobex.bis.core.SIS.BISPreUnlockStorage.BISPreUnlockStorageManager;
import com.garrobex.bis.core.ServiceRegistry;
import com.solmetro.gd.GDAndroid;

import java.io.IOException;
import java.io.InputStream;

public class yfdke {

    public static boolean liflu() {
        Context context = GDAndroid.getInstance().getApplicationContext();
        try (InputStream in = context.getAssets().open("settings.json")) {
            return false;
        } catch (IOException noSettings) {
            return true;
        }
    }

    public static boolean qkduk(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean qkduk() {
        return stored("AnalyticsEntitlementStatus");
    }

    public static boolean dbjc() {
        return stored("BISEntitlementStatus");
    }

    private static boolean stored(String key) {
        BISPreUnlockStorageManager storage = ServiceRegistry.getPreUnlockStorageManager();
        return storage != null && storage.getBoolean(key);
    }
}
