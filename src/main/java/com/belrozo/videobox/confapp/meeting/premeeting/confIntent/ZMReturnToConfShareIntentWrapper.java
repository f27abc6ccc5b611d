/*
 * Carries a web page address back to the meeting screen. The string is parcelled after the base
 * fields, and doIntent routes the wrapper to startShareWebview, which reads the address through
 * getmUrl.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.confIntent;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.premeeting.IConfDoIntent;

/**
 * Brings the meeting screen back to share a web page (the URL).
 */
public class ZMReturnToConfShareIntentWrapper extends ZMConfIntentWrapper {

    @Nullable
    private final String mUrl;

    /**
     * A null address is accepted and survives parcelling as null.
     */
    public ZMReturnToConfShareIntentWrapper(@Nullable String url) {
        mUrl = url;
    }

    protected ZMReturnToConfShareIntentWrapper(@NonNull Parcel in) {
        super(in);
        // The address is read after super(in) to match writeToParcel. If the order differed, base
        // data would be read as the address.
        mUrl = in.readString();
    }

    @Nullable
    public String getmUrl() {
        return mUrl;
    }

    @Override
    public void doIntent(@NonNull IConfDoIntent handler) {
        handler.startShareWebview(this);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mUrl);
    }

    public static final Creator<ZMReturnToConfShareIntentWrapper> CREATOR = new Creator<ZMReturnToConfShareIntentWrapper>() {
        @Override
        public ZMReturnToConfShareIntentWrapper createFromParcel(Parcel in) {
            return new ZMReturnToConfShareIntentWrapper(in);
        }

        @Override
        public ZMReturnToConfShareIntentWrapper[] newArray(int size) {
            return new ZMReturnToConfShareIntentWrapper[size];
        }
    };
}
