/*
 * Callbacks and lookups the paired-device side supplies: lock state, link key, validation-code UI,
 * activation result, the main container's device ID and storage of the policy it receives.
 */
package com.solmetro.gt.icc;

/** The sub-container's (paired device's) side of device pairing. */
public interface InterDeviceSubContainerControlListener extends InterDeviceActivationControlListener {
    boolean isContainerLocked();

    String retrieveActivationLinkKey(String deviceID);

    void displayAuthenticationUI(String validationCode);

    void onActivationResult(boolean success, String deviceID, int code, GTContainerInfo containerInfo);

    String retrieveMainContainerDeviceID();

    /**
     * Fills both buffers as out parameters rather than returning values.
     */
    void retrieveGDApplicationIdentifiers(StringBuffer appID, StringBuffer appVersion);

    void storeSubContainerPolicy(String policy);
}
