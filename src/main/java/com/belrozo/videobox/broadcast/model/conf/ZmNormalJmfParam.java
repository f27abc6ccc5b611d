/*
 * Carries whether a problem should be reported, an int error code and an optional description, and
 * flattens them into a Parcel as a byte, an int and a string. Two subclasses build on it by
 * calling super.writeToParcel and super(in) before handling their own fields, so any change to the
 * order or number of fields here changes where the subclass data starts in the Parcel.
 */
package com.belrozo.videobox.broadcast.model.conf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZmNormalJmfParam implements Parcelable {

    /**
     * Package-private rather than private, so the subclasses in this package can read and assign
     * these fields directly.
     */
    boolean needReportProblem;
    int errorCode;
    @Nullable
    String leaveReasonErrorDesc;

    public ZmNormalJmfParam(boolean needReportProblem, int errorCode, @Nullable String leaveReasonErrorDesc) {
        this.needReportProblem = needReportProblem;
        this.errorCode = errorCode;
        this.leaveReasonErrorDesc = leaveReasonErrorDesc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Nullable
    public String getLeaveReasonErrorDesc() {
        return leaveReasonErrorDesc;
    }

    public boolean isNeedReportProblem() {
        return needReportProblem;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmNormalJmfParam{" +
                "needReportProblem=" + needReportProblem +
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
        // True is written as byte 1 and false as 0; the reader maps any non-zero byte to true.
        dest.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorCode);
        dest.writeString(this.leaveReasonErrorDesc);
    }

    /**
     * Protected so subclasses can chain to it with super(in) and have these three values consumed
     * first.
     */
    protected ZmNormalJmfParam(Parcel in) {
        this.needReportProblem = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.leaveReasonErrorDesc = in.readString();
    }

    public static final Creator<ZmNormalJmfParam> CREATOR = new Creator<ZmNormalJmfParam>() {
        @Override
        public ZmNormalJmfParam createFromParcel(Parcel source) {
            return new ZmNormalJmfParam(source);
        }

        @Override
        public ZmNormalJmfParam[] newArray(int size) {
            return new ZmNormalJmfParam[size];
        }
    };
}
