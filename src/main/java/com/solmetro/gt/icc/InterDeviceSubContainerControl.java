/*
 * Sub-container's control over device pairing: set one control listener and one connection
 * listener, start activation for an app name, then pass on the user's answer to the shown
 * validation code.
 */
package com.solmetro.gt.icc;

import com.solmetro.gt.interdevice_icc.InterDeviceActivationControlInterface;

public interface InterDeviceSubContainerControl {
    void setDeviceConnectedListener(InterDeviceConnectedListener listener) throws ListenerAlreadySetException;

    void setSubContainerControlListener(InterDeviceSubContainerControlListener delegate) throws ListenerAlreadySetException;

    void startSubContainerActivation(String appName);

    void userActivationCodeResponse(String activationCode, InterDeviceActivationControlInterface.ValidationCodeResponse response);
}
