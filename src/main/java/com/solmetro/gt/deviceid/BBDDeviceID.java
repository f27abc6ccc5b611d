/*
 * Thin front to the DeviceIDControl singleton; the ID arrives only through the callback.
 */
package com.solmetro.gt.deviceid;

import com.solmetro.gt.deviceid.control.DeviceIDControl;

/**
 * Entry point for obtaining the device ID shared by the container apps on this device.
 */
public class BBDDeviceID {

    /**
     * Obtains the device ID and hands it to callback. With inclusiveNew the stored ID is dropped
     * first, so the ID is obtained anew (from another app or generated).
     */
    public void getBBDDeviceID(BBDDeviceIDCallback callback, boolean inclusiveNew) {
        if (inclusiveNew) {
            // Deleting comes first, so the request that follows cannot be answered with the
            // dropped ID.
            DeviceIDControl.getInstance().deleteBBDDeviceID();
        }
        DeviceIDControl.getInstance().triggerObtainDeviceID(callback);
    }
}
