// Stands in for the native meeting engine's record of a media device (a camera it can capture
// from): the device's id and shown name.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

public class MediaDevice {
    @NonNull
    private final String mDeviceId;
    @NonNull
    private final String mDeviceName;

    public MediaDevice(@NonNull String deviceId, @NonNull String deviceName) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
    }

    @NonNull
    public String getDeviceId() {
        return mDeviceId;
    }

    @NonNull
    public String getDeviceName() {
        return mDeviceName;
    }
}
