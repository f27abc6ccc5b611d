/*
 * Wraps one nullable String for a Parcel, and CREATOR rebuilds it through the protected parcel
 * constructor. writeString and readString pass null through unchanged, so getData can return null
 * on either side.
 */
package com.belrozo.videobox.broadcast.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZmStringParam implements Parcelable {
    public static final Parcelable.Creator<ZmStringParam> CREATOR = new Parcelable.Creator<ZmStringParam>() {
        @Override // android.os.Parcelable.Creator
        public ZmStringParam createFromParcel(Parcel parcel) {
            return new ZmStringParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ZmStringParam[] newArray(int i) {
            return new ZmStringParam[i];
        }
    };
    @Nullable
    private String data;

    public ZmStringParam(@Nullable String data) {
        this.data = data;
    }

    @Nullable
    public String getData() {
        return this.data;
    }

    @Override // java.lang.Object
    @NonNull
    public String toString() {
        // The value is printed inside single quotes, so a null field and the literal text "null"
        // print the same way.
        return "ZmStringParam{data='" + this.data + '\'' + '}';
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // This single string is the whole parcel layout, and the constructor reads exactly this
        // one value.
        parcel.writeString(this.data);
    }

    protected ZmStringParam(Parcel parcel) {
        this.data = parcel.readString();
    }
}
