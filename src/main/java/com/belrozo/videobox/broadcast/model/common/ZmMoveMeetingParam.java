/*
 * Carries a start flag, a meeting number and a password as one Parcel entry, and none of them
 * change after construction. writeToParcel writes a byte, a long and a string in that order, and
 * the parcel constructor reads them in the same order. Changing the order on one side without the
 * other shifts every later field. The password may be null, because writeString and readString
 * pass null through.
 */
package com.belrozo.videobox.broadcast.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ZmMoveMeetingParam implements Parcelable {
    public static final Parcelable.Creator<ZmMoveMeetingParam> CREATOR = new Parcelable.Creator<ZmMoveMeetingParam>() {
        @Override // android.os.Parcelable.Creator
        public ZmMoveMeetingParam createFromParcel(Parcel parcel) {
            return new ZmMoveMeetingParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ZmMoveMeetingParam[] newArray(int i) {
            return new ZmMoveMeetingParam[i];
        }
    };
    private final boolean mStart;
    private final long mMeetingNumber;
    private final String mPsw;

    public ZmMoveMeetingParam(boolean start, long meetingNumber, String psw) {
        this.mStart = start;
        this.mMeetingNumber = meetingNumber;
        this.mPsw = psw;
    }

    public long getMeetingNumber() {
        return this.mMeetingNumber;
    }

    public String getPsw() {
        return this.mPsw;
    }

    public boolean getStart() {
        return this.mStart;
    }

    @Override // java.lang.Object
    @NonNull
    public String toString() {
        return "ZmPTAppEventParam{mStart=" + this.mStart + ", mMeetingNumber=" + this.mMeetingNumber + ", mPsw=" + this.mPsw + '}';
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // The flag takes one byte, 1 for true. On reading, any nonzero byte counts as true.
        parcel.writeByte(this.mStart ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.mMeetingNumber);
        parcel.writeString(this.mPsw);
    }

    /**
     * The read order must mirror writeToParcel exactly: byte, then long, then string.
     */
    protected ZmMoveMeetingParam(Parcel parcel) {
        this.mStart = parcel.readByte() != 0;
        this.mMeetingNumber = parcel.readLong();
        this.mPsw = parcel.readString();
    }
}
