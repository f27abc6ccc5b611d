/*
 * Immutable picker result whose six values are set once in the constructor and never change. The
 * three Strings are marked @Nullable, so a caller must handle a missing device id, number or
 * detent. callStatus and direction are plain ints kept exactly as given.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.Nullable;

/**
 * What the main app's room-system picker returned: cancelled, or the room device to call out to
 * (its id, encrypted number, detent, call status and direction).
 */
public class InviteRoomSystemResult {
    /**
     * Tells whether the user left the picker without choosing a device, so callers can check it
     * before reading the device fields.
     */
    private final boolean canceled;
    @Nullable
    private final String deviceId;
    @Nullable
    private final String encryptedNumber;
    @Nullable
    private final String detent;
    private final int callStatus;
    private final int direction;

    public InviteRoomSystemResult(boolean canceled, @Nullable String deviceId, @Nullable String encryptedNumber,
                                  @Nullable String detent, int callStatus, int direction) {
        this.canceled = canceled;
        this.deviceId = deviceId;
        this.encryptedNumber = encryptedNumber;
        this.detent = detent;
        this.callStatus = callStatus;
        this.direction = direction;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Nullable
    public String getDeviceId() {
        return deviceId;
    }

    @Nullable
    public String getEncryptedNumber() {
        return encryptedNumber;
    }

    @Nullable
    public String getDetent() {
        return detent;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public int getDirection() {
        return direction;
    }
}
