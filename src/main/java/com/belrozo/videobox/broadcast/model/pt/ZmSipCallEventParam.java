/*
 * Holds an int status and a nullable call id and transfers them through a Parcel as an int
 * followed by a string, read back in the same order by the protected constructor.
 */
package com.belrozo.videobox.broadcast.model.pt;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Encapsulate SIP Call event
 */
public class ZmSipCallEventParam implements Parcelable {

    int status;
    @Nullable
    String callId;

    public ZmSipCallEventParam(int status, @Nullable String callId) {
        this.status = status;
        this.callId = callId;
    }

    @Nullable
    public String getCallId() {
        return callId;
    }

    public int getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmSipCallEvent{" +
                "status=" + status +
                ", callId='" + callId + '\'' +
                '}';
    }

    /* -- parcelable interface  --*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        // A null call id survives the round trip as null, so callers of getCallId must handle it.
        dest.writeString(this.callId);
    }

    /**
     * CREATOR reaches this constructor; keep its reads in step with writeToParcel.
     */
    protected ZmSipCallEventParam(Parcel in) {
        this.status = in.readInt();
        this.callId = in.readString();
    }

    public static final Parcelable.Creator<ZmSipCallEventParam> CREATOR = new Parcelable.Creator<ZmSipCallEventParam>() {
        @Override
        public ZmSipCallEventParam createFromParcel(Parcel source) {
            return new ZmSipCallEventParam(source);
        }

        @Override
        public ZmSipCallEventParam[] newArray(int size) {
            return new ZmSipCallEventParam[size];
        }
    };
}
