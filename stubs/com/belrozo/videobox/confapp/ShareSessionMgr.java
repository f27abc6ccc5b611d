// Stands in for the native meeting engine: the share session of a conference instance (who shares,
// my own screen share, pause/resume, remote control, annotation).
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoSize;
import com.belrozo.videobox.conf.confinst.ConfInstHandler;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

public class ShareSessionMgr extends ConfInstHandler {
    @NonNull
    private final AnnotationSession mAnnotation = new AnnotationSession();

    public ShareSessionMgr(int confinstType) {
        super(confinstType);
    }

    @NonNull
    @Override
    protected String getTag() {
        return "ShareSessionMgr";
    }

    private static StandInMeeting m() {
        return StandInMeeting.get();
    }

    /** I start sharing my screen. */
    public boolean startShare() {
        return m().startShare(m().getMyNodeId());
    }

    public boolean stopShare() {
        return m().stopShare(m().getMyNodeId());
    }

    /** I start sharing my camera (live). */
    public boolean startCameraShare() {
        return m().startCameraShare();
    }

    /** My camera share shows this still picture in place of the live camera (null: live again). */
    public boolean setCameraSharePicture(@Nullable Bitmap picture) {
        return m().setCameraSharePicture(picture);
    }

    public boolean pauseShare() {
        return m().getShareUserId() == m().getMyNodeId() && m().setSharePaused(true);
    }

    public boolean resumeShare() {
        return m().getShareUserId() == m().getMyNodeId() && m().setSharePaused(false);
    }

    @Nullable
    public ConfAppProtos.ActiveShareUserInfo getActiveShareUserInfo() {
        long sharer = m().getShareUserId();
        if (sharer == 0) {
            return null;
        }
        return ConfAppProtos.ActiveShareUserInfo.newBuilder()
                .setActiveUserID(sharer)
                .setConfInstType(mConfinstType)
                .build();
    }

    @Nullable
    public ConfAppProtos.ActiveShareUserInfo getActiveShareUserInfoByType(int confInstType) {
        return confInstType == mConfinstType ? getActiveShareUserInfo() : null;
    }

    /**
     * The state of the share session, for whoever shares: 0 nobody shares, 1 waiting (someone
     * else's share started, its first content has not reached me yet), 2 paused, 3 running. My own
     * share runs from its start (I make its content). Whose share it is, is told by the sharer id
     * (getActiveShareUserInfo) against my node id; includeSelf false leaves my own share out (0).
     */
    public int getShareStatus(boolean includeSelf) {
        long sharer = m().getShareUserId();
        boolean mine = sharer == m().getMyNodeId();
        if (sharer == 0 || (mine && !includeSelf)) {
            return 0;
        }
        if (m().isSharePaused()) {
            return 2;
        }
        return mine || m().isShareContentReceived() ? 3 : 1;
    }

    /** The state (as getShareStatus) of the share the meeting shows, mine included. */
    public int getVisibleShareStatus() {
        return getShareStatus(true);
    }

    public int getShareSessionType() {
        return m().getShareUserId() == 0 ? 0 : 1;
    }

    /** Who may share: 0 only the host, 1 everyone (the default), as the meeting was set up. */
    public int getShareSettingType() {
        return m().isOn("hostOnlyShare") ? 0 : 1;
    }

    public int getShareFocusMode() {
        return 0;
    }

    public int getConfinstType() {
        return mConfinstType;
    }

    @NonNull
    public VideoSize getShareDataResolution(long userId) {
        return userId != 0 && userId == m().getShareUserId() ? new VideoSize(1280, 720) : new VideoSize();
    }

    /** Who shares only their computer's sound (0 nobody). */
    public long getPureComputerAudioSharingUserID() {
        return m().getAudioShareUserId();
    }

    /** Someone else's computer sound share reaches me. */
    public boolean isViewingPureComputerAudio() {
        long sharer = m().getAudioShareUserId();
        return sharer != 0 && sharer != m().getMyNodeId();
    }

    public boolean presenterIsSharingAudio() {
        return false;
    }

    /** Starts remote control of the sharer's screen on a render view once I took control. */
    public boolean startRemoteControl(long renderInfo) {
        long sharer = m().getShareUserId();
        return sharer != 0 && sharer != m().getMyNodeId() && m().getRemoteControllerId() == m().getMyNodeId();
    }

    /** I take control of the sharer's screen (the sharer must have let me). */
    public boolean grabRemoteControl(int confInstType, long userId) {
        return userId == m().getMyNodeId() && m().takeRemoteControl(userId);
    }

    public boolean isRemoteController(int confInstType, long userId) {
        return userId != 0 && userId == m().getRemoteControllerId();
    }

    public boolean needPromptStopShareWhenSwitchRoom() {
        return m().getShareUserId() == m().getMyNodeId() && m().getShareUserId() != 0;
    }

    public boolean needPromptSaveAnnotationInBOWhenRecvShareFromMasterRoom() {
        return false;
    }

    @NonNull
    public AnnotationSession getAnnotationSession() {
        return mAnnotation;
    }

    /** Whether the sharer gave the user remote control of its screen. */
    public boolean hasRemoteControlPrivilegeWithUserId(long sharerId, long userId) {
        return sharerId != 0 && sharerId == m().getShareUserId() && userId != 0
                && userId == m().getRemoteControlUserId();
    }

    /** Remote-control input goes to the sharer's machine while I control it (kind and values). */
    private boolean sendRemote(long renderInfo, @NonNull String event) {
        return m().sendRemoteInput(m().getMyNodeId(), event);
    }

    public boolean remoteControlSingleTap(long renderInfo, int x, int y) {
        return sendRemote(renderInfo, "tap " + x + "," + y);
    }

    public boolean remoteControlDoubleTap(long renderInfo, int x, int y) {
        return sendRemote(renderInfo, "doubletap " + x + "," + y);
    }

    public boolean remoteControlLongPress(long renderInfo, int x, int y) {
        return sendRemote(renderInfo, "longpress " + x + "," + y);
    }

    public boolean remoteControlDoubleScroll(long renderInfo, float dx, float dy) {
        return sendRemote(renderInfo, "scroll " + dx + "," + dy);
    }

    public boolean remoteControlMouseMoveTo(long renderInfo, int x, int y) {
        return sendRemote(renderInfo, "move " + x + "," + y);
    }

    public boolean remoteControlCharInput(long renderInfo, @NonNull String text) {
        return sendRemote(renderInfo, "text " + text);
    }

    public boolean remoteControlKeyInput(long renderInfo, int key) {
        return sendRemote(renderInfo, "key " + key);
    }
}
