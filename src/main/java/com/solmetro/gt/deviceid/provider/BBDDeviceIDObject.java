/*
 * Immutable parcelable; writeToParcel and createFromParcel must keep the same order, string then
 * int, or the values land in the wrong fields.
 */
package com.solmetro.gt.deviceid.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device ID and its status (1001 found, -1000 not found, 1 generated), as passed between apps.
 */
public class BBDDeviceIDObject implements Parcelable {

    /**
     * May be null; Parcel's writeString and readString carry null through.
     */
    private final String deviceId;
    private final int deviceIdStatus;

    public BBDDeviceIDObject(String deviceId, int deviceIdStatus) {
        this.deviceId = deviceId;
        this.deviceIdStatus = deviceIdStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The status is passed through unchecked, so codes other than those listed survive a round
     * trip.
     */
    public int getDeviceIdStatus() {
        return deviceIdStatus;
    }

    @Override
    public int describeContents() {
        // There are no file descriptors inside, so no special content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeInt(deviceIdStatus);
    }

    public static final Creator<BBDDeviceIDObject> CREATOR = new Creator<BBDDeviceIDObject>() {
        @Override
        public BBDDeviceIDObject createFromParcel(Parcel in) {
            return new BBDDeviceIDObject(in.readString(), in.readInt());
        }

        @Override
        public BBDDeviceIDObject[] newArray(int size) {
            // Sized array for Parcelable's array creation; its slots start out null.
            return new BBDDeviceIDObject[size];
        }
    };
}
