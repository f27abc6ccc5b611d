/*
 * Wraps an int event code with an optional raw byte payload and moves both through a Parcel, the
 * code first and the array second.
 */
package com.belrozo.videobox.broadcast.model.pt;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

public class ZmPtCommonEventParam implements Parcelable {

    int event;
    /**
     * The array is stored and returned by reference; neither the constructor nor getContent copies
     * it, so later changes by a caller show through this object.
     */
    @Nullable
    byte[] content;

    public ZmPtCommonEventParam(int event, @Nullable byte[] content) {
        this.event = event;
        this.content = content;
    }

    @Nullable
    public byte[] getContent() {
        return content;
    }

    public int getEvent() {
        return event;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmPtCommonEventParam{" +
                "event=" + event +
                ", content=" + Arrays.toString(content) +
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
        // writeByteArray records the length before the bytes, with null recorded as -1, so
        // createByteArray in the Parcel constructor gives back null for a null payload and a new
        // array otherwise.
        dest.writeByteArray(content);
    }

    protected ZmPtCommonEventParam(Parcel in) {
        this.event = in.readInt();
        this.content = in.createByteArray();
    }

    public static final Parcelable.Creator<ZmPtCommonEventParam> CREATOR = new Parcelable.Creator<ZmPtCommonEventParam>() {
        @Override
        public ZmPtCommonEventParam createFromParcel(Parcel source) {
            return new ZmPtCommonEventParam(source);
        }

        @Override
        public ZmPtCommonEventParam[] newArray(int size) {
            return new ZmPtCommonEventParam[size];
        }
    };
}
