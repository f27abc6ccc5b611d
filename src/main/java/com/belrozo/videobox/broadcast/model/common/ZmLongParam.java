/*
 * Wraps one long for a Parcel. writeToParcel writes it, and the protected parcel constructor,
 * which CREATOR calls, reads it back.
 */
package com.belrozo.videobox.broadcast.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ZmLongParam implements Parcelable {
    public static final Parcelable.Creator<ZmLongParam> CREATOR = new Parcelable.Creator<ZmLongParam>() {
        @Override // android.os.Parcelable.Creator
        public ZmLongParam createFromParcel(Parcel parcel) {
            return new ZmLongParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ZmLongParam[] newArray(int i) {
            return new ZmLongParam[i];
        }
    };
    private long data;

    public ZmLongParam(long data) {
        this.data = data;
    }

    public long getData() {
        return this.data;
    }

    @Override // java.lang.Object
    @NonNull
    public String toString() {
        return "ZmLongParam{data=" + this.data + '}';
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // Writes exactly one long, so the constructor must read exactly one long to keep any
        // following parcel data aligned.
        parcel.writeLong(this.data);
    }

    protected ZmLongParam(Parcel parcel) {
        this.data = parcel.readLong();
    }
}
