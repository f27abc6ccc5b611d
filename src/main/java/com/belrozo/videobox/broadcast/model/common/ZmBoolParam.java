/*
 * Wraps one boolean so it can travel in a Parcel. writeToParcel stores the value as a single byte,
 * and the protected parcel constructor, called through CREATOR, reads that byte back.
 */
package com.belrozo.videobox.broadcast.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ZmBoolParam implements Parcelable {
    public static final Parcelable.Creator<ZmBoolParam> CREATOR = new Parcelable.Creator<ZmBoolParam>() {
        @Override // android.os.Parcelable.Creator
        public ZmBoolParam createFromParcel(Parcel parcel) {
            return new ZmBoolParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ZmBoolParam[] newArray(int i) {
            return new ZmBoolParam[i];
        }
    };
    private boolean data;

    public ZmBoolParam(boolean data) {
        this.data = data;
    }

    public boolean getData() {
        return this.data;
    }

    @Override // java.lang.Object
    @NonNull
    public String toString() {
        return "ZmBoolParam{data=" + this.data + '}';
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // Writes 1 for true and 0 for false. On reading, any nonzero byte counts as true.
        parcel.writeByte(this.data ? (byte) 1 : (byte) 0);
    }

    protected ZmBoolParam(Parcel parcel) {
        // Must read exactly the one byte that writeToParcel wrote, so that data following it in
        // the parcel stays aligned.
        this.data = parcel.readByte() != 0;
    }
}
