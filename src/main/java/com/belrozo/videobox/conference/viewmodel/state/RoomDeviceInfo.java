/*
 * Pairs a required RoomDevice with an int type; both fields are final and package-private, so
 * same-package code can read them directly.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.RoomDevice;

public class RoomDeviceInfo {
    @NonNull
    final RoomDevice device;
    final int type;

    public RoomDeviceInfo(@NonNull RoomDevice device, int type) {
        this.device = device;
        this.type = type;
    }

    @NonNull
    public RoomDevice getDevice() {
        return this.device;
    }

    public int getType() {
        return this.type;
    }
}
