/*
 * Callback by which a container serving activation delegation learns of a peer's request and
 * accepts or declines it.
 */
package com.solmetro.gt.icc;

public interface ActivationDelegationServerListener {
    /** A peer asks to be activated; the answer says whether the app takes the request. */
    boolean onReceiveActivationRequest(String application, String appId, String appName, String appVersion,
                                       String appLocalAddress, String nonce, boolean spekeSupported);
}
