/*
 * Parcelable value telling whether a begin event is a join or a leave, with a reason code and a
 * sponsor id, so that it can be written to and read back from a Parcel.
 */
package com.belrozo.videobox.conference.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ZmBeginJoinOrLeaveInfo implements Parcelable {
    private final boolean join;

    private final int reason;

    private final long sponsor;

    public int getReason() {
        return reason;
    }

    public boolean isJoin() {
        return join;
    }

    public long getSponsor() {
        return sponsor;
    }

    public ZmBeginJoinOrLeaveInfo(boolean join, int reason, long sponsor) {
        this.join = join;
        this.reason = reason;
        this.sponsor = sponsor;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: byte, int, long. Changing one
     * side without the other shifts every later field, and any non-zero byte reads back as true.
     */
    protected ZmBeginJoinOrLeaveInfo(Parcel in) {
        join = in.readByte() != 0;
        reason = in.readInt();
        sponsor = in.readLong();
    }

    @Override
    @NonNull
    public String toString() {
        return "ZmBeginJoinOrLeaveInfo{" +
                "isJoin=" + join +
                ", reason=" + reason +
                ", sponsor=" + sponsor +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as byte 1 or 0 and read back by the Parcel constructor.
        dest.writeByte((byte) (join ? 1 : 0));
        dest.writeInt(reason);
        dest.writeLong(sponsor);
    }

    /**
     * Parcelable needs this to read objects back; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ZmBeginJoinOrLeaveInfo> CREATOR = new Parcelable.Creator<ZmBeginJoinOrLeaveInfo>() {
        @Override
        public ZmBeginJoinOrLeaveInfo createFromParcel(Parcel in) {
            return new ZmBeginJoinOrLeaveInfo(in);
        }

        @Override
        public ZmBeginJoinOrLeaveInfo[] newArray(int size) {
            return new ZmBeginJoinOrLeaveInfo[size];
        }
    };
}
