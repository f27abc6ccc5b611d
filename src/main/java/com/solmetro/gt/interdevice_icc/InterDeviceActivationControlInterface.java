/*
 * Namespace for the user's three possible answers to a pairing validation code.
 */
package com.solmetro.gt.interdevice_icc;

/** Sub-container activation as the user sees it: the validation code they confirm or reject. */
public interface InterDeviceActivationControlInterface {

    enum ValidationCodeResponse {
        Success,
        Failure,
        Cancelled
    }
}
