/*
 * Maps two-letter country codes to dialling codes through a fixed table built once when the class
 * loads. Lookups ignore the case of the country code.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * International dialling codes by ISO 3166 country code.
 */
public final class CountryCodeUtils {

    private static final Map<String, String> CODES = new HashMap<>();

    static {
        // The array alternates country and code, so its length must stay even; an odd length would
        // make pairs[i + 1] throw during class initialization. Several countries can share a code,
        // as the first two do.
        String[] pairs = {"US", "1", "CA", "1", "GB", "44", "FR", "33", "DE", "49", "IT", "39", "ES", "34",
                "PT", "351", "NL", "31", "BE", "32", "CH", "41", "AT", "43", "SE", "46", "NO", "47", "DK", "45",
                "FI", "358", "IE", "353", "PL", "48", "RU", "7", "TR", "90", "IL", "972", "AE", "971",
                "SA", "966", "EG", "20", "ZA", "27", "NG", "234", "IN", "91", "PK", "92", "BD", "880",
                "CN", "86", "HK", "852", "TW", "886", "JP", "81", "KR", "82", "SG", "65", "MY", "60",
                "TH", "66", "VN", "84", "PH", "63", "ID", "62", "AU", "61", "NZ", "64", "MX", "52",
                "BR", "55", "AR", "54", "CL", "56", "CO", "57", "PE", "51"};
        for (int i = 0; i < pairs.length; i += 2) {
            // If a country key were repeated, the later code would win.
            CODES.put(pairs[i], pairs[i + 1]);
        }
    }

    private CountryCodeUtils() {
    }

    /** The dialling code without "+" (e.g. "86" for "CN"); null for an unknown country. */
    @Nullable
    public static String getCountryCode(@Nullable String countryIso) {
        if (countryIso == null) {
            return null;
        }
        // Locale.US keeps the uppercasing independent of the device language, which changes "i" in
        // some locales; e.g. "cn" becomes "CN" and maps to "86".
        return CODES.get(countryIso.toUpperCase(Locale.US));
    }
}
