/*
 * Carries an invitation protobuf to the meeting screen as raw bytes. writeToParcel serialises it
 * with toByteArray, the parcel constructor parses it back, and doIntent routes the wrapper to
 * alertSwitchCall.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.confIntent;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.premeeting.IConfDoIntent;
import com.belrozo.videobox.ptapp.PTAppProtos;

/**
 * Opens the meeting screen to offer an incoming call (the invitation) while in a meeting.
 */
public class ZMNewIncomingCallConfIntentWrapper extends ZMConfIntentWrapper {

    @Nullable
    private final PTAppProtos.InvitationItem mInvitationItem;

    public ZMNewIncomingCallConfIntentWrapper(@Nullable PTAppProtos.InvitationItem invitationItem) {
        mInvitationItem = invitationItem;
    }

    protected ZMNewIncomingCallConfIntentWrapper(@NonNull Parcel in) {
        super(in);
        // createByteArray returns null for the null array that writeToParcel writes for a missing
        // invitation, so that case skips parsing.
        byte[] bytes = in.createByteArray();
        PTAppProtos.InvitationItem item = null;
        if (bytes != null) {
            try {
                item = PTAppProtos.InvitationItem.parseFrom(bytes);
            } catch (Exception ignore) {
                // an unreadable invitation is dropped: nothing to offer
            }
        }
        // Whether no invitation was written or the bytes could not be parsed, the field ends up
        // null, so getMinvitationItem must be expected to return null.
        mInvitationItem = item;
    }

    @Nullable
    public PTAppProtos.InvitationItem getMinvitationItem() {
        return mInvitationItem;
    }

    @Override
    public void doIntent(@NonNull IConfDoIntent handler) {
        // This is the same handler method the switch-call wrapper uses; the handler receives the
        // wrapper itself.
        handler.alertSwitchCall(this);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null invitation becomes a null array, which is the case the parcel constructor checks
        // before parsing.
        dest.writeByteArray(mInvitationItem == null ? null : mInvitationItem.toByteArray());
    }

    public static final Creator<ZMNewIncomingCallConfIntentWrapper> CREATOR = new Creator<ZMNewIncomingCallConfIntentWrapper>() {
        @Override
        public ZMNewIncomingCallConfIntentWrapper createFromParcel(Parcel in) {
            return new ZMNewIncomingCallConfIntentWrapper(in);
        }

        @Override
        public ZMNewIncomingCallConfIntentWrapper[] newArray(int size) {
            return new ZMNewIncomingCallConfIntentWrapper[size];
        }
    };
}
