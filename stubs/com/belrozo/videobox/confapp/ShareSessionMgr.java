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

    private static StandInMeeting meeting() {
        return StandInMeeting.get();
    }

    /** I start sharing my screen. */
    public boolean startShare() {
        return meeting().startShare(meeting().getMyNodeId());
    }

    public boolean stopShare() {
        return meeting().stopShare(meeting().getMyNodeId());
    }

    /** I start sharing my camera (live). */
    public boolean startCameraShare() {
        return meeting().startCameraShare();
    }

    /** My camera share shows this still picture in place of the live camera (null: live again). */
    public boolean setCameraSharePicture(@Nullable Bitmap picture) {
        return meeting().setCameraSharePicture(picture);
    }

    public boolean pauseShare() {
        return meeting().getShareUserId() == meeting().getMyNodeId() && meeting().setSharePaused(true);
    }

    public boolean resumeShare() {
        return meeting().getShareUserId() == meeting().getMyNodeId() && meeting().setSharePaused(false);
    }

    @Nullable
    public ConfAppProtos.ActiveShareUserInfo getActiveShareUserInfo() {
        long sharer = meeting().getShareUserId();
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
        long sharer = meeting().getShareUserId();
        boolean mine = sharer == meeting().getMyNodeId();
        if (sharer == 0 || (mine && !includeSelf)) {
            return 0;
        }
        if (meeting().isSharePaused()) {
            return 2;
        }
        return mine || meeting().isShareContentReceived() ? 3 : 1;
    }

    /** The state (as getShareStatus) of the share the meeting shows, mine included. */
    public int getVisibleShareStatus() {
        return getShareStatus(true);
    }

    public int getShareSessionType() {
        return meeting().getShareUserId() == 0 ? 0 : 1;
    }

    /** Who may share: 0 only the host, 1 everyone (the default), as the meeting was set up. */
    public int getShareSettingType() {
        return meeting().isOn("hostOnlyShare") ? 0 : 1;
    }

    public int getShareFocusMode() {
        return 0;
    }

    public int getConfinstType() {
        return mConfinstType;
    }

    @NonNull
    public VideoSize getShareDataResolution(long userId) {
        return userId != 0 && userId == meeting().getShareUserId() ? new VideoSize(1280, 720) : new VideoSize();
    }

    /** Who shares only their computer's sound (0 nobody). */
    public long getPureComputerAudioSharingUserID() {
        return meeting().getAudioShareUserId();
    }

    /** Someone else's computer sound share reaches me. */
    public boolean isViewingPureComputerAudio() {
        long sharer = meeting().getAudioShareUserId();
        return sharer != 0 && sharer != meeting().getMyNodeId();
    }

    public boolean presenterIsSharingAudio() {
        return false;
    }

    /** Starts remote control of the sharer's screen on a render view once I took control. */
    public boolean startRemoteControl(long renderInfo) {
        long sharer = meeting().getShareUserId();
        return sharer != 0 && sharer != meeting().getMyNodeId() && meeting().getRemoteControllerId() == meeting().getMyNodeId();
    }

    /** I take control of the sharer's screen (the sharer must have let me). */
    public boolean grabRemoteControl(int confInstType, long userId) {
        return userId == meeting().getMyNodeId() && meeting().takeRemoteControl(userId);
    }

    public boolean isRemoteController(int confInstType, long userId) {
        return userId != 0 && userId == meeting().getRemoteControllerId();
    }

    public boolean needPromptStopShareWhenSwitchRoom() {
        return meeting().getShareUserId() == meeting().getMyNodeId() && meeting().getShareUserId() != 0;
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
        return sharerId != 0 && sharerId == meeting().getShareUserId() && userId != 0
                && userId == meeting().getRemoteControlUserId();
    }

    /** Remote-control input goes to the sharer's machine while I control it (kind and values). */
    private boolean sendRemote(long renderInfo, @NonNull String event) {
        return meeting().sendRemoteInput(meeting().getMyNodeId(), event);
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
