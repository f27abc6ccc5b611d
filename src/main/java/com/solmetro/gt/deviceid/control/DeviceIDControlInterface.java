/*
 * The operations BBDDeviceID and DeviceIDReceiver call on DeviceIDControl's singleton: delete,
 * then trigger, and broadcast updates.
 */
package com.solmetro.gt.deviceid.control;

import com.solmetro.gt.deviceid.BBDDeviceIDCallback;
import com.solmetro.gt.deviceid.broadcastreceiver.DeviceIDReceiver;

/**
 * Operations on the shared device ID.
 */
public interface DeviceIDControlInterface {

    void deleteBBDDeviceID();

    void triggerObtainDeviceID(BBDDeviceIDCallback performDocommCb);

    void updateBroadcastedDeviceID(String id, DeviceIDReceiver deviceIDReceiver);
}
