// Stands for the phone engine's media file bean: a recording or voicemail file of a call, held in
// memory and carried in parcels.
package com.belrozo.videobox.sip.server;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class CmmSIPMediaFileItemBean implements Parcelable {
    @Nullable
    private final String id;
    @Nullable
    private final String localPath;

    public CmmSIPMediaFileItemBean(@Nullable String id, @Nullable String localPath) {
        this.id = id;
        this.localPath = localPath;
    }

    protected CmmSIPMediaFileItemBean(Parcel in) {
        id = in.readString();
        localPath = in.readString();
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CmmSIPMediaFileItemBean> CREATOR = new Creator<CmmSIPMediaFileItemBean>() {
        @Override
        public CmmSIPMediaFileItemBean createFromParcel(Parcel in) {
            return new CmmSIPMediaFileItemBean(in);
        }

        @Override
        public CmmSIPMediaFileItemBean[] newArray(int size) {
            return new CmmSIPMediaFileItemBean[size];
        }
    };
}
