// Stands in for the native meeting engine's call-out request to a room system: the device id,
// the number called, the number as dialled, the call status and the call's direction.
package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

public class InviteRoomDeviceInfo {
    @Nullable
    private final String deviceId;
    @Nullable
    private final String encryptedNumber;
    @Nullable
    private final String detent;
    private final int callStatus;
    private final int direction;

    public InviteRoomDeviceInfo(@Nullable String deviceId, @Nullable String encryptedNumber, @Nullable String detent,
                                int callStatus, int direction) {
        this.deviceId = deviceId;
        this.encryptedNumber = encryptedNumber;
        this.detent = detent;
        this.callStatus = callStatus;
        this.direction = direction;
    }

    @Nullable
    public String getDeviceId() {
        return deviceId;
    }

    @Nullable
    public String getEncryptedNumber() {
        return encryptedNumber;
    }
}
