/*
 * State of a leave tip: whether it was dismissed, an optional invitation item, and whether its
 * cancel button is hidden. The three values start false or null and are set independently of each
 * other.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;

public class LeaveMsgInfo {
    private boolean leaveTipDismissed = false;
    /**
     * Null until set; string concatenation in toString prints it as null in that case.
     */
    @Nullable
    private PTAppProtos.InvitationItem invitationItem = null;

    public void setLeaveTipDismissed(boolean leaveTipDismissed) {
        this.leaveTipDismissed = leaveTipDismissed;
    }

    public boolean isLeaveTipDismissed() {
        return leaveTipDismissed;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmLeaveMsgInfo{" +
                "mIsLeaveTipDissmiss=" + leaveTipDismissed +
                ", mInvitationItem=" + invitationItem +
                '}';
    }

    @Nullable
    public PTAppProtos.InvitationItem getInvitationItem() {
        return invitationItem;
    }

    public void setInvitationItem(@Nullable PTAppProtos.InvitationItem invitationItem) {
        this.invitationItem = invitationItem;
    }

    /** The leave tip shows no cancel button (the user must pick a way to leave). */
    private boolean hideCancelButton;

    /**
     * The field starts false, as Java gives every boolean field, so the cancel button is not
     * hidden unless this is called with true.
     */
    public void setHideCancelButton(boolean hideCancelButton) {
        this.hideCancelButton = hideCancelButton;
    }

    public boolean isHideCancelButton() {
        return hideCancelButton;
    }
}
