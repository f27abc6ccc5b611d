/*
 * Decides whether a call party's number counts as verified by looking it up in two optional lists
 * of numbers; a match in either list is enough.
 */
package com.belrozo.videobox.view.sip.util;

import androidx.annotation.Nullable;

import java.util.List;

/** How a call's parties are shown. */
public final class CallDisplayHelper {
    private CallDisplayHelper() {
    }

    /** Whether number is one the PBX verified, for the monitoring or for the call itself. */
    public static boolean isVerified(@Nullable String number, @Nullable List<String> monitorVerifyInfo,
                                     @Nullable List<String> callVerifyInfo) {
        // A null or empty number is never verified, even if a list holds an empty entry.
        if (number == null || number.isEmpty()) {
            return false;
        }
        return (monitorVerifyInfo != null && monitorVerifyInfo.contains(number))
                || (callVerifyInfo != null && callVerifyInfo.contains(number));
    }
}
