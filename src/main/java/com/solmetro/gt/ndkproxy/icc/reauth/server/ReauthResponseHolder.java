/*
 * Process-wide map from reauth token to the response awaiting the user's result. All methods
 * synchronize on the one instance, add and update both overwrite, and reauthComplete drops the
 * entry.
 */
package com.solmetro.gt.ndkproxy.icc.reauth.server;

import java.util.HashMap;
import java.util.Map;

/** The re-authentication responses waiting for the user's result, by reauth token. */
public final class ReauthResponseHolder {
    private static final ReauthResponseHolder instance = new ReauthResponseHolder();

    private final Map<String, ReauthResponseToSend> pending = new HashMap<>();

    private ReauthResponseHolder() {
    }

    public static ReauthResponseHolder getInstance() {
        return instance;
    }

    /** Whether a response for this token is already waiting (a repeated request). */
    public synchronized boolean canProceedWithToken(String token) {
        // True only when the token already has an entry; a new token gives false.
        return pending.containsKey(token);
    }

    /**
     * Replaces any response already held for the token, the same as update.
     */
    public synchronized void addReauthResponseToSend(String token, ReauthResponseToSend response) {
        pending.put(token, response);
    }

    public synchronized void updateReauthResponseToSend(String token, ReauthResponseToSend response) {
        pending.put(token, response);
    }

    public synchronized ReauthResponseToSend getReauthResponseToSend(String token) {
        return pending.get(token);
    }

    /** The token's response has been sent: it waits no longer. */
    public synchronized void reauthComplete(String token) {
        // Removing an absent token does nothing.
        pending.remove(token);
    }
}
