/*
 * Reports whether the device has Bluetooth Low Energy, which is what the stand needs. The package
 * manager is asked afresh on each call.
 */
package device.support.kubi.util;

import android.content.pm.PackageManager;

import com.belrozo.videobox.VideoBoxApplication;

/** Whether this device can drive a Kubi robotic stand (it needs Bluetooth Low Energy). */
public final class KubiSupportUtil {
    private KubiSupportUtil() {
    }

    public static boolean isKubiSupported() {
        // Uses the application-wide context, so the check works without any activity being alive.
        return VideoBoxApplication.getNonNullInstance().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
