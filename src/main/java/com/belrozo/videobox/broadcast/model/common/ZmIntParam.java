/*
 * Wraps one int for a Parcel. writeToParcel writes it, and the protected parcel constructor, which
 * CREATOR calls, reads it back.
 */
package com.belrozo.videobox.broadcast.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ZmIntParam implements Parcelable {
    public static final Parcelable.Creator<ZmIntParam> CREATOR = new Parcelable.Creator<ZmIntParam>() {
        @Override // android.os.Parcelable.Creator
        public ZmIntParam createFromParcel(Parcel parcel) {
            return new ZmIntParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ZmIntParam[] newArray(int i) {
            return new ZmIntParam[i];
        }
    };
    private int data;

    public ZmIntParam(int data) {
        this.data = data;
    }

    public int getData() {
        return this.data;
    }

    @Override // java.lang.Object
    @NonNull
    public String toString() {
        return "ZmIntParam{data=" + this.data + '}';
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // Writes exactly one int, so the constructor must read exactly one int to keep any
        // following parcel data aligned.
        parcel.writeInt(this.data);
    }

    protected ZmIntParam(Parcel parcel) {
        this.data = parcel.readInt();
    }
}
