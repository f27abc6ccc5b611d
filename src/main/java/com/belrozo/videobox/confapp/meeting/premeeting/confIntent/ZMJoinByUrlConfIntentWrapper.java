/*
 * Carries a join link to the meeting screen. The link string is parcelled after the base fields,
 * and doIntent hands the wrapper to joinByUrl, where the screen reads the link through
 * getmUrlAction.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.confIntent;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.premeeting.IConfDoIntent;

/**
 * Opens the meeting screen for a join link: the screen reads the link's parameters.
 */
public class ZMJoinByUrlConfIntentWrapper extends ZMConfIntentWrapper {

    @Nullable
    private final String mUrlAction;

    /**
     * A null link is accepted; writeString and readString carry null through the parcel as null.
     */
    public ZMJoinByUrlConfIntentWrapper(@Nullable String urlAction) {
        mUrlAction = urlAction;
    }

    protected ZMJoinByUrlConfIntentWrapper(@NonNull Parcel in) {
        super(in);
        // The link is read after the base fields, mirroring writeToParcel; reading it first would
        // take base data as the link.
        mUrlAction = in.readString();
    }

    @Nullable
    public String getmUrlAction() {
        return mUrlAction;
    }

    @Override
    public void doIntent(@NonNull IConfDoIntent handler) {
        handler.joinByUrl(this);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mUrlAction);
    }

    public static final Creator<ZMJoinByUrlConfIntentWrapper> CREATOR = new Creator<ZMJoinByUrlConfIntentWrapper>() {
        @Override
        public ZMJoinByUrlConfIntentWrapper createFromParcel(Parcel in) {
            return new ZMJoinByUrlConfIntentWrapper(in);
        }

        @Override
        public ZMJoinByUrlConfIntentWrapper[] newArray(int size) {
            return new ZMJoinByUrlConfIntentWrapper[size];
        }
    };
}
