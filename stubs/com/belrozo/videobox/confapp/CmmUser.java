// Stands in for the native meeting engine: a participant of the in-memory meeting, read live from
// StandInMeeting (so a user object keeps showing the current state).
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class CmmUser {
    private final int mConfInstType;
    private final long mNodeId;

    public CmmUser(int confInstType, long nodeId) {
        mConfInstType = confInstType;
        mNodeId = nodeId;
    }

    @NonNull
    private StandInMeeting.User user() {
        StandInMeeting m = StandInMeeting.get();
        StandInMeeting.User u = m.getUser(mNodeId);
        if (u == null) {
            u = m.getLeftUser(mNodeId);
        }
        return u != null ? u : GONE;
    }

    /** What a user who is not (or no longer) in the meeting reads as. */
    private static final StandInMeeting.User GONE = new StandInMeeting.User(0, null);

    public long getNodeId() {
        return mNodeId;
    }

    @Nullable
    public String getScreenName() {
        return user().screenName;
    }

    @Nullable
    public String getEmail() {
        return user().email;
    }

    public long getAttendeeID() {
        return mNodeId & 0xFFFF;
    }

    /** The same person has one GUID in every session (main meeting, breakout room). */
    @Nullable
    public String getUserGUID() {
        return "{" + mNodeId + "}";
    }

    @Nullable
    public String getSmallPicPath() {
        return null;
    }

    @Nullable
    public String getLocalPicPath() {
        return null;
    }

    public boolean isHost() {
        return user().host;
    }

    public boolean isCoHost() {
        return user().coHost;
    }

    public boolean isHostCoHost() {
        return user().host || user().coHost;
    }

    public boolean isBOModerator() {
        return false;
    }

    public boolean inSilentMode() {
        return user().silent;
    }

    public boolean isFailoverUser() {
        return false;
    }

    public boolean isViewOnlyUser() {
        return user().viewOnly;
    }

    public boolean isViewOnlyUserCanTalk() {
        return user().viewOnly && !user().muted;
    }

    public boolean getRaiseHandState() {
        return user().raisedHand;
    }

    public int getSkinTone() {
        return 0;
    }

    /** The emoji reaction (1..6) the user last sent; 0 none. */
    public int getEmojiReaction() {
        return user().emojiReaction;
    }

    /** 0 no audio, 1 connecting, 2 connected, 3 failed to connect. */
    public int getAudioConnectStatus() {
        return StandInMeeting.get().getAudioConnectStatus(mNodeId);
    }

    @Nullable
    public ConfAppProtos.CmmAudioStatus getAudioStatusObj() {
        StandInMeeting.User u = user();
        return ConfAppProtos.CmmAudioStatus.newBuilder()
                .setAudiotype(u.audioType)
                .setIsMuted(u.muted)
                .setIsTalking(u.talking)
                .build();
    }

    @Nullable
    public ConfAppProtos.CmmVideoStatus getVideoStatusObj() {
        return ConfAppProtos.CmmVideoStatus.newBuilder()
                .setIsSending(user().videoSending)
                .setResolution(user().videoSending ? (1280L << 16) | 720L : -1)
                .build();
    }

    /** Capability bits; all stand-in users are plain mobile clients. */
    public long getClientCapability() {
        return 0;
    }

    public int getUserAuthStatus() {
        return 0;
    }

    public boolean isH323User() {
        return false;
    }

    public boolean isMMRUser() {
        return false;
    }

    public boolean isMultiStreamUser() {
        return false;
    }

    public boolean isPureCallInUser() {
        return user().audioType == 1 && !user().videoSending;
    }

    public boolean isInterpreter() {
        return false;
    }

    public boolean isRecording() {
        return mNodeId == StandInMeeting.get().getRecorderId();
    }

    public boolean isSharingPureComputerAudio() {
        return mNodeId != 0 && mNodeId == StandInMeeting.get().getAudioShareUserId();
    }

    public boolean isUnencrypted() {
        return false;
    }

    public boolean supportSwitchCam() {
        return false;
    }
}
