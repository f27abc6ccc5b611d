/*
 * Client side of reauthentication: set one listener, then send a request with the user's session
 * and authorization code, its validity window and reauth flags.
 */
package com.solmetro.gt.icc;

public interface ReauthClient {
    void sendReauthRequest(String appName, String userId, String userSessionKey, String userAuthorizationCode, long userAuthorizationCodeValidFrom, long userAuthorizationCodeValidUntil, int clientPingIntervalTimeout, boolean forceReauth, boolean enforcePasscodePolicy) throws GTServicesException;

    void setListener(ReauthClientListener listener) throws ListenerAlreadySetException;
}
