// Stands for the phone engine's call recording bean: whether a call may be recorded and the file
// of its recording, carried in parcels.
package com.belrozo.videobox.sip.server;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class CmmSIPRecordingItemBean implements Parcelable {
    private final boolean recordable;
    @Nullable
    private final CmmSIPMediaFileItemBean mediaFileItem;

    public CmmSIPRecordingItemBean(boolean recordable, @Nullable CmmSIPMediaFileItemBean mediaFileItem) {
        this.recordable = recordable;
        this.mediaFileItem = mediaFileItem;
    }

    protected CmmSIPRecordingItemBean(Parcel in) {
        recordable = in.readByte() != 0;
        mediaFileItem = in.readParcelable(CmmSIPMediaFileItemBean.class.getClassLoader());
    }

    public boolean isRecordable() {
        return recordable;
    }

    @Nullable
    public CmmSIPMediaFileItemBean getMediaFileItem() {
        return mediaFileItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (recordable ? 1 : 0));
        dest.writeParcelable(mediaFileItem, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CmmSIPRecordingItemBean> CREATOR = new Creator<CmmSIPRecordingItemBean>() {
        @Override
        public CmmSIPRecordingItemBean createFromParcel(Parcel in) {
            return new CmmSIPRecordingItemBean(in);
        }

        @Override
        public CmmSIPRecordingItemBean[] newArray(int size) {
            return new CmmSIPRecordingItemBean[size];
        }
    };
}
