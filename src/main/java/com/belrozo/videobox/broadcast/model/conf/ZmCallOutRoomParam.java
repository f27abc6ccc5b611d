/*
 * Holds a nullable address string and an int device type and passes them through a Parcel, writing
 * the string first and the int second; the Parcel constructor reads them back in that same order.
 */
package com.belrozo.videobox.broadcast.model.conf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Encapsulate Call Room event
 */
public class ZmCallOutRoomParam implements Parcelable {
    @Nullable
    private String address;
    private int deviceType;

    public ZmCallOutRoomParam(@Nullable String address, int deviceType) {
        this.address = address;
        this.deviceType = deviceType;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmCallOutRoomParam{" +
                "address='" + address + '\'' +
                ", deviceType=" + deviceType +
                '}';
    }

    /* -- parcelable interface  --*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null address is written as a null string and comes back as null from readString, so
        // getAddress may return null after a round trip.
        dest.writeString(this.address);
        dest.writeInt(this.deviceType);
    }

    /**
     * Must mirror writeToParcel exactly: string first, then int.
     */
    protected ZmCallOutRoomParam(Parcel in) {
        this.address = in.readString();
        this.deviceType = in.readInt();
    }

    public static final Parcelable.Creator<ZmCallOutRoomParam> CREATOR = new Parcelable.Creator<ZmCallOutRoomParam>() {
        @Override
        public ZmCallOutRoomParam createFromParcel(Parcel source) {
            return new ZmCallOutRoomParam(source);
        }

        @Override
        public ZmCallOutRoomParam[] newArray(int size) {
            return new ZmCallOutRoomParam[size];
        }
    };
}
