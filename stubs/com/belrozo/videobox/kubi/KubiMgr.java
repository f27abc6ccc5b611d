// Stands in for the robotic camera stand (a Bluetooth pan/tilt device that follows the speaker):
// whether the app has it switched on. No device is ever connected here.
package com.belrozo.videobox.kubi;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class KubiMgr {
    @Nullable
    private static KubiMgr sInstance;

    private boolean mEnabled;

    /** The manager, made on first use; null without a context. */
    @Nullable
    public static synchronized KubiMgr getInstance(@Nullable Context context) {
        if (sInstance == null && context != null) {
            sInstance = new KubiMgr();
        }
        return sInstance;
    }

    public void setKubiEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isKubiEnabled() {
        return mEnabled;
    }
}
