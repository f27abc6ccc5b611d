/*
 * Unpacks the broadcast's parcelable and forwards it together with this receiver, so the control
 * can unregister this very instance.
 */
package com.solmetro.gt.deviceid.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.gt.deviceid.control.DeviceIDControl;
import com.solmetro.gt.deviceid.provider.BBDDeviceIDObject;

/**
 * Receives the device ID another container app broadcasts and hands it to DeviceIDControl.
 */
public class DeviceIDReceiver extends BroadcastReceiver {

    private static final String DEVICE_ID_INTENT_OBJECT = "DeviceIDObject";

    @Override
    public void onReceive(Context context, Intent intent) {
        BBDDeviceIDObject object = intent.getParcelableExtra(DEVICE_ID_INTENT_OBJECT);
        // A missing object or ID is sent as an empty string, never null, so the control is always
        // called.
        String id = object == null || object.getDeviceId() == null ? "" : object.getDeviceId();
        DeviceIDControl.getInstance().updateBroadcastedDeviceID(id, this);
    }
}
