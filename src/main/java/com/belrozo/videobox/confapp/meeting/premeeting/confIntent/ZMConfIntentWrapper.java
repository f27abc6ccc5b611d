/*
 * Base parcelable for what the meeting screen should do once opened. createIntent targets the
 * build's conference activity, and the screen later passes its IConfDoIntent handler to doIntent.
 * This class writes no fields. Subclasses append theirs after super.writeToParcel and read them
 * after super(in), which keeps both sides in step.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.confIntent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.confapp.meeting.premeeting.IConfDoIntent;

/**
 * What the meeting screen is opened for, carried to it under the intent extra "confintent". The
 * plain wrapper only brings the screen up (the meeting is started or joined by the engine
 * before); the subclasses ask the screen for more in doIntent.
 */
public class ZMConfIntentWrapper implements Parcelable {

    public ZMConfIntentWrapper() {
    }

    /**
     * Reads nothing, matching the empty writeToParcel. Subclasses still call it first, so a field
     * added here later stays in order.
     */
    protected ZMConfIntentWrapper(@NonNull Parcel in) {
    }

    /** The intent that opens this build's meeting screen, or brings it to the front. */
    @Nullable
    public Intent createIntent(@NonNull Context context) {
        Intent intent = new Intent(context, MeetingUIHelper.getConfActivityClass());
        // REORDER_TO_FRONT brings an instance already in the task forward instead of stacking a
        // second meeting screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /** Called by the meeting screen with its intent handler; the plain wrapper asks nothing. */
    public void doIntent(@NonNull IConfDoIntent handler) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
    }

    /**
     * Each subclass declares its own CREATOR, which the platform picks by the parcelled class, so
     * this one rebuilds the plain wrapper.
     */
    public static final Creator<ZMConfIntentWrapper> CREATOR = new Creator<ZMConfIntentWrapper>() {
        @Override
        public ZMConfIntentWrapper createFromParcel(Parcel in) {
            return new ZMConfIntentWrapper(in);
        }

        @Override
        public ZMConfIntentWrapper[] newArray(int size) {
            return new ZMConfIntentWrapper[size];
        }
    };
}
