// Stands in for the native main-app (PT) engine, reached from the meeting process: sign-in state,
// phone calls, moving the meeting and presenting to a room.
package com.belrozo.videobox.ptapp.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class PTAppDelegation {
    private static final PTAppDelegation INSTANCE = new PTAppDelegation();

    private boolean mPresentingToRoom;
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

    public boolean stopPresentToRoom(boolean leaveMeeting) {
        if (!mPresentingToRoom) {
            return false;
        }
        mPresentingToRoom = false;
        if (leaveMeeting) {
            StandInMeeting.get().leave();
        }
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
