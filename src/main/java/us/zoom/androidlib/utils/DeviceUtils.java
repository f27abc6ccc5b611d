/*
 * Classifies the device from its configuration and build properties: tablet and small-screen
 * checks on the screen's dp size and size class, the preferred ABI, a performance rank from the
 * core count, and a model-string match for pop-up front cameras. Every method is a stateless read
 * of the configuration, Build or Runtime, so results follow the current values on each call.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Locale;

import us.zoom.androidlib.data.DeviceModelRank;

/**
 * What kind of device the app runs on: tablet or small phone, CPU architecture, camera quirks.
 */
public final class DeviceUtils {

    /** Devices whose front camera pops up out of the body and needs time to come out. */
    private static final String[] POP_UP_CAMERA_MODELS = {"GM1910", "GM1911", "GM1913", "GM1915", "GM1917",
            "HD1910", "HD1911", "HD1913"};

    private DeviceUtils() {
    }

    /** A tablet: the smaller side of the screen is at least 600 dp. */
    public static boolean isTablet(@NonNull Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in
        // portrait and landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** As isTablet(Context), for the device's own (system) configuration. */
    public static boolean isTablet() {
        // Resources.getSystem() gives the system configuration rather than the app's, so overrides
        // applied to an app context do not affect this result.
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A small screen: the screen-size class is SMALL. */
    public static boolean isSmallScreen(@NonNull Context context) {
        // The mask keeps only the size-class bits of screenLayout and drops the other layout
        // flags.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /** Whether chat has to be checked before it is offered: on tablets it is a separate setting. */
    public static boolean needsMessengerCheck(@NonNull Context context) {
        return isTablet(context);
    }

    /** The main scene (the large active-speaker view) needs more than a small screen. */
    public static boolean canShowMainScene(@NonNull Context context) {
        return !isSmallScreen(context);
    }

    /** The device's preferred ABI, e.g. "arm64-v8a"; "" when none is reported. */
    @NonNull
    public static String getArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        // The array is in order of preference, so its first entry is the preferred ABI.
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : "";
    }

    /** The device's rank by its processor cores: 8 or more high, 4 or more medium, else low. */
    @NonNull
    public static DeviceModelRank getDeviceModelRank() {
        // Example: 6 cores are below 8 but at least 4, so the rank is Medium; 2 cores give Low.
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores >= 8) {
            return DeviceModelRank.High;
        }
        return cores >= 4 ? DeviceModelRank.Medium : DeviceModelRank.Low;
    }

    public static boolean hasPopUpCamera() {
        // Uppercasing with Locale.US and matching with contains means any model name that includes
        // a listed string, in any case, counts; a null model matches nothing.
        String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase(Locale.US);
        for (String popUp : POP_UP_CAMERA_MODELS) {
            if (model.contains(popUp)) {
                return true;
            }
        }
        return false;
    }
}
