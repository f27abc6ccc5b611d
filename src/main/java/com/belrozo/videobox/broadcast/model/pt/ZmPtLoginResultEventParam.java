/*
 * Reports a login outcome as a success flag plus two optional strings, a URL action and a screen
 * name, in Parcelable form. writeToParcel emits byte, string, string, and the protected Parcel
 * constructor reads them in the same order; because both later fields are strings, swapping them
 * on one side would not fail but would silently exchange their values.
 */
package com.belrozo.videobox.broadcast.model.pt;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZmPtLoginResultEventParam implements Parcelable {

    boolean isLoginSuccess;

    @Nullable
    String urlAction;
    @Nullable
    String screenName;

    public ZmPtLoginResultEventParam(boolean isLoginSuccess,
                                     @Nullable String urlAction,
                                     @Nullable String screenName) {
        this.isLoginSuccess = isLoginSuccess;
        this.urlAction = urlAction;
        this.screenName = screenName;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    @Nullable
    public String getUrlAction() {
        return urlAction;
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmPtLoginResultEventParam{" +
                "isLoginSuccess=" + isLoginSuccess +
                ", urlAction='" + urlAction + '\'' +
                ", screenName='" + screenName + '\'' +
                '}';
    }

    /* -- parcelable interface  --*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Success is one byte, 1 or 0; any non-zero byte reads back as true.
        dest.writeByte(this.isLoginSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.urlAction);
        dest.writeString(this.screenName);
    }

    /**
     * Order matters: urlAction is read before screenName, matching the write side.
     */
    protected ZmPtLoginResultEventParam(Parcel in) {
        this.isLoginSuccess = in.readByte() != 0;
        this.urlAction = in.readString();
        this.screenName = in.readString();
    }

    public static final Parcelable.Creator<ZmPtLoginResultEventParam> CREATOR = new Parcelable.Creator<ZmPtLoginResultEventParam>() {
        @Override
        public ZmPtLoginResultEventParam createFromParcel(Parcel source) {
            return new ZmPtLoginResultEventParam(source);
        }

        @Override
        public ZmPtLoginResultEventParam[] newArray(int size) {
            return new ZmPtLoginResultEventParam[size];
        }
    };
}
