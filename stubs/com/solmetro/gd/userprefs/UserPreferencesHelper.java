// Stand-in for a device-security helper of the secure-container SDK runtime (a class the runtime's
// native checks reach through the SDK's Java callbacks): a debugger attached, a secured lock screen, and an interactive screen (1/0).
package com.solmetro.gd.userprefs;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Debug;
import android.os.PowerManager;

import com.solmetro.gd.GDAndroid;

public final class UserPreferencesHelper {

    private static final UserPreferencesHelper instance = new UserPreferencesHelper();

    public static UserPreferencesHelper getInstance() {
        return instance;
    }

    public boolean isPinchZoomEnabled() {
        return Debug.isDebuggerConnected();
    }

    public boolean isStateSaved() {
        Context context = GDAndroid.getInstance().getApplicationContext();
        KeyguardManager keyguard = context == null ? null
                : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isDeviceSecure();
    }

    public int isUserActive() {
        Context context = GDAndroid.getInstance().getApplicationContext();
        PowerManager power = context == null ? null
                : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isInteractive() ? 1 : 0;
    }
}
