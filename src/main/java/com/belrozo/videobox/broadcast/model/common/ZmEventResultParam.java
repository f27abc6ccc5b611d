/*
 * Carries an int event code and a long result through a Parcel, and CREATOR rebuilds instances on
 * the receiving side. The parcel constructor must read the int and then the long, in the order
 * writeToParcel writes them. Swapping the order on either side would misread both fields.
 */
package com.belrozo.videobox.broadcast.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ZmEventResultParam implements Parcelable {
    public static final Parcelable.Creator<ZmEventResultParam> CREATOR = new Parcelable.Creator<ZmEventResultParam>() {
        @Override // android.os.Parcelable.Creator
        public ZmEventResultParam createFromParcel(Parcel parcel) {
            return new ZmEventResultParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ZmEventResultParam[] newArray(int i) {
            return new ZmEventResultParam[i];
        }
    };
    /**
     * Both fields are package-private, so classes in this package can read or set them directly as
     * well as through the getters.
     */
    int ptEvent;
    long result;

    public ZmEventResultParam(int ptEvent, long result) {
        this.ptEvent = ptEvent;
        this.result = result;
    }

    public int getPtEvent() {
        return this.ptEvent;
    }

    public long getResult() {
        return this.result;
    }

    @Override // java.lang.Object
    @NonNull
    public String toString() {
        return "ZmPTAppEventParam{ptEvent=" + this.ptEvent + ", result=" + this.result + '}';
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the parcel layout: the int first, then the long.
        parcel.writeInt(this.ptEvent);
        parcel.writeLong(this.result);
    }

    protected ZmEventResultParam(Parcel parcel) {
        this.ptEvent = parcel.readInt();
        this.result = parcel.readLong();
    }
}
