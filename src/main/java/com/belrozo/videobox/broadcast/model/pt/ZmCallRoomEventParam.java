/*
 * Packs an int event code, a long result and an active-meeting flag into a Parcelable for delivery
 * elsewhere. The write order is int, long, byte, and the Parcel constructor reads the same
 * sequence; the public constructor takes result before the flag, which has no effect on the Parcel
 * layout.
 */
package com.belrozo.videobox.broadcast.model.pt;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Encapsulate Call Room event
 */
public class ZmCallRoomEventParam implements Parcelable {

    private int event;
    private boolean isActiveMeeting;
    /**
     * Held as a long, so it is written with writeLong and read with readLong; using the int calls
     * on either side would misalign the flag read after it.
     */
    private long result;

    public ZmCallRoomEventParam(int event, long result, boolean isActiveMeeting) {
        this.event = event;
        this.result = result;
        this.isActiveMeeting = isActiveMeeting;
    }

    public int getEvent() {
        return event;
    }

    public long getResult() {
        return result;
    }

    public boolean isActiveMeeting() {
        return isActiveMeeting;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmCallRoomEvent{" +
                "event=" + event +
                ", result=" + result +
                ", isActiveMeeting=" + isActiveMeeting +
                '}';
    }

    /* -- parcelable interface  --*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.event);
        dest.writeLong(this.result);
        // The flag is the last value and travels as a single byte, 1 or 0; any non-zero byte reads
        // back as true.
        dest.writeByte(this.isActiveMeeting ? (byte) 1 : (byte) 0);
    }

    protected ZmCallRoomEventParam(Parcel in) {
        this.event = in.readInt();
        this.result = in.readLong();
        this.isActiveMeeting = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ZmCallRoomEventParam> CREATOR = new Parcelable.Creator<ZmCallRoomEventParam>() {
        @Override
        public ZmCallRoomEventParam createFromParcel(Parcel source) {
            return new ZmCallRoomEventParam(source);
        }

        @Override
        public ZmCallRoomEventParam[] newArray(int size) {
            return new ZmCallRoomEventParam[size];
        }
    };
}
