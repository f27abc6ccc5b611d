/*
 * Callback through which an activation delegation client learns the peer's answer, including the
 * provisioning details it returns.
 */
package com.solmetro.gt.icc;

public interface ActivationDelegationClientListener {
    /** The peer's answer to an activation request; success is false when it failed. */
    void onActivationDelegationResponse(int code, String provisionId, String pin, String enrolmentAddress,
                                        String application, String packageName, boolean success);
}
