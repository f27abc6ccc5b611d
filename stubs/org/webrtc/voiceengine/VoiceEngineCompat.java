// Stands in for the native voice engine's device-compatibility table.
package org.webrtc.voiceengine;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

public class VoiceEngineCompat {
    private static boolean sScoBlacklisted;

    private VoiceEngineCompat() {
    }

    /** Bluetooth SCO works unless the app blacklisted it after failures. */
    public static boolean isBluetoothScoSupported() {
        return !sScoBlacklisted;
    }

    public static void blacklistBluetoothSco(boolean blacklist) {
        sScoBlacklisted = blacklist;
    }

    public static boolean isChipAECSupported(@Nullable Context context) {
        return false;
    }

    public static boolean isTablet(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
