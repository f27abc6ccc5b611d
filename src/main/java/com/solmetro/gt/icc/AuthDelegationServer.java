/*
 * Server side of auth delegation; it takes only one events listener.
 */
package com.solmetro.gt.icc;

public interface AuthDelegationServer {
    void setAuthDelegationServerEventsListener(AuthDelegationServerEventsListener eventsListener) throws ListenerAlreadySetException;
}
