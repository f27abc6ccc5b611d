/*
 * Client side of auth delegation: set one listener, then send a request carrying a cookie.
 */
package com.solmetro.gt.icc;

public interface AuthDelegationClient {
    void setClientAuthDelegationListener(AuthDelegationClientEventsListener eventsListener) throws ListenerAlreadySetException;

    void sendAuthRequest(String rqCookie) throws GTServicesException;
}
