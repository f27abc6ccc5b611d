/*
 * Adds a last network error code to the base leave-reason parcel. The extra code is set after
 * construction and is 0, the int default, until then. Parceling follows the parent:
 * super.writeToParcel writes the base fields and this class appends its own, while the protected
 * Parcel constructor consumes them in the same order through super(in) followed by its own reads.
 */
package com.belrozo.videobox.broadcast.model.conf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZmNetWorkErrorJmfParamParam extends ZmNormalJmfParam {
    /**
     * Zero after the public constructor until setLastNetworkErrorCode runs.
     */
    int lastNetworkErrorCode;

    public ZmNetWorkErrorJmfParamParam(boolean needReportProblem, int errorCode, @Nullable String leaveReasonErrorDesc) {
        super(needReportProblem, errorCode, leaveReasonErrorDesc);
    }

    public void setLastNetworkErrorCode(int lastNetworkErrorCode) {
        this.lastNetworkErrorCode = lastNetworkErrorCode;
    }

    public int getLastNetworkErrorCode() {
        return lastNetworkErrorCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmNetWorkErrorJmfParamParam{" +
                "lastNetworkErrorCode=" + lastNetworkErrorCode +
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
        // Writing the parent's part first matches super(in) being the first step of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.lastNetworkErrorCode);
        dest.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorCode);
        dest.writeString(this.leaveReasonErrorDesc);
    }

    /**
     * Reads must stay in step with writeToParcel; adding a field on one side only shifts every
     * later read.
     */
    protected ZmNetWorkErrorJmfParamParam(Parcel in) {
        super(in);
        this.lastNetworkErrorCode = in.readInt();
        this.needReportProblem = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.leaveReasonErrorDesc = in.readString();
    }

    public static final Parcelable.Creator<ZmNetWorkErrorJmfParamParam> CREATOR = new Parcelable.Creator<ZmNetWorkErrorJmfParamParam>() {
        @Override
        public ZmNetWorkErrorJmfParamParam createFromParcel(Parcel source) {
            return new ZmNetWorkErrorJmfParamParam(source);
        }

        @Override
        public ZmNetWorkErrorJmfParamParam[] newArray(int size) {
            return new ZmNetWorkErrorJmfParamParam[size];
        }
    };
}
