/*
 * Server side of reauthentication: set one listener, then report each request's outcome by result
 * ID.
 */
package com.solmetro.gt.icc;

public interface ReauthServer {
    void sendReauthResult(String resultId, int resultStatusCode, int reauthResultCode, boolean reauthNotificationRequired) throws GTServicesException;

    void setListener(ReauthServerListener listener) throws ListenerAlreadySetException;
}
