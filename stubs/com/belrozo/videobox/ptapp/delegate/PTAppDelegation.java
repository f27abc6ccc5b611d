// Stands in for the native main-app (PT) engine, reached from the meeting process: sign-in state,
// phone calls, moving the meeting and presenting to a room.
package com.belrozo.videobox.ptapp.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class PTAppDelegation {
    private static final PTAppDelegation INSTANCE = new PTAppDelegation();

    private boolean mNeedCheckSwitchCall;
    @Nullable
    private String mPairedRoom;
    private long mMovedMeetingNo;

    @NonNull
    public static PTAppDelegation getInstance() {
        return INSTANCE;
    }

    public boolean isWebSignedOn() {
        return StandInMeeting.get().isOn("ptSignedOn");
    }

    public boolean isAuthenticating() {
        return false;
    }

    public boolean hasActivePhoneCall() {
        return StandInMeeting.get().isOn("phoneCallActive");
    }

    /** Goes back to the held phone call: the meeting is left for it. */
    public boolean backToPhoneCall() {
        if (!hasActivePhoneCall()) {
            return false;
        }
        StandInMeeting.get().leave();
        return true;
    }

    public void setNeedCheckSwitchCall(boolean check) {
        mNeedCheckSwitchCall = check;
    }

    /** Moves the meeting to (or from) another of my devices; the meeting keeps running there. */
    public boolean moveMeeting(boolean toThisDevice, long meetingNo, @Nullable String password) {
        if (meetingNo == 0) {
            return false;
        }
        mMovedMeetingNo = toThisDevice ? meetingNo : 0;
        return true;
    }

    /**
     * Ends presenting to a room (the share-only meeting home's Share screen started): my share
     * stops and the meeting is left, so its screen closes.
     */
    public boolean stopPresentToRoom(boolean leaveMeeting) {
        StandInMeeting meeting = StandInMeeting.get();
        if (!meeting.isOn("isShareOnlyMeeting")) {
            return false;
        }
        meeting.stopShare(meeting.getMyNodeId());
        meeting.leave();
        meeting.setOn("isShareOnlyMeeting", false);
        return true;
    }

    /** Pairs this device with a meeting room (what scanning the room's code does). */
    public void pairZR(@NonNull String room) {
        mPairedRoom = room;
    }

    public boolean hasPairedZRInfo() {
        return mPairedRoom != null;
    }

    public void clearPairedZRInfo() {
        mPairedRoom = null;
    }
}
