// Stands in for the native meeting engine: the video session of a conference instance (my camera
// video, the active/selected video user, far-end camera control, video settings).
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstHandler;
import com.belrozo.videobox.conference.jni.StandInMeeting;

import java.util.ArrayList;
import java.util.List;

public class VideoSessionMgr extends ConfInstHandler {
    private static final String[] CAMERAS = {"0", "1"};

    @Nullable
    private String mDefaultDevice = CAMERAS[1];
    private boolean mPreviewing;
    private boolean mManualMode;
    private long mSelectedUser;
    private boolean mAppActive = true;
    private boolean mKubiOn;
    private boolean mMirror;
    private boolean mHideNoVideoUsers;
    private boolean mStudioEffectPersist;
    private boolean mVideoFilterPersist;
    private int mRotation;
    /** userId -> id of the user controlling that user's camera. */
    private final java.util.HashMap<Long, Long> mCamController = new java.util.HashMap<>();

    public VideoSessionMgr(int confinstType) {
        super(confinstType);
    }

    @NonNull
    @Override
    protected String getTag() {
        return "VideoSessionMgr";
    }

    private static StandInMeeting meeting() {
        return StandInMeeting.get();
    }

    public boolean startMyVideo(long deviceHandle) {
        return meeting().setVideo(meeting().getMyNodeId(), true);
    }

    public boolean stopMyVideo(long deviceHandle) {
        return meeting().setVideo(meeting().getMyNodeId(), false);
    }

    public boolean isVideoStarted() {
        StandInMeeting.User me = meeting().getMyself();
        return me != null && me.videoSending;
    }

