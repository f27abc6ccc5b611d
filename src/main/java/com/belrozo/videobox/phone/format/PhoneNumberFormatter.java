/*
 * Formats numbers with PhoneNumberUtils for the default locale's country.
 */
package com.belrozo.videobox.phone.format;

import android.telephony.PhoneNumberUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

/** Phone numbers as the phone screens show them. */
public final class PhoneNumberFormatter {
    private PhoneNumberFormatter() {
    }

    /**
     * The number formatted for the device's country (in E.164 form when e164); the number as it is
     * when it cannot be formatted, "" for none.
     */
    public static String format(@Nullable String number, boolean e164) {
        if (number == null || number.isEmpty()) {
            return "";
        }
        // The country comes from the default locale, for example "US" for en_US; a locale without
        // a country gives an empty string.
        String country = Locale.getDefault().getCountry();
        String formatted = e164 ? PhoneNumberUtils.formatNumberToE164(number, country)
                : PhoneNumberUtils.formatNumber(number, country);
        // PhoneNumberUtils returns null when it cannot format, so the raw input is returned
        // instead.
        return formatted != null ? formatted : number;
    }
}
