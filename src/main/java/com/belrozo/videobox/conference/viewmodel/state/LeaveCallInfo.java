/*
 * Bag of flags for leave-call requests: leave with notify, end, leave, leave with room, decline or
 * accept a new incoming call, and show or dismiss the leave tip, plus an optional invitation item
 * and leave button action. Each flag starts false and each object starts null, and they change
 * only through their setters. The class does not make the flags exclusive, so a caller can set
 * endCall and leaveCall together and readers must decide which one wins.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

public class LeaveCallInfo {

    private boolean leaveCallWithNotify = false;
    private boolean endCall = false;
    private boolean leaveCall = false;
    private boolean leaveCallWithRoom = false;
    private boolean declineNewIncomingCall = false;
    private boolean acceptNewIncomingCall = false;
    /**
     * showLeaveTip and dismissLeaveTip are separate fields; setting one does not clear the other.
     */
    private boolean showLeaveTip = false;
    private boolean dismissLeaveTip = false;
    /**
     * Null until setInvitationItem is called; nothing here links it to the accept or decline
     * flags, so each must be set on its own.
     */
    @Nullable
    private PTAppProtos.InvitationItem invitationItem = null;
    @Nullable
    private LeaveBtnAction leaveBtnAction = null;


    public void setDeclineNewIncomingCall(boolean declineNewIncomingCall) {
        this.declineNewIncomingCall = declineNewIncomingCall;
    }

    public void setDismissLeaveTip(boolean dismissLeaveTip) {
        this.dismissLeaveTip = dismissLeaveTip;
    }

    public boolean isDeclineNewIncomingCall() {
        return declineNewIncomingCall;
    }

    public boolean isDismissLeaveTip() {
        return dismissLeaveTip;
    }

    public void setLeaveCallWithNotify(boolean leaveCallWithNotify) {
        this.leaveCallWithNotify = leaveCallWithNotify;
    }

    public boolean isLeaveCall() {
        return leaveCall;
    }

    public boolean isLeaveCallWithNotify() {
        return leaveCallWithNotify;
    }

    public boolean isLeaveCallWithRoom() {
        return leaveCallWithRoom;
    }

    public boolean isShowLeaveTip() {
        return showLeaveTip;
    }

    @Nullable
    public LeaveBtnAction getLeaveBtnAction() {
        return leaveBtnAction;
    }

    @Nullable
    public PTAppProtos.InvitationItem getInvitationItem() {
        return invitationItem;
    }

    public boolean isAcceptNewIncomingCall() {
        return acceptNewIncomingCall;
    }

    public void setEndCall(boolean endCall) {
        this.endCall = endCall;
    }

    public void setLeaveCall(boolean leaveCall) {
        this.leaveCall = leaveCall;
    }

    public boolean isEndCall() {
        return endCall;
    }

    public void setLeaveCallWithRoom(boolean leaveCallWithRoom) {
        this.leaveCallWithRoom = leaveCallWithRoom;
    }

    public void setShowLeaveTip(boolean showLeaveTip) {
        this.showLeaveTip = showLeaveTip;
    }

    public void setAcceptNewIncomingCall(boolean acceptNewIncomingCall) {
        this.acceptNewIncomingCall = acceptNewIncomingCall;
    }

    public void setInvitationItem(@Nullable PTAppProtos.InvitationItem invitationItem) {
        this.invitationItem = invitationItem;
    }

    public void setLeaveBtnAction(@Nullable LeaveBtnAction leaveBtnAction) {
        this.leaveBtnAction = leaveBtnAction;
    }

    /**
     * Output labels use prefixed names such as isEndCall and mInvitationItem rather than the field
     * names, and the two nullable fields print as null when unset.
     */
    @NonNull
    @Override
    public String toString() {
        return "ZmLeaveCallInfo{" +
                "isLeaveCallWithNotify=" + leaveCallWithNotify +
                ", isEndCall=" + endCall +
                ", isLeaveCall=" + leaveCall +
                ", isLeaveCallWithRoom=" + leaveCallWithRoom +
                ", isDeclineNewIncomingCall=" + declineNewIncomingCall +
                ", isAcceptNewIncomingCall=" + acceptNewIncomingCall +
                ", isDissmissLeaveTip=" + dismissLeaveTip +
                ", mInvitationItem=" + invitationItem +
                ", mBOLeaveBtnAction=" + leaveBtnAction +
                '}';
    }
}
