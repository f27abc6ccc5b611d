/*
 * Callbacks queued while an answer is pending all get that answer. doDeviceIDCallback snapshots
 * and clears the list under the lock, then calls out without holding it, so a callback may start a
 * new request without deadlock and without being answered twice.
 */
package com.solmetro.gt.deviceid.control;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.deviceid.BBDDeviceIDCallback;
import com.solmetro.gt.deviceid.broadcastreceiver.DeviceIDReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the device ID implementations: keeps the callbacks of the pending requests and
 * answers each once, when the subclass has obtained the ID. Nothing is stored here, so deleting does
 * nothing and a broadcast ID only ends the listening.
 */
public abstract class DeviceIDControlImpl_Android_Base implements DeviceIDControlInterface {

    private final List<BBDDeviceIDCallback> callbacks = new ArrayList<>();

    /** Starts obtaining the ID; the subclass ends with doDeviceIDCallback. */
    protected abstract void doObtainDeviceID();

    @Override
    public void triggerObtainDeviceID(BBDDeviceIDCallback performDocommCb) {
        synchronized (callbacks) {
            callbacks.add(performDocommCb);
        }
        // Runs on every trigger, outside the lock, even while a request is pending; handling the
        // overlap is left to the subclass.
        doObtainDeviceID();
    }

    protected void doDeviceIDCallback(String id) {
        List<BBDDeviceIDCallback> pending;
        synchronized (callbacks) {
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (BBDDeviceIDCallback callback : pending) {
            // Null callbacks are queued but skipped here.
            if (callback != null) {
                callback.onDeviceID(id);
            }
        }
    }

    @Override
    public void deleteBBDDeviceID() {
    }

    @Override
    public void updateBroadcastedDeviceID(String id, DeviceIDReceiver deviceIDReceiver) {
        // Needs the application context to be set; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        GTBaseContext.getInstance().getApplicationContext().unregisterReceiver(deviceIDReceiver);
    }
}
