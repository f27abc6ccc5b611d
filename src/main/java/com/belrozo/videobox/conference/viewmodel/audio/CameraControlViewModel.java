/*
 * Manages the local camera during a meeting: it acts on camera permission results, switches and
 * rotates the camera, and handles FECC commands between participants. FECC results arrive through
 * handleUICommand. Command 20 switches the camera at once; other commands are queued in
 * pendingFeccRequests, and a live-data signal prompts the UI to call processFeccRequests, which
 * handles each by command code and then empties the queue. refreshFeccUi recomputes whether the
 * FECC toggle is enabled and active for the selected remote user; it runs after approvals,
 * declines, resets and user-status subevent 77. cameraRotation, cameraId and desktopModeEnabled
 * hold the rotation state; setCameraId, updateCameraRotation and the switch methods update them
 * before passing a rotation to the video session.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.audio.VideoStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfUserChecker;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.VideoFeccCmdResult;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.MeetingTextInfo;
import com.belrozo.videobox.conference.viewmodel.state.ScreenAvatarInfo;
import com.belrozo.videobox.conference.viewmodel.state.ToggleStateInfo2;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.share.ShareAppMgr;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class CameraControlViewModel extends BaseConfModel {
    /**
     * Holds FECC results queued by handleFeccMessage until processFeccRequests runs. They are
     * handled in arrival order, and the list is cleared after each pass.
     */
    @NonNull
    private List<VideoFeccCmdResult> pendingFeccRequests = new ArrayList<>();
    /**
     * detectDesktopMode sets this field. It starts false and keeps its previous value when the
     * reflective lookup fails.
     */
    private boolean desktopModeEnabled;
    /**
     * Holds the last rotation computed for the camera. setCameraId compares against it and skips
     * the work when the rotation is unchanged.
     */
    private int cameraRotation = 0;
    /**
     * Holds the camera index last passed to setCameraId; restartPreview and updateCameraRotation
     * reuse it.
     */
    private int cameraId = 0;

    public CameraControlViewModel(@NonNull ZmBaseConfViewModel model) {
        super(model);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmCameraControlModel";
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> command, @Nullable T data) {
        // The base class gets the first chance to handle the command. VIDEO_FECC_CMD is reported
        // as handled even when the payload is not a VideoFeccCmdResult, so it is never passed on.
        if (super.handleUICommand(command, data)) {
            return true;
        }

        if (command.getCmdInfo().getType() == ZmConfUICmdType.VIDEO_FECC_CMD) {
            if (data instanceof VideoFeccCmdResult) {
                handleFeccMessage((VideoFeccCmdResult) data);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onUserStatusChanged(int event, int subEvent, long lParam, int type) {
        if (super.onUserStatusChanged(event, subEvent, lParam, type)) {
            return true;
        }

        // This model consumes only subevent 77, by refreshing the FECC toggle; event, lParam and
        // type are ignored here.
        switch (subEvent) {
            case 77:
                refreshFeccUi();
                return true;
        }
        return false;
    }

    /**
     * Each known request code first calls ZMCameraMgr.onUserApproveCameraPermission. It then
     * resumes the action that needed the camera through a sibling model, looked up by class name:
     * 2001 starts the join preview, 2004 requests a camera share, 1016 updates video companion
     * mode and 1015 starts my video. Unknown codes do nothing, and a missing sibling model only
     * logs a warning.
     */
    public void onCameraPermissionGranted(int requestCode) {
        if (confViewModel == null) {
            WrongThreadReporter.logWarning("onGrantedCameraPermission");
            return;
        }

        if (requestCode == 2001) {
            ZMCameraMgr.onUserApproveCameraPermission();
            JoinConfirmViewModel joinConfirmViewModel =
                    (JoinConfirmViewModel) confViewModel.getConfModel(JoinConfirmViewModel.class.getName());
            if (joinConfirmViewModel != null) {
                joinConfirmViewModel.startPreview();
            } else {
                WrongThreadReporter.logWarning("onGrantedCameraPermission startCameraInPreviewVideo");
            }
        } else if (requestCode == 2004) {
            ZMCameraMgr.onUserApproveCameraPermission();
            ShareConfModel shareConfModel = (ShareConfModel) confViewModel.getConfModel(ShareConfModel.class.getName());
            if (shareConfModel != null) {
                shareConfModel.requestCameraShare();
            } else {
                WrongThreadReporter.logWarning("onGrantedCameraPermission startShareCamera");
            }
        } else if (requestCode == 1016) {
            ZMCameraMgr.onUserApproveCameraPermission();
            VideoConfModel videoConfViewModel = (VideoConfModel) confViewModel.getConfModel(VideoConfModel.class.getName());
            if (videoConfViewModel != null) {
                videoConfViewModel.updateVideoCompanionMode();
            } else {
                WrongThreadReporter.logWarning("onGrantedCameraPermission toggleVideoStatus");
            }
        } else if (requestCode == 1015) {
            ZMCameraMgr.onUserApproveCameraPermission();
            VideoConfModel videoConfViewModel = (VideoConfModel) confViewModel.getConfModel(VideoConfModel.class.getName());
            if (videoConfViewModel != null) {
                videoConfViewModel.startMyVideo();
            } else {
                WrongThreadReporter.logWarning("onGrantedCameraPermission startMyVideo");
            }
        }
    }

    /**
     * switchToCamera calls this with the code from AudioHelper.getSwitchErrorCode.
     */
    public void showCannotStartVideo(int statusCode) {
        ZmLiveData<Integer> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_CANNOT_START_VIDEO_DIALOG);
        if (liveData != null) {
            liveData.setValue(statusCode);
        }
    }

    public void showStartCameraFailed() {
        // The failure dialog is skipped while AudioHelper reports camera error 4.
        if (AudioHelper.hasCameraError(4)) {
            return;
        }
        ZmLiveData<Boolean> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    public boolean hasActiveCamera() {
        // Returns true when whoControlsCamera, asked with 0, returns a positive id.
        return VideoUtils.whoControlsCamera(0) > 0;
    }

    /**
     * All four conditions must hold: my video is being sent, there are at least two cameras,
     * isMultiUser is true, and no call prompt is due.
     */
    public boolean canShareCamera() {
        return VideoStatusMgr.getInstance().isSending()
                && VideoUtils.getCameraCount() >= 2
                && ConfInstMgr.isMultiUser()
                && !ConfStatusManager.getInstance().shouldShowCallPrompt();
    }

    public long getSelectedFeccUser() {

        if (ConfInstMgr.getInstance().getCurrentConfInst().getUserList() == null) {
            return 0L;
        }

        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        ConfUserChecker confUserChecker = ConfInstMgr.getInstance().getConfStatus();
        if (videoSessionMgr == null || confUserChecker == null) {
            return 0L;
        }

        long selectedUserId = videoSessionMgr.getSelectedUser();
        if (selectedUserId == 0L) {
            return 0L;
        }

        // Can't enable FECC if current viewing user is yourself
        if (confUserChecker.isMyself(selectedUserId)) {
            return 0L;
        }

        // Can't control a camera which is currently controlled by someone else
        long userIdOfCameraController = videoSessionMgr.whoControlTheCam(selectedUserId);
        if (userIdOfCameraController == 0L
                || confUserChecker.isMyself(userIdOfCameraController)) {
            return selectedUserId;
        }
        return 0L;
    }

    /**
     * Handles each result by command code. 11 starts a request prompt without looking the user up.
     * 14 posts the user's name to FECC_GIVE_UP. 13 goes to handleFeccApproval, and 12 goes to
     * handleFeccDecline with the result's reason. Null entries, unknown users and other codes are
     * skipped. The list is cleared only after the loop, so one pass consumes every queued result.
     */
    public void processFeccRequests() {
        if (pendingFeccRequests.isEmpty()) {
            return;
        }

        for (VideoFeccCmdResult item : pendingFeccRequests) {
            if (item == null) {
                continue;
            }

            int eventType = item.getCommand();
            long userId = item.getCommander();
            long reason = item.getReason();
            if (eventType == 11) {
                startFeccRequest(userId);
                continue;
            }

            CmmUser user = ConfInstMgr.getUserById(userId);
            if (user == null) {
                continue;
            }

            if (eventType == 14) {
                // other user give up control your camera
                ZmLiveData<String> liveData = getLiveData(ZmConfLiveDataType.FECC_GIVE_UP);
                if (liveData != null) {
                    liveData.setValue(StringUtils.safeString(user.getScreenName()));
                }
            } else if (eventType == 13) {
                handleFeccApproval(user, userId);
            } else if (eventType == 12) {
                handleFeccDecline(userId, reason);
            }
        }
        pendingFeccRequests.clear();
    }

    public void restartPreview() {
        VideoSessionMgr mgr = ConfInstMgr.getVideoObj();
        // The current camera id is applied again only while previewing or while video is started.
        // setCameraId itself does nothing more when the rotation has not changed.
        if (mgr != null && (mgr.isPreviewing() || mgr.isVideoStarted())) {
            setCameraId(cameraId);
        }
    }

    public void updateCameraRotation() {
        // In desktop mode the rotation comes from the orientation of camera cameraId; otherwise it
        // comes from the display rotation. Unlike setCameraId, this method always pushes the
        // rotation to the device.
        detectDesktopMode();
        if (desktopModeEnabled) {
            cameraRotation = VideoUtils.getRotationForCamera(false, cameraId);
        } else {
            cameraRotation = VideoUtils.getDisplayRotation(VideoBoxApplication.getNonNullInstance(), false);
        }
        rotateCamera(cameraRotation);
    }

    public void refreshFeccUi() {

        // A ToggleStateInfo2 is posted on every path. It is disabled when there is no eligible
        // user, the user cannot be found, or canApproveFecc fails. Otherwise it is enabled, and
        // active only when the user has FECC capability and is sending video, so a user who can
        // only switch cameras gets an enabled but inactive toggle.
        long candidateUserId = getSelectedFeccUser();
        ToggleStateInfo2 toggleStateInfo2 = new ToggleStateInfo2();
        ZmLiveData<ToggleStateInfo2> liveData = getLiveData(ZmConfLiveDataType.REFRESH_FECC_UI);
        if (candidateUserId == 0) {
            toggleStateInfo2.setEnabled(false);
            if (liveData != null) {
                liveData.setValue(toggleStateInfo2);
            }
            return;
        }

        CmmUser user = ConfInstMgr.getUserById(candidateUserId);
        if (user == null) {
            toggleStateInfo2.setEnabled(false);
            if (liveData != null) {
                liveData.setValue(toggleStateInfo2);
            }
            return;
        }

        if (canApproveFecc(candidateUserId)) {
            boolean hasFeccCapability = hasFeccCapability(candidateUserId);
            ConfAppProtos.CmmVideoStatus videoStatus = user.getVideoStatusObj();
            boolean isSending = videoStatus != null && videoStatus.getIsSending();
            toggleStateInfo2.setEnabled(true);
            toggleStateInfo2.setActive(hasFeccCapability && isSending);
            if (liveData != null) {
                liveData.setValue(toggleStateInfo2);
            }
        } else {
            toggleStateInfo2.setEnabled(false);
            if (liveData != null) {
                liveData.setValue(toggleStateInfo2);
            }
        }
    }

    public boolean giveUpControl() {
        // Sends command 12 for whoever controls the camera, as whoControlTheCam(0) reports.
        // Returns false and sends nothing when there is no session or no controller.
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        long userId = videoSessionMgr.whoControlTheCam(0);
        if (userId == 0) {
            return false;
        }
        videoSessionMgr.handleFECCCmd(12, userId);
        return true;
    }

    /**
     * Switches to the next camera and updates the rotation.
     */
    public boolean switchCamera() {
        // Needs more than one camera. IN_SCENE_BEFORE_SWITCH_CAMERA is set true before the switch
        // and false after it, so observers can wrap the switch. A failed switch while video is not
        // started shows a toast. The return value comes from rotateDevice, not from the switch.
        VideoSessionMgr mVideoMgr = ConfInstMgr.getVideoObj();
        if (mVideoMgr == null || mVideoMgr.getNumberOfCameras() <= 1) {
            return false;
        }

        ConfDataHelper.getInstance().setIsVideoOnBeforeShare(false);
        ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA);
        if (liveData != null) {
            liveData.setValue(true);
        }

        if (!mVideoMgr.switchToNextCam() && !mVideoMgr.isVideoStarted()) {
            ZmLiveData<Boolean> startCameraLiveData = getLiveData(
                    ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED_USING_TOAST);
            if (startCameraLiveData != null) {
                startCameraLiveData.setValue(true);
            }
        }

        ZmLiveData<Boolean> afterSwitchLiveData = getLiveData(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA);
        if (afterSwitchLiveData != null) {
            afterSwitchLiveData.setValue(false);
        }

        cameraRotation = VideoUtils.getDisplayRotation(VideoBoxApplication.getNonNullInstance(), true);
        return rotateCamera(cameraRotation);
    }

    /**
     * Converts the rotation with rotationToIndex, applies it with rotateDevice(idx, 0) and posts
     * the index, not the raw rotation, to MY_VIDEO_ROTATION_CHANGED. Returns false only when there
     * is no video session; otherwise returns rotateDevice's result.
     */
    private boolean rotateCamera(int rotation) {
        VideoSessionMgr mVideoMgr = ConfInstMgr.getVideoObj();
        if (mVideoMgr == null) {
            return false;
        }

        int idx = VideoUtils.rotationToIndex(rotation);
        boolean value = mVideoMgr.rotateDevice(idx, 0);
        ZmLiveData<Integer> liveData = getLiveData(ZmConfLiveDataType.MY_VIDEO_ROTATION_CHANGED);
        if (liveData != null) {
            liveData.setValue(idx);
        }
        return value;
    }

    /**
     * Posts the user's screen name to FECC_USER_CONTROL_MY_CAM. Does nothing when there is no
     * video session or the user is unknown.
     */
    private void notifyUserControlCam(long userId) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        CmmUser user = ConfInstMgr.getUserById(userId);
        if (user == null) {
            return;
        }

        ZmLiveData<String> liveData = getLiveData(ZmConfLiveDataType.FECC_USER_CONTROL_MY_CAM);
        if (liveData != null) {
            liveData.setValue(StringUtils.safeString(user.getScreenName()));
        }
    }

    /**
     * All conditions must hold: the main conference model exists and is connected, the user
     * exists, the session is in manual mode with this user selected, and the user has FECC
     * capability or can switch cameras.
     */
    private boolean canApproveFecc(long userId) {
        ConfMainViewModel confMainViewModel;
        if (confViewModel == null) {
            return false;
        } else {
            confMainViewModel = (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
        }
        if (confMainViewModel == null) {
            WrongThreadReporter.logWarning("sinkConfRecordStatus");
        }
        if (confMainViewModel == null || !confMainViewModel.getConfState().isConnected()) {
            return false;
        }
        CmmUser user = ConfInstMgr.getUserById(userId);
        if (user == null) {
            return false;
        }
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        if (!videoSessionMgr.isManualMode()) {
            return false;
        }
        if (!videoSessionMgr.isSelectedUser(userId)) {
            return false;
        }
        boolean hasFeccCapability = hasFeccCapability(userId);
        boolean canSwitchCamera = canSwitchCamera(userId);
        return (hasFeccCapability || canSwitchCamera);
    }

    /**
     * Works like switchCamera but targets one camera id. A non-zero switch error code shows the
     * cannot-start dialog with that code and skips the switch. A failed switch while video is not
     * started shows the start-camera-failed dialog. The rotation is then computed from that camera
     * id and always applied.
     */
    public void switchToCamera(@NonNull String id) {
        VideoSessionMgr mVideoMgr = ConfInstMgr.getVideoObj();
        if (mVideoMgr == null) {
            return;
        }

        ConfDataHelper.getInstance().setIsVideoOnBeforeShare(false);
        ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA);
        if (liveData != null) {
            liveData.setValue(true);
        }

        int ret = AudioHelper.getSwitchErrorCode();
        if (ret != 0) {
            showCannotStartVideo(ret);
        } else {
            if (!mVideoMgr.switchCamera(id) && !mVideoMgr.isVideoStarted()) {
                showStartCameraFailed();
            }
        }

        ZmLiveData<Boolean> afterSwitchLiveData = getLiveData(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA);
        if (afterSwitchLiveData != null) {
            afterSwitchLiveData.setValue(false);
        }
        cameraRotation = VideoUtils.getCameraRotation(VideoBoxApplication.getNonNullInstance(), id);
        rotateCamera(cameraRotation);
    }

    /**
     * User id 0 is ignored. The main scene is switched first. Manual mode is then enabled only
     * when the user is not already selected, so a repeated approval does not enable it twice.
     */
    private void selectFeccUser(long userId) {
        if (userId == 0) {
            return;
        }

        ConfMainViewModel confMainViewModel;
        if (confViewModel == null) {
            return;
        } else {
            confMainViewModel = (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
        }

        if (confMainViewModel == null) {
            WrongThreadReporter.logWarning("onFeccUserApproved");
            return;
        }
        ZmSceneUIInfo sceneUIInfo = new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(1, null));
        confMainViewModel.switchScene(sceneUIInfo);

        VideoSessionMgr videoSessionMgr = ConfInstMgr.getInstance().getCurrentConfInst().getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }

        if (videoSessionMgr.isSelectedUser(userId)) {
            return;
        }
        VideoUtils.enableManualMode(userId);
    }

    /**
     * The id is stored even when nothing else changes. The rotation is computed as in
     * updateCameraRotation, but with true as the argument. If it equals cameraRotation the method
     * returns early. Otherwise the share view gets the new value, the value is stored and applied
     * to the device, and any active share is stopped.
     */
    public void setCameraId(int id) {
        cameraId = id;
        int rotation;
        if (desktopModeEnabled) {
            rotation = VideoUtils.getRotationForCamera(true, id);
        } else {
            rotation = VideoUtils.getDisplayRotation(VideoBoxApplication.getNonNullInstance(), true);
        }

        if (cameraRotation == rotation) {
            return;
        }

        ZmLiveData<Integer> liveData = getLiveData(ZmShareLiveDataType.SHAREVIEW_ONROTATIONCHANGE);
        if (liveData != null) {
            liveData.setValue(rotation);
        }

        cameraRotation = rotation;
        rotateCamera(rotation);

        if (ShareAppMgr.getInstance().isSharing()) {
            ShareAppMgr.getInstance().stopShare();
        }
    }

    /**
     * Approving sends 13 and first tells the UI that the user now controls my camera; declining
     * sends 12. Nothing happens when there is no session.
     */
    public void handleFeccCmd(boolean approve, long userId) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        if (approve) {
            notifyUserControlCam(userId);
        }
        videoSessionMgr.handleFECCCmd(
                approve ? 13 : 12,
                userId);
    }


    /**
     * Returns true only when the user's video status reports a positive cam FECC value and the
     * session says the camera can be controlled. Returns false when the session, the user or the
     * status is missing.
     */
    private boolean hasFeccCapability(long userId) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        CmmUser user = ConfInstMgr.getUserById(userId);
        if (user == null) {
            return false;
        }
        ConfAppProtos.CmmVideoStatus videoSatus = user.getVideoStatusObj();
        if (videoSatus == null) {
            return false;
        }
        int bSupportCamFECC = videoSatus.getCamFecc();
        boolean bControllable = videoSessionMgr.canControlltheCam(userId);
        return bSupportCamFECC > 0 && bControllable;
    }

    /**
     * Same checks as hasFeccCapability, but it tests the user's switch-camera support instead of
     * the FECC value.
     */
    private boolean canSwitchCamera(long userId) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        CmmUser user = ConfInstMgr.getUserById(userId);
        if (user == null) {
            return false;
        }
        boolean  supportSwithcCam = user.supportSwitchCam();
        return supportSwithcCam && videoSessionMgr.canControlltheCam(userId);
    }

    private void startFeccRequest(long userId) {
        // When Kubi is enabled in the context, only the control notice is posted. Otherwise a
        // prompt is posted: its meeting-number field holds the requester id and its title holds
        // the requester's name. If someone already controls the camera, the subtitle names that
        // controller; if the controller cannot be found, the title is left unset as well.
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext != null && confContext.isKubiEnabled()) {
            notifyUserControlCam(userId);
        } else {
            CmmUser user = ConfInstMgr.getUserById(userId);
            if (user == null) {
                return;
            }
            MeetingTextInfo meetingTextInfo = new MeetingTextInfo();
            meetingTextInfo.setMeetingNumber(userId);
            long controllerId = getCamController();
            if (controllerId == 0) {
                meetingTextInfo.setTitle(StringUtils.safeString(user.getScreenName()));
            } else {
                CmmUser controller = ConfInstMgr.getUserById(controllerId);
                if (controller != null) {
                    meetingTextInfo.setTitle(StringUtils.safeString(user.getScreenName()));
                    meetingTextInfo.setSubtitle(StringUtils.safeString(controller.getScreenName()));
                }
            }
            ZmLiveData<MeetingTextInfo> liveData = getLiveData(ZmConfLiveDataType.FECC_USER_REQEST_CONTROL_MY_CAM);
            if (liveData != null) {
                liveData.setValue(meetingTextInfo);
            }
        }
    }

    private void detectDesktopMode() {
        // Reads the app Configuration by reflection. Desktop mode is on when the static field
        // SEM_DESKTOP_MODE_ENABLED equals the instance field semDesktopModeEnabled. Where these
        // fields do not exist the lookup throws, and the catch keeps the earlier value.
        Configuration config = VideoBoxApplication.getNonNullInstance().getResources().getConfiguration();
        try {
            Class<?> confClass = config.getClass();
            Field fieldDesktopMode = confClass.getField("SEM_DESKTOP_MODE_ENABLED");
            if (fieldDesktopMode.getInt(confClass) == confClass.getField("semDesktopModeEnabled").getInt(config)) {
                desktopModeEnabled = true;
            } else {
                desktopModeEnabled = false;
            }
        } catch (Exception e) {
            // keep the previous value
        }
    }

    private long getCamController() {
        // Returns the id of whoever controls my camera, asked with 0, or 0 when there is no
        // session.
        VideoSessionMgr mgr = ConfInstMgr.getVideoObj();
        return mgr != null ? mgr.whoControlTheCam(0) : 0L;
    }

    private void resetCameraState() {
        // Does nothing without the parent view model. Otherwise it leaves manual mode and posts
        // the FECC toggle again.
        if (confViewModel == null) {
            return;
        }

        VideoUtils.stopManualMode();
        refreshFeccUi();
    }

    private void handleFeccMessage(@NonNull VideoFeccCmdResult cmdResult) {
        // Command 13 first asks the UI to return to the main conference view, and is then queued
        // like any other command except 20. Command 20 switches the camera at once, but only when
        // video is started, no special share is active and FECC_SWITCH_CAMERA_AX has active
        // observers; on success it posts whether the new camera faces front. Other commands are
        // queued only when the VIDEO_FECC_CMD live data exists, so without it they are dropped.
        if (cmdResult.getCommand() == 13) {
            ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.RETURN_TO_CONF_MAIN);
            if (liveData != null) {
                liveData.setValue(true);
            }
        }

        if (cmdResult.getCommand() == 20) {
            final VideoSessionMgr mgr = ConfInstMgr.getVideoObj();
            if (mgr == null || !mgr.isVideoStarted() || ShareUtils.isSpecialShareActive()) {
                return;
            }

            ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.FECC_SWITCH_CAMERA_AX);
            if (liveData != null && liveData.hasActiveObservers()) {
                boolean bRet = switchCamera();
                if (bRet) {
                    liveData.setValue(VideoUtils.getCameraFacing(true)
                            == ZMCameraCharacteristic.FACING_FRONT);
                }
            }
        } else {
            ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.VIDEO_FECC_CMD);
            if (liveData != null) {
                pendingFeccRequests.add(cmdResult);
                liveData.setValue(true);
            }
        }
    }

    private void handleFeccApproval(@NonNull CmmUser user, long userId) {
        // With two or fewer users, counted with true, manual mode is enabled directly and no
        // approval notice is posted. In larger meetings the user must have FECC capability or be
        // able to switch cameras; then the approval is announced and the user is selected. The
        // toggle is refreshed in both cases.
        if (ConfInstMgr.getUserCount(true) <= 2) {
            VideoUtils.enableManualMode(userId);
        } else if (hasFeccCapability(userId) || canSwitchCamera(userId)) {
            ZmLiveData<String> liveData = getLiveData(ZmConfLiveDataType.FECC_APPROVED);
            if (liveData != null) {
                liveData.setValue(StringUtils.safeString(user.getScreenName()));
            }
            selectFeccUser(userId);
        }
        refreshFeccUi();
    }

    /**
     * The second argument is the result's reason. Reason 3 only resets the camera state. Reason 4
     * fills the info with the name of whoever controls the requested camera and with the
     * requester's name. Reason 5 and any other reason fill in only the requester's name. Fields
     * stay unset when a needed user is missing, but the info is still posted before the reset.
     */
    private void handleFeccDecline(long userId, long time) {
        ScreenAvatarInfo screenAvatarInfo = new ScreenAvatarInfo();
        CmmUser user = ConfInstMgr.getUserById(userId);
        if (time == 3) {
            resetCameraState();
            return;
        }
        if (time == 4) {
            VideoSessionMgr mgr = ConfInstMgr.getVideoObj();
            if (mgr != null) {
                long controllerId = mgr.whoControlTheCam(userId);
                CmmUser controller = ConfInstMgr.getUserById(controllerId);
                if (user != null && controller != null) {
                    screenAvatarInfo.setTime(time);
                    screenAvatarInfo.setScreenName(StringUtils.safeString(controller.getScreenName()));
                    screenAvatarInfo.setAvatarPath(StringUtils.safeString(user.getScreenName()));
                }
            }
        } else if (time == 5) {
            if (user != null) {
                screenAvatarInfo.setTime(time);
                screenAvatarInfo.setScreenName(StringUtils.safeString(user.getScreenName()));
            }
        } else {
            if (user != null) {
                screenAvatarInfo.setTime(time);
                screenAvatarInfo.setScreenName(StringUtils.safeString(user.getScreenName()));
            }
        }
        ZmLiveData<ScreenAvatarInfo> liveData = getLiveData(ZmConfLiveDataType.FECC_DECLINE_DBY_OTHER);
        if (liveData != null) {
            liveData.setValue(screenAvatarInfo);
        }
        resetCameraState();
    }
}
