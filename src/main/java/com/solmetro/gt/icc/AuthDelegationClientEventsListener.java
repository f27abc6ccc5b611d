/*
 * Callbacks that drive one auth delegation request: the app fills the out parameters before the
 * request is sent, then hears either the peer's answer or an error.
 */
package com.solmetro.gt.icc;

import com.solmetro.gt.util.ByteArrayBuffer;

/** The app's side of asking a peer container to authorize it (auth delegation client). */
public interface AuthDelegationClientEventsListener {
    /** The peer's answer: the auth key on success, else null with an error code and message. */
    void onAuthDelegationResponse(byte[] authKey, String application, boolean success, int code, String message);

    /**
     * Reports a failed exchange with application, giving only a code and no key.
     */
    void onAuthDelegationError(String application, int code);

    /** Asks the app for its enterprise user number (and the one it migrated from) to send. */
    void onReadyToSendAuthDelegationRequest(GTInteger enterpriseUserNumber, GTInteger migratedFrom);
}
