/*
 * Main container's control over device pairing: it takes one control listener and one connection
 * listener, sends policy to paired devices, and passes on the user's answer to a validation code.
 */
package com.solmetro.gt.icc;

import com.solmetro.gt.interdevice_icc.InterDeviceActivationControlInterface;

public interface InterDeviceContainerControl {
    void onContainerAuthorized();

    void promptUserStartSubContainerActivation(String appName, String promptMessage);

    void sendUpdatePolicy(String policy);

    void setContainerControlListener(InterDeviceContainerControlListener delegate) throws ListenerAlreadySetException;

    void setDeviceConnectedListener(InterDeviceConnectedListener listener) throws ListenerAlreadySetException;

    void userActivationCodeResponse(String activationCode, InterDeviceActivationControlInterface.ValidationCodeResponse response);

    /**
     * Overload naming a target device ID; the one-argument form names none.
     */
    void sendUpdatePolicy(String deviceId, String policy);
}
