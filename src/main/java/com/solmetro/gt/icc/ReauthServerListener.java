/*
 * Callback by which a container serving reauthentication learns of a peer's request and its time
 * window.
 */
package com.solmetro.gt.icc;

public interface ReauthServerListener {
    /** A peer asks the user to re-authenticate; the app answers through ReauthServer.sendReauthResult. */
    void onReauthRequest(String token, String title, String message, long startTime, long endTime,
                         int gracePeriod, boolean enforced, boolean requirePassword);
}
