/*
 * Carries an int reason inside the wrapper's parcel. The reason is written after the base fields
 * and read back in the same order, and doIntent routes the wrapper to askToLeave.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.confIntent;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.premeeting.IConfDoIntent;

/**
 * Opens the meeting screen to ask the user to leave, for the main app's reason code.
 */
public class ZMAskToLeaveIntentWrapper extends ZMConfIntentWrapper {

    private final int mReason;

    public ZMAskToLeaveIntentWrapper(int reason) {
        mReason = reason;
    }

    protected ZMAskToLeaveIntentWrapper(@NonNull Parcel in) {
        super(in);
        // The reason is read after super(in) to mirror writeToParcel, which writes the base fields
        // first. Changing either order would misread the parcel.
        mReason = in.readInt();
    }

    public int getmReason() {
        return mReason;
    }

    @Override
    public void doIntent(@NonNull IConfDoIntent handler) {
        handler.askToLeave(this);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mReason);
    }

    /**
     * The platform uses this to rebuild the wrapper, reason included, when the meeting screen
     * reads its extra.
     */
    public static final Creator<ZMAskToLeaveIntentWrapper> CREATOR = new Creator<ZMAskToLeaveIntentWrapper>() {
        @Override
        public ZMAskToLeaveIntentWrapper createFromParcel(Parcel in) {
            return new ZMAskToLeaveIntentWrapper(in);
        }

        @Override
        public ZMAskToLeaveIntentWrapper[] newArray(int size) {
            return new ZMAskToLeaveIntentWrapper[size];
        }
    };
}
