/*
 * Carries the other meeting's details to the meeting screen so it can ask before switching. Two
 * strings and two flags are parcelled after the base fields, and doIntent routes the wrapper to
 * alertSwitchCall with the wrapper itself.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.confIntent;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.premeeting.IConfDoIntent;

/**
 * Opens the meeting screen to ask whether to leave the running meeting for another one (started
 * or joined by link under the given screen name).
 */
public class ZMSwitchCallConfIntentWrapper extends ZMConfIntentWrapper {

    @Nullable
    private final String mScreenName;
    @Nullable
    private final String mUrlAction;
    private final boolean mIsStart;
    private final boolean mConfidence;

    /**
     * Either string may be null; ZmCheckExistingCall passes false for both flags.
     */
    public ZMSwitchCallConfIntentWrapper(@Nullable String screenName, @Nullable String urlAction,
            boolean isStart, boolean confidence) {
        mScreenName = screenName;
        mUrlAction = urlAction;
        mIsStart = isStart;
        mConfidence = confidence;
    }

    protected ZMSwitchCallConfIntentWrapper(@NonNull Parcel in) {
        super(in);
        mScreenName = in.readString();
        mUrlAction = in.readString();
        // Booleans travel as ints, and any nonzero value reads back as true. The reads keep the
        // exact order of writeToParcel: screen name, link, start flag, confidence flag. Swapping
        // two reads would silently exchange values, for instance reading the link as the screen
        // name.
        mIsStart = in.readInt() != 0;
        mConfidence = in.readInt() != 0;
    }

    @Nullable
    public String getmScreenName() {
        return mScreenName;
    }

    @Nullable
    public String getmUrlAction() {
        return mUrlAction;
    }

    public boolean isStart() {
        return mIsStart;
    }

    public boolean isConfidence() {
        return mConfidence;
    }

    @Override
    public void doIntent(@NonNull IConfDoIntent handler) {
        handler.alertSwitchCall(this);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mScreenName);
        dest.writeString(mUrlAction);
        // The flags are written as 1 or 0 because the parcel constructor reads them with readInt.
        dest.writeInt(mIsStart ? 1 : 0);
        dest.writeInt(mConfidence ? 1 : 0);
    }

    public static final Creator<ZMSwitchCallConfIntentWrapper> CREATOR = new Creator<ZMSwitchCallConfIntentWrapper>() {
        @Override
        public ZMSwitchCallConfIntentWrapper createFromParcel(Parcel in) {
            return new ZMSwitchCallConfIntentWrapper(in);
        }

        @Override
        public ZMSwitchCallConfIntentWrapper[] newArray(int size) {
            return new ZMSwitchCallConfIntentWrapper[size];
        }
    };
}
