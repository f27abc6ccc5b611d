// Stand-in for a device-security helper of the secure-container SDK runtime (a class the runtime's
// native checks reach through the SDK's Java callbacks): whether USB debugging is on.
package com.solmetro.gd.status;

import android.content.Context;
import android.provider.Settings;

import com.solmetro.gd.GDAndroid;

public final class StatusChecker {

    private static final StatusChecker instance = new StatusChecker();

    public static StatusChecker getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        Context context = GDAndroid.getInstance().getApplicationContext();
        return context != null
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }
}
