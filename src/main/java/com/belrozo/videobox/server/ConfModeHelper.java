/*
 * Stateless static helpers: two log methods writing under one fixed tag, a night-mode check
 * against the application's current configuration, and a converter from two-letter region codes to
 * country names in the device's default language.
 */
package com.belrozo.videobox.server;

import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.Locale;

/**
 * Small conference-mode helpers: logging under one tag, the night-mode check and the display name
 * of a data-centre region code.
 */
public class ConfModeHelper {
    private static final String TAG = "ConfModeHelper";

    private ConfModeHelper() {
    }

    public static void log(@Nullable String msg) {
        // String.valueOf turns a null message into the text "null", so logging works on null
        // input.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(@Nullable String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Whether the app runs in night mode. */
    public static boolean isDarkMode() {
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        if (app == null) {
            return false;
        }
        // The mask keeps only the night bits of uiMode, so the other mode bits do not affect the
        // comparison.
        int night = app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A region code such as "US" or "DE" shown as its country name; other text as given. */
    @NonNull
    public static String getRegionDisplayName(@NonNull String region) {
        if (region.length() == 2) {
            // In an English locale, "de" becomes Germany. An unknown code comes back from Locale
            // empty or as the code itself, and the check below then returns the input unchanged.
            // Inputs that are not two characters long skip the lookup.
            String name = new Locale("", region.toUpperCase(Locale.ROOT)).getDisplayCountry();
            if (!name.isEmpty() && !name.equalsIgnoreCase(region)) {
                return name;
            }
        }
        return region;
    }
}
