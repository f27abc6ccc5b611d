/*
 * Callbacks and lookups the main container supplies for pairing: lock and permission checks, link
 * keys, validation-code UI, activation results and sub-container policy per device.
 */
package com.solmetro.gt.icc;

/** The main container's side of device pairing. */
public interface InterDeviceContainerControlListener extends InterDeviceActivationControlListener {
    boolean isContainerLocked();

    boolean isSubContainerAllowed();

    String retrieveActivationLinkKey(String deviceID);

    void displayAuthenticationUI(String validationCode);

    void onActivationResult(boolean success, String deviceID, int code, GTContainerInfo containerInfo);

    void onInterDeviceError(int code);

    String getSubContainerPolicy(String deviceID);

    void onSubContainerPolicyAcknowledgement(String deviceID, String policy);
}
