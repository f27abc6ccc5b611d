/*
 * Callbacks through which the wearable link reports to the inter-device manager: data arriving,
 * control and policy messages, nodes connecting and disconnecting, and local debug logs. It also
 * supplies the app context.
 */
package com.solmetro.gt.interdevice_icc;

import android.content.Context;

/** What the wearable link tells the inter-device manager. */
public interface InterDeviceControlCallbackInterface {
    Context getApplicationContext();

    void onDataReceived(String remoteDeviceID, String serviceID, String method, int controlFlags, String requestID,
                        int length, int bytesRemaining);

    void onLocalDebugLog(String tag, String message);

    void onNodeConnected(String node);

    void onNodeDisconnected(String node);

    boolean onControlMessageReceived(int messageType, String payload, String sendingNode, boolean onlyLockCheck);

    void onPolicyMessageReceived(String sendingNode, String payload);
}
