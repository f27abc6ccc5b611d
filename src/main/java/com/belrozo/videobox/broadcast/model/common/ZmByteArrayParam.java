/*
 * Carries one nullable byte array through a Parcel. writeByteArray records the length and then the
 * bytes, and createByteArray in the parcel constructor rebuilds a new array from them. A null
 * array comes back as null, and an empty one as empty.
 */
package com.belrozo.videobox.broadcast.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class ZmByteArrayParam implements Parcelable {
    public static final Parcelable.Creator<ZmByteArrayParam> CREATOR = new Parcelable.Creator<ZmByteArrayParam>() {
        @Override // android.os.Parcelable.Creator
        public ZmByteArrayParam createFromParcel(Parcel parcel) {
            return new ZmByteArrayParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ZmByteArrayParam[] newArray(int i) {
            return new ZmByteArrayParam[i];
        }
    };
    /**
     * Package-private and not final, so classes in this package can replace the array directly.
     */
    @Nullable
    byte[] data;

    public ZmByteArrayParam(@Nullable byte[] data) {
        this.data = data;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes to it are visible through
     * this object.
     */
    @Nullable
    public byte[] getData() {
        return this.data;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByteArray(this.data);
    }

    protected ZmByteArrayParam(Parcel parcel) {
        this.data = parcel.createByteArray();
    }
}
