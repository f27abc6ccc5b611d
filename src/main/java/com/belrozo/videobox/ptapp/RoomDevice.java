/*
 * An immutable record set in one constructor call: getDisplayName gives the device id, and
 * getAddress chooses between the two numbers.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

/**
 * A room system the meeting called out to: its device id (the name it is shown by), the number
 * the call went to, the number as dialled, the call's status and direction.
 */
public class RoomDevice {
    @Nullable
    private final String deviceId;
    @Nullable
    private final String encryptedNumber;
    @Nullable
    private final String detent;
    private final int callStatus;
    private final int direction;

    public RoomDevice(@Nullable String deviceId, @Nullable String encryptedNumber, @Nullable String detent,
                      int callStatus, int direction) {
        this.deviceId = deviceId;
        this.encryptedNumber = encryptedNumber;
        this.detent = detent;
        this.callStatus = callStatus;
        this.direction = direction;
    }

    @Nullable
    public String getDisplayName() {
        return deviceId;
    }

    /** Where a call back goes: the number the call went to, else the number as dialled. */
    @Nullable
    public String getAddress() {
        // A null or empty encryptedNumber falls back to detent: an empty encryptedNumber with
        // detent "123" gives "123". With both null, the result is null.
        return encryptedNumber == null || encryptedNumber.isEmpty() ? detent : encryptedNumber;
    }
}
