/*
 * Extends the base leave-reason parcel with a participant limit and an optional URL, both set
 * after construction through setters rather than the constructor. writeToParcel first lets the
 * parent write its fields, then appends its own, and the protected Parcel constructor reached
 * through CREATOR reads them back in the same sequence, so the two methods must change together.
 */
package com.belrozo.videobox.broadcast.model.conf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZmFullJmfParamParam extends ZmNormalJmfParam {
    /**
     * Stays -1 when the public constructor is used and setParticipantLimits is never called.
     */
    int participantLimits = -1;
    /**
     * Null unless setWlsUrl is called; it is written and read as a nullable string.
     */
    @Nullable
    String wlsUrl;

    public ZmFullJmfParamParam(boolean needReportProblem, int errorCode, @Nullable String leaveReasonErrorDesc) {
        super(needReportProblem, errorCode, leaveReasonErrorDesc);
    }

    public void setParticipantLimits(int participantLimits) {
        this.participantLimits = participantLimits;
    }

    public int getParticipantLimits() {
        return participantLimits;
    }

    @Nullable
    public String getWlsUrl() {
        return wlsUrl;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmFullJmfParamParam{" +
                "mParticipantLimits=" + participantLimits +
                ", mWlsUrl='" + wlsUrl + '\'' +
                ", needReportProblem=" + needReportProblem +
                ", errorCode=" + errorCode +
                ", leaveReasonErrorDesc='" + leaveReasonErrorDesc + '\'' +
                '}';
    }

    /* -- parcelable interface  --*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching the Parcel constructor, which calls super(in)
        // first to consume them before reading this class's values.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.participantLimits);
        dest.writeString(this.wlsUrl);
        dest.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorCode);
        dest.writeString(this.leaveReasonErrorDesc);
    }

    public void setWlsUrl(@Nullable String wlsUrl) {
        this.wlsUrl = wlsUrl;
    }

    /**
     * Each read here matches one write in writeToParcel, position by position, starting after the
     * part the parent consumed through super(in).
     */
    protected ZmFullJmfParamParam(Parcel in) {
        super(in);
        this.participantLimits = in.readInt();
        this.wlsUrl = in.readString();
        this.needReportProblem = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.leaveReasonErrorDesc = in.readString();
    }

    public static final Parcelable.Creator<ZmFullJmfParamParam> CREATOR = new Parcelable.Creator<ZmFullJmfParamParam>() {
        @Override
        public ZmFullJmfParamParam createFromParcel(Parcel source) {
            return new ZmFullJmfParamParam(source);
        }

        @Override
        public ZmFullJmfParamParam[] newArray(int size) {
            return new ZmFullJmfParamParam[size];
        }
    };
}
