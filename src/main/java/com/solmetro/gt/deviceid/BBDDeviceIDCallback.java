/*
 * DeviceIDControlImpl_Android_Base calls each queued callback once, with the obtained ID.
 */
package com.solmetro.gt.deviceid;

/**
 * Receives the shared device ID once it is known.
 */
public interface BBDDeviceIDCallback {

    void onDeviceID(String deviceID);
}
