/*
 * Callback carrying a provider's answer as a BBDDeviceIDObject, plus a flag for failure.
 */
package com.solmetro.gt.deviceid.consumer;

import com.solmetro.gt.deviceid.provider.BBDDeviceIDObject;

/**
 * Receives the device ID another app's provider service answered; exception when asking failed.
 */
public interface DeviceIDConsumerListener {

    void onResult(BBDDeviceIDObject result, boolean exception);
}
