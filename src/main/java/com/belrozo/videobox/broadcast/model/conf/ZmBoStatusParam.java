/*
 * Carries a join flag, an int join reason and an optional meeting name as an immutable Parcelable,
 * so the three values can cross component or process boundaries. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: a byte for the flag, an int, then a
 * string.
 */
package com.belrozo.videobox.broadcast.model.conf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZmBoStatusParam implements Parcelable {
    private boolean join;
    private int joinReason;
    @Nullable
    private String boMeetingName;

    public ZmBoStatusParam(boolean join, int joinReason, @Nullable String boMeetingName) {
        this.join = join;
        this.joinReason = joinReason;
        this.boMeetingName = boMeetingName;
    }

    @Nullable
    public String getBoMeetingName() {
        return boMeetingName;
    }

    public int getJoinReason() {
        return joinReason;
    }

    public boolean isJoin() {
        return join;
    }

    @Override
    @NonNull
    public String toString() {
        return "ZmBoStatusParam{" +
                "isJoin=" + join +
                ", mJoinReason=" + joinReason +
                ", mBoMeetingName='" + boMeetingName + '\'' +
                '}';
    }

    /* -- parcelable interface  --*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is sent as one byte, 1 for true and 0 for false; the reading side treats any
        // non-zero byte as true.
        dest.writeByte(this.join ? (byte) 1 : (byte) 0);
        dest.writeInt(this.joinReason);
        dest.writeString(this.boMeetingName);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; reordering one side without
     * the other shifts every later value.
     */
    protected ZmBoStatusParam(Parcel in) {
        this.join = in.readByte() != 0;
        this.joinReason = in.readInt();
        this.boMeetingName = in.readString();
    }

    /**
     * Required by the Parcelable contract; createFromParcel hands the Parcel to the protected
     * constructor above.
     */
    public static final Parcelable.Creator<ZmBoStatusParam> CREATOR = new Parcelable.Creator<ZmBoStatusParam>() {
        @Override
        public ZmBoStatusParam createFromParcel(Parcel source) {
            return new ZmBoStatusParam(source);
        }

        @Override
        public ZmBoStatusParam[] newArray(int size) {
            return new ZmBoStatusParam[size];
        }
    };
}
