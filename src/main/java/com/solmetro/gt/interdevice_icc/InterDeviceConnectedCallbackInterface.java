/*
 * Low-level callback for node connect and disconnect events on the inter-device link.
 */
package com.solmetro.gt.interdevice_icc;

/** Told when a paired device's node connects or disconnects. */
public interface InterDeviceConnectedCallbackInterface {
    void onNodeConnected(String node);

    void onNodeDisconnected(String node);
}
