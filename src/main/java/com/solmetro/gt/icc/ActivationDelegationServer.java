/*
 * Server side of activation delegation: the app sets one listener for requests, then sends back
 * the result for an app ID.
 */
package com.solmetro.gt.icc;

public interface ActivationDelegationServer {
    void sendActivationResponse(String appId, int responseCode, String deviceId, String finalServerUrl, String serverVersion) throws GTServicesException;

    void setListener(ActivationDelegationServerListener listener) throws ListenerAlreadySetException;
}