    public void onMyVideoStarted() {
        mPreviewing = false;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    /** Shows the camera's picture on the renderer of the handle (0: none); the camera becomes the default. */
    public boolean startPreviewDevice(long handle, @Nullable String deviceId) {
        if (handle == 0 || deviceId == null || deviceId.isEmpty()) {
            return false;
        }
        mDefaultDevice = deviceId;
        mPreviewing = true;
        return true;
    }

    public boolean stopPreviewDevice(long handle) {
        if (!mPreviewing) {
            return false;
        }
        mPreviewing = false;
        return true;
    }

    @Nullable
    public String getDefaultDevice() {
        return mDefaultDevice;
    }

    public void setDefaultDevice(@Nullable String deviceId) {
        mDefaultDevice = deviceId;
    }

    /** The cameras the engine can capture from (back "0", front "1"). */
    @NonNull
    public List<MediaDevice> getCamList() {
        List<MediaDevice> list = new ArrayList<>();
        for (String id : CAMERAS) {
            list.add(new MediaDevice(id, "0".equals(id) ? "Back camera" : "Front camera"));
        }
        return list;
    }

    public int getNumberOfCameras() {
        return CAMERAS.length;
    }

    public boolean switchCamera(@Nullable String deviceId) {
        for (String id : CAMERAS) {
            if (id.equals(deviceId) && !id.equals(mDefaultDevice)) {
                mDefaultDevice = id;
                return true;
            }
        }
        return false;
    }

    public boolean switchToNextCam() {
        int i = CAMERAS[0].equals(mDefaultDevice) ? 1 : 0;
        return switchCamera(CAMERAS[i]);
    }

    public boolean rotateDevice(int rotation, long handle) {
        if (mRotation == rotation) {
            return false;
        }
        mRotation = rotation;
        return true;
    }

    /** The user whose video is shown big: the one selected by hand, else whoever talks. */
    public long getActiveUserID() {
        if (mManualMode && mSelectedUser != 0) {
            return mSelectedUser;
        }
        for (StandInMeeting.User u : meeting().activeUsers()) {
            if (u.talking) {
                return u.nodeId;
            }
        }
        return 0;
    }

    /** A user's video: 2 sending, 1 not sending, 0 no such user in the meeting. */
    public int getVideoTypeByID(long userId) {
        StandInMeeting.User u = meeting().getUser(userId);
        return u == null ? 0 : u.videoSending ? 2 : 1;
    }

    public boolean isManualMode() {
        return mManualMode;
    }

    public boolean setManualMode(boolean manual, long userId) {
        mManualMode = manual;
        mSelectedUser = manual ? userId : 0;
        return true;
    }

    public long getSelectedUser() {
        return mSelectedUser;
    }

    public boolean isSelectedUser(long userId) {
        return mSelectedUser != 0 && mSelectedUser == userId;
    }

    public boolean isLeadShipMode() {
        return meeting().isOn("leadershipMode");
    }

    public boolean isInVideoFocusMode() {
        return meeting().isOn("videoFocusMode");
    }

    public boolean leaveVideoCompanionMode() {
        if (!meeting().isOn("isInVideoCompanionMode")) {
            return false;
        }
        meeting().setOn("isInVideoCompanionMode", false);
        return true;
    }

    public boolean needTurnOnVideoWhenCanResend() {
        return meeting().isOn("turnOnVideoWhenCanResend");
    }

    public boolean neverConfirmVideoPrivacyWhenJoinMeeting() {
        return !meeting().isOn("needConfirmVideoPrivacyWhenJoinMeeting");
    }

    public void setMobileAppActiveStatus(boolean active) {
        mAppActive = active;
    }

    public void turnKubiDeviceOnOFF(boolean on) {
        mKubiOn = on;
    }

    public void setHideNoVideoUserInWallView(boolean hide) {
        mHideNoVideoUsers = hide;
    }

    public boolean isStudioEffectSettingPersist() {
        return mStudioEffectPersist;
    }

    public void setStudioEffectSettingPersistImpl(boolean persist) {
        mStudioEffectPersist = persist;
    }

    public boolean isVideoFilterSettingPersist() {
        return mVideoFilterPersist;
    }

    public void setVideoFilterSettingPersistImpl(boolean persist) {
        mVideoFilterPersist = persist;
    }

    /** Mirror type of a render's video: 0 mirrored, 3 as the camera sees it. */
    public boolean setMirrorEffect(long renderInfo, int mirrorType) {
        mMirror = mirrorType == 0;
        return true;
    }

    public boolean isSmartVideoReplaceBackgroundOpened() {
        return meeting().isOn("smartVirtualBackground");
    }

    /** Handle of the virtual-background image store; 0 while I have no video session. */
    public long getVideoBgImageMgrHandle() {
        return meeting().getMyself() == null ? 0 : meeting().getMyNodeId();
    }

    @Nullable
    public String getBacksplashPath() {
        return meeting().getText("backsplashPath");
    }

    public int getMcVideoAction() {
        return 0;
    }

    /** Far-end camera control: a user may control another's camera once granted. */
    public boolean canControlltheCam(long userId) {
        Long controller = mCamController.get(userId);
        return controller != null && controller == meeting().getMyNodeId();
    }

    /** Who controls this user's camera (0 nobody); 0 means me. */
    public long whoControlTheCam(long userId) {
        long id = userId == 0 ? meeting().getMyNodeId() : userId;
        Long controller = mCamController.get(id);
        return controller == null ? 0 : controller;
    }

    /** 12 stop/decline control of my camera by userId, 13 approve it; either settles the user's ask. */
    public boolean handleFECCCmd(int cmd, long userId) {
        long me = meeting().getMyNodeId();
        if (cmd == 13) {
            if (meeting().getUser(userId) == null) {
                return false;
            }
            meeting().settleCameraControlAsk(userId);
            mCamController.put(me, userId);
            return true;
        }
        if (cmd == 12) {
            if (meeting().settleCameraControlAsk(userId)) {
                return true;
            }
            Long controller = mCamController.get(me);
            if (controller == null || (userId != 0 && controller != userId)) {
                return false;
            }
            mCamController.remove(me);
            return true;
        }
        return false;
    }

    /** Moves a camera I control (pan/tilt/zoom command in a direction). */
    public boolean handleFECCCmd(int cmd, long userId, int direction) {
        return canControlltheCam(userId);
    }

    /** In leadership mode, whether this user leads (the host does). */
    public boolean isLeaderofLeadMode(long userId) {
        StandInMeeting.User u = meeting().getUser(userId);
        return isLeadShipMode() && u != null && u.host;
    }

    public void setNeverConfirmVideoPrivacyWhenJoinMeeting(boolean never) {
        meeting().setOn("needConfirmVideoPrivacyWhenJoinMeeting", !never);
    }
}
