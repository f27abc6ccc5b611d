/*
 * Client side of activation delegation: the app sets one listener, then sends credentials plus a
 * challenge answer to a peer container.
 */
package com.solmetro.gt.icc;

public interface ActivationDelegationClient {
    void sendActivationRequest(String appId, String userName, String password, String deviceId, String challengeId, String challengeAnswer) throws GTServicesException;

    void setListener(ActivationDelegationClientListener eventListener) throws ListenerAlreadySetException;
}
