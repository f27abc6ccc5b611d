/*
 * Decides region-specific content from the default locale's country code, compared without regard
 * to case, so "cn" matches too.
 */
package us.zoom.androidlib.utils;

import java.util.Locale;

/**
 * Region-specific choices (which legal texts and links apply).
 */
public final class RegionUtil {

    private RegionUtil() {
    }

    /** Mainland China, by the device's locale, has its own privacy policy and real-name links. */
    public static boolean isSpecialRegion() {
        // A locale with no country gives an empty string here, and the answer is then false.
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
