// Stands in for the native meeting engine: what every conference instance does over the one
// in-memory meeting (StandInMeeting). An instance reaches the meeting only while it is the live one.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.audio.ConfResourceReleaser;
import com.belrozo.videobox.conf.confinst.ConfInstHandler;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;

public abstract class ZmBaseConfInst implements IConfInst, ConfResourceReleaser {
    protected final int mConfinstType;
    @NonNull
    private AudioSessionMgr mAudio;
    @NonNull
    private VideoSessionMgr mVideo;
    @NonNull
    private ShareSessionMgr mShare;
    @NonNull
    private final RecordMgr mRecord;
    @NonNull
    private final CmmUserList mUserList;

    protected ZmBaseConfInst(int confinstType) {
        mConfinstType = confinstType;
        mAudio = new AudioSessionMgr(confinstType);
        mVideo = new VideoSessionMgr(confinstType);
        mShare = new ShareSessionMgr(confinstType);
        mRecord = new RecordMgr(confinstType);
        mUserList = new CmmUserList(confinstType);
    }

    /** Whether this instance holds the meeting now. */
    protected abstract boolean isLive();

    @Nullable
    protected StandInMeeting meeting() {
        return isLive() ? StandInMeeting.get() : null;
    }

    @Override
    public int getConfinstType() {
        return mConfinstType;
    }

    @Nullable
    @Override
    public CmmUser getMyself() {
        StandInMeeting m = meeting();
        return m == null || m.getMyself() == null ? null : new CmmUser(mConfinstType, m.getMyNodeId());
    }

    @Nullable
    @Override
    public CmmUser getUserById(long userId) {
        StandInMeeting m = meeting();
        return m == null || m.getUser(userId) == null ? null : new CmmUser(mConfinstType, userId);
    }

    @Nullable
    @Override
    public CmmUserList getUserList() {
        return isLive() ? mUserList : null;
    }

    @Override
    public int getUserCount(boolean includeSelf) {
        StandInMeeting m = meeting();
        if (m == null) {
            return 0;
        }
        int n = m.activeUsers().size();
        return includeSelf || m.getMyself() == null ? n : n - 1;
    }

    @Override
    public int getClientWithoutOnHoldUserCount(boolean includeSelf) {
        StandInMeeting m = meeting();
        if (m == null) {
            return 0;
        }
        int n = 0;
        for (StandInMeeting.User u : m.activeUsers()) {
            if (!u.silent && (includeSelf || u.nodeId != m.getMyNodeId())) {
                n++;
            }
        }
        return n;
    }

    @Override
    public int getVideoUserCount() {
        StandInMeeting m = meeting();
        if (m == null) {
            return 0;
        }
        int n = 0;
        for (StandInMeeting.User u : m.activeUsers()) {
            if (u.videoSending) {
                n++;
            }
        }
        return n;
    }

    @Nullable
    @Override
    public String getTalkingUserName() {
        StandInMeeting m = meeting();
        if (m == null) {
            return null;
        }
        for (StandInMeeting.User u : m.activeUsers()) {
            if (u.talking) {
                return u.screenName;
            }
        }
        return null;
    }

    @Override
    public boolean noOneIsSendingVideo() {
        StandInMeeting m = meeting();
        return m == null || m.noOneIsSendingVideo();
    }

    @Nullable
    @Override
    public AudioSessionMgr getAudioObj() {
        return isLive() ? mAudio : null;
    }

    @Nullable
    @Override
    public VideoSessionMgr getVideoObj() {
        return isLive() ? mVideo : null;
    }

    @Nullable
    @Override
    public ShareSessionMgr getShareObj() {
        return isLive() ? mShare : null;
    }

    @Nullable
    @Override
    public RecordMgr getRecordMgr() {
        return isLive() ? mRecord : null;
    }

    @Nullable
    @Override
    public ConfInstHandler getConfInstSession(int sessionType) {
        switch (sessionType) {
            case 1:
                return mAudio;
            case 2:
                return mVideo;
            case 3:
                return mShare;
            default:
                return null;
        }
    }

    /**
     * Conference commands the app sends: 57 leave (keeping a phone call), 65/66 a Kubi stand
     * connected/disconnected, 119 start the webinar from practice, 130/131 let attendees see all
     * questions or not; Q&A options: 202/205 one question at a time on/off, 203/206 answers shown to
     * all on/off, 204/207 questions in random order on/off, 126/127 panelists may vote on/off;
     * 50 start the cloud recording, 52/53 pause/resume it (host or co-host).
     * Returns false for others and outside the meeting.
     */
    @Override
    public boolean handleConfCmd(int cmd) {
        StandInMeeting m = meeting();
        if (m == null || !m.isInMeeting()) {
            return false;
        }
        switch (cmd) {
            case 57:
                m.leave();
                return true;
            case 65:
            case 66:
                m.setOn("kubiConnected", cmd == 65);
                return true;
            case 119:
                // Starts a webinar from its practice session (held in the backstage): the host
                // takes everyone out of the backstage into the webinar.
                return m.isOn("isWebinar") && GRMgr.getInstance().isInGR()
                        && GRMgr.getInstance().moveAllLeaveGR(true);
            case 130:
            case 131:
                m.setOn("allowAttendeeViewAllQuestion", cmd == 130);
                return true;
            case 202:
            case 205:
                m.setOn("showOneQuestionOnce", cmd == 202);
                return true;
            case 203:
            case 206:
                m.setOn("showAnswerToAll", cmd == 203);
                return true;
            case 204:
            case 207:
                m.setOn("questionsInRandomOrder", cmd == 204);
                return true;
            case 126:
            case 127:
                m.setOn("allowPanelistVote", cmd == 126);
                return true;
            case 50:
                return m.startRecord();
            case 52:
            case 53:
                return m.canControlRecord() && m.setRecordPaused(cmd == 52);
            default:
                return false;
        }
    }

    /**
     * User commands: 1 the host hands the host role to the user, 24 the meeting's original host
     * takes the host role back, 41 raise a hand, 76 I start my video later (answering the host's request),
     * 48 admit a user from the waiting room (49 the same inside a breakout room). Others return
     * false.
     */
    @Override
    public boolean handleUserCmd(int cmd, long userId) {
        StandInMeeting m = meeting();
        if (m == null || !m.isInMeeting()) {
            return false;
        }
        StandInMeeting.User target = userId == 0 ? m.getMyself() : m.getUser(userId);
        if (target == null) {
            return false;
        }
        switch (cmd) {
            case 1:
                return m.makeHost(target.nodeId);
            case 24:
                if (!m.isOn("getOrginalHost") || target != m.getMyself() || target.host) {
                    return false;
                }
                m.giveHostTo(target);
                return true;
            case 41:
                return m.raiseHand(target.nodeId);
            case 76:
                return m.answerVideoLater();
            case 48:
            case 49:
                return m.admitFromWaitingRoom(target.nodeId);
            default:
                return false;
        }
    }

    @Override
    public void releaseConfResource() {
        mAudio = new AudioSessionMgr(mConfinstType);
        mVideo = new VideoSessionMgr(mConfinstType);
        mShare = new ShareSessionMgr(mConfinstType);
    }
}
