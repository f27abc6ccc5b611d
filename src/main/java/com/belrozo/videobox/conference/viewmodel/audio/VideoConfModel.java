/*
 * Turns user, multi-user, status and UI events from the conference into ZmLiveData notifications,
 * and drives the local camera through the video session manager: start, mute or unmute, auto start
 * and companion-mode switching. Each incoming handler first offers the event to the base model and
 * handles it here only when the base declines; it returns true when it consumes the event. The
 * field activeVideoTracker holds the active video user and active speaker for each conference
 * instance, so repeat notifications can be skipped and the deck can be rebuilt by comparing
 * against VideoStatusMgr. Work that belongs to other screens is handed to sibling models (main,
 * camera control, scene), found by class name on confViewModel; if one is missing, a warning is
 * logged and that step is skipped.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.audio.VideoStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfUserChecker;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.viewmodel.model.scene.MainSceneModel;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfContext;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.ActiveUserInfo;
import com.belrozo.videobox.conference.viewmodel.state.ToggleStateInfo2;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.tracking.MeetingTrack;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.List;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class VideoConfModel extends BaseConfModel {

    /**
     * Per-instance record of the last active video user and active speaker. updateActiveVideoUser
     * compares against it so ACTIVE_VIDEO_CHANGED fires only on a real change. initDeckVideo
     * compares it with the state in VideoStatusMgr and replays whatever differs.
     */
    @NonNull
    private ActiveUserInfo activeVideoTracker = new ActiveUserInfo();

    public VideoConfModel(@NonNull ZmBaseConfViewModel parentViewModel) {
        super(parentViewModel);
    }

    @Override
    @NonNull
    protected String getModelName() {
        return "ZmVideoConfModel";
    }

    /**
     * Each event code reads the conf-command ZmLiveData stored under the same number. Unknown
     * codes return false so the caller knows the event went unconsumed.
     */
    @Override
    public boolean onUserStatusChanged(int confInstType, int event, long result, int cmdType) {
        if (super.onUserStatusChanged(confInstType, event, result, cmdType)) {
            return true;
        }
        switch (event) {
            case 7:
                ZmLiveData<UserInstTypeInfo> userEventLiveData = getConfCmdLiveData(7);
                if (userEventLiveData != null) {
                    userEventLiveData.postValue(new UserInstTypeInfo(confInstType, result));
                }
                break;
            // Event 11 goes through handleUserVideoChanged, which drops users in silent mode
            // before anything is recorded or posted.
            case 11:
                handleUserVideoChanged(new UserInstTypeInfo(confInstType, result));
                break;
            case 19:
                ZmLiveData<UserInstTypeInfo> userStatusLiveData = getConfCmdLiveData(19);
                if (userStatusLiveData != null) {
                    userStatusLiveData.setValue(new UserInstTypeInfo(confInstType, result));
                }
                break;
            // Events 25 and 26 are gated by whether local video is running: 25 is acted on only
            // while it runs, 26 only while it is stopped.
            case 25:
                postVideoEvent(new UserInstTypeInfo(confInstType, result));
                break;
            case 26:
                postVideoNotStarted(new UserInstTypeInfo(confInstType, result));
                break;
            case 59:
                ZmLiveData<UserInstTypeInfo> userInfoLiveData = getConfCmdLiveData(59);
                if (userInfoLiveData != null) {
                    userInfoLiveData.setValue(new UserInstTypeInfo(confInstType, result));
                }
                // also notifies the main model, as for event 58
            case 58:
                if (confViewModel != null) {
                    // The main model is found by class name. If it is absent, the order change is
                    // not applied and only a warning is logged.
                    ConfMainViewModel mainViewModel = (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
                    if (mainViewModel != null) {
                        mainViewModel.onUserVideoOrderChanged();
                    } else {
                        WrongThreadReporter.logWarning("onUserStatusChanged");
                    }
                }
                break;

            // Clears the cached started and on-before-share flags, and only when the session
            // reports that video is no longer running.
            case 75:
                resetVideoState();
                break;

            case 76:
                postUserScreenName(confInstType, result);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onUsersStatusChanged(int confInstType, boolean isMainConfUnit, int event, @NonNull List<Long> userLists) {
        boolean ret = super.onUsersStatusChanged(confInstType, isMainConfUnit, event, userLists);
        if (ret) {
            return true;
        }
        ret = true;
        switch (event) {
            case 5:
                onVideoStatusChanged(new UserInstTypeListInfo(confInstType, userLists));
                break;
            case 17:
                ZmLiveData<UserInstTypeListInfo> spotlightData = getConfCmdLiveData(17);
                // Spotlight lists are dropped when no observer is active; they are not kept for a
                // later subscriber.
                if (spotlightData != null && spotlightData.hasActiveObservers()) {
                    spotlightData.setValue(new UserInstTypeListInfo(confInstType, userLists));
                }
                break;
            case 18:
                ZmLiveData<UserInstTypeListInfo> unspotlightData = getConfCmdLiveData(18);
                if (unspotlightData != null && unspotlightData.hasActiveObservers()) {
                    unspotlightData.setValue(new UserInstTypeListInfo(confInstType, userLists));
                }
                break;

            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Sends a status command to the conf-status ZmLiveData with the same code. The payload depends
     * on the code: the command's result as a Long for 7, 142, 143 and 144, the conference instance
     * type for 22 and 200, and true for the rest. Only code 17 also requires an active observer.
     * Unknown codes return false, so handleUICommand reports the message as unhandled.
     */
    private boolean handleStatusCommand(int confInstType, @NonNull CmdResult cmdResult) {
        switch (cmdResult.getCmd()) {
            case 7: {
                ZmLiveData<Long> liveData = getConfStatusLiveData(7);
                if (liveData != null) {
                    liveData.setValue(cmdResult.getResult());
                }
                break;
            }
            case 17: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(17);
                if (liveData != null && liveData.hasActiveObservers()) {
                    liveData.setValue(true);
                }
                break;
            }
            case 19: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(19);
                if (liveData != null) {
                    liveData.postValue(true);
                }
                break;
            }
            case 215: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(215);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                break;
            }
            case 21: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(21);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                break;
            }
            case 22: {
                ZmLiveData<Integer> liveData = getConfStatusLiveData(22);
                if (liveData != null) {
                    liveData.setValue(confInstType);
                }
                break;
            }
            case 200: {
                ZmLiveData<Integer> liveData = getConfStatusLiveData(200);
                if (liveData != null) {
                    liveData.postValue(confInstType);
                }
                break;
            }
            case 201: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(201);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                break;
            }
            case 212: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(212);
                if (liveData != null) {
                    liveData.postValue(true);
                }
                break;
            }
            case 213: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(213);
                if (liveData != null) {
                    liveData.postValue(true);
                }
                break;
            }
            case 142: {
                ZmLiveData<Long> liveData = getConfStatusLiveData(142);
                if (liveData != null) {
                    liveData.setValue(cmdResult.getResult());
                }
                break;
            }
            case 143: {
                ZmLiveData<Long> liveData = getConfStatusLiveData(143);
                if (liveData != null) {
                    liveData.setValue(cmdResult.getResult());
                }
                break;
            }
            case 144: {
                ZmLiveData<Long> liveData = getConfStatusLiveData(144);
                if (liveData != null) {
                    liveData.setValue(cmdResult.getResult());
                }
                break;
            }
            case 145: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(145);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                break;
            }
            case 167: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(167);
                if (liveData != null) {
                    liveData.postValue(true);
                }
                break;
            }
            case 168: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(168);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                break;
            }
            case 169: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(169);
                if (liveData != null) {
                    liveData.postValue(true);
                }
                break;
            }
            case 170: {
                ZmLiveData<Boolean> liveData = getConfStatusLiveData(170);
                if (liveData != null) {
                    liveData.postValue(true);
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Returns early on an empty user list, so nothing refreshes and no observer is told.
     */
    protected void onVideoStatusChanged(@NonNull UserInstTypeListInfo userInstTypeListInfo) {
        List<Long> userList = userInstTypeListInfo.getUserIds();
        if (userList.isEmpty()) {
            return;
        }

        boolean isCameraControlOn = false;
        // Camera control counts as on only when the default context exists and reports support for
        // it.
        IDefaultConfContext defDefaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defDefaultConfContext != null && defDefaultConfContext.isMeetingSupportCameraControl()) {
            isCameraControlOn = true;
        }
        if (isCameraControlOn) {
            boolean containsOtherUser = false;
            // When no checker exists for the list's instance, containsOtherUser stays false and
            // the FECC UI is not refreshed.
            ConfUserChecker userChecker = ConfInstMgr.getInstance().getConfStatus(userInstTypeListInfo.getInstType());
            if (userChecker != null) {
                // The FECC UI needs refreshing only for changes to other users. A list of just my
                // own id skips it; a list of my id and one other id triggers it.
                for (Long userId : userList) {
                    if (!userChecker.isMyself(userId)) {
                        containsOtherUser = true;
                        break;
                    }
                }
            }
            if (containsOtherUser && confViewModel != null) {
                CameraControlViewModel cameraControlViewModel = (CameraControlViewModel) confViewModel.getConfModel(CameraControlViewModel.class.getName());
                if (cameraControlViewModel != null) {
                    cameraControlViewModel.refreshFeccUi();
                } else {
                    WrongThreadReporter.logWarning("sinkVideoStatusChanged");
                }
            }
        }

        // The scene is re-initialised only when the list was actually delivered to an active
        // observer.
        ZmLiveData<UserInstTypeListInfo> videoStatusLiveData = getConfCmdLiveData(5);
        if (videoStatusLiveData != null && videoStatusLiveData.hasActiveObservers()) {
            videoStatusLiveData.setValue(userInstTypeListInfo);
            if (confViewModel != null) {
                ConfMainViewModel mainViewModel = (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
                if (mainViewModel != null) {
                    mainViewModel.initScene();
                } else {
                    WrongThreadReporter.logWarning("sinkVideoStatusChanged");
                }
            }
        }
    }

    /**
     * Nothing is posted when the user cannot be found. A null screen name goes through
     * StringUtils.safeString before it reaches the observer.
     */
    private void postUserScreenName(int confInstType, long result) {
        CmmUser userInfo = ConfInstMgr.getUserById(confInstType, result);
        if (userInfo == null) {
            return;
        }
        ZmLiveData<String> zmLiveData = getConfCmdLiveData(76);
        if (zmLiveData != null) {
            zmLiveData.setValue(StringUtils.safeString(userInfo.getScreenName()));
        }
    }

    private void resetVideoState() {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        if (!videoSessionMgr.isVideoStarted()) {
            ConfDataHelper.getInstance().setMyVideoStarted(false);
            ConfDataHelper.getInstance().setIsVideoOnBeforeShare(false);
        }
    }

    /**
     * CONF_CMD_STATUS_CHANGED counts as handled only when data is a CmdResult with a known code.
     * The other three listed types always count as handled, even when nothing observes them or the
     * data has the wrong type.
     */
    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> cmdMessage, @Nullable T data) {
        if (super.handleUICommand(cmdMessage, data)) {
            return true;
        }
        boolean handled = false;
        switch (cmdMessage.getCmdInfo().getType()) {
            case CONF_CMD_STATUS_CHANGED:
                if (data instanceof CmdResult) {
                    handled = handleStatusCommand(cmdMessage.getCmdInfo().getConfInstType(), (CmdResult) data);
                }
                break;
            case MY_VIDEO_STATUS_CHANGED:

                ZmLiveData<Boolean> cameraSwitchable = getLiveData(ZmConfUICmdType.MY_VIDEO_STATUS_CHANGED);
                // The FECC UI refresh and the notification both require an active observer;
                // without one, the command is still reported as handled.
                if (cameraSwitchable != null && cameraSwitchable.hasActiveObservers()) {
                    if (confViewModel != null) {
                        CameraControlViewModel viewModel = (CameraControlViewModel) confViewModel.getConfModel(CameraControlViewModel.class.getName());
                        if (viewModel != null) {
                            viewModel.refreshFeccUi();
                        } else {
                            WrongThreadReporter.logWarning("handleUICommand");
                        }
                    }
                    cameraSwitchable.setValue(true);
                }
                handled = true;
                break;
            case ACTION_SHOW_HIDE_MYSELF:
                if (data instanceof Integer) {
                    // A positive value shows my own tile in gallery view; zero or a negative value
                    // hides it.
                    ConfDataHelper.getInstance().setmIsShowMyVideoInGalleryView((Integer) data > 0);
                    ZmLiveData<Boolean> myselfLiveData = getLiveData(ZmConfUICmdType.ACTION_SHOW_HIDE_MYSELF);
                    if (myselfLiveData != null) {
                        myselfLiveData.setValue(true);
                    }
                }
                handled = true;
                break;
            case ACTION_SHOW_HIDE_VIDEO_PARTICIPANTS:
                if (data instanceof Integer) {
                    VideoSessionMgr videoMgr = ConfInstMgr.getInstance().getDefaultConfInst().getVideoObj();
                    if (videoMgr != null) {
                        // A positive value hides participants who have no video in the wall view.
                        videoMgr.setHideNoVideoUserInWallView((Integer) data > 0);
                    }
                    // Observers are told through the ACTION_SHOW_HIDE_MYSELF channel, the same one
                    // the previous case uses.
                    ZmLiveData<Boolean> myselfLiveData = getLiveData(ZmConfUICmdType.ACTION_SHOW_HIDE_MYSELF);
                    if (myselfLiveData != null) {
                        myselfLiveData.setValue(true);
                    }
                }
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    private void showCameraStartFailed() {
        if (confViewModel != null) {
            CameraControlViewModel viewModel = (CameraControlViewModel) confViewModel.getConfModel(CameraControlViewModel.class.getName());
            if (viewModel != null) {
                viewModel.showStartCameraFailed();
            } else {
                WrongThreadReporter.logWarning("alertStartCameraFailed");
            }
        }
    }

    /**
     * 启动视频
     */
    public void startMyVideo() {
        // Without a session nothing happens, not even the preview stop at the end.
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        // The default camera is set before the blocking check, so it is applied even when the
        // start is refused.
        videoSessionMgr.setDefaultDevice(VideoUtils.getDefaultCameraId());
        int cannotStartVideoType = AudioHelper.getCannotStartVideoReason();
        // A non-zero reason means video may not start now; the dialog replaces the start attempt.
        if (cannotStartVideoType != 0) {
            showCannotStartVideoDialog(cannotStartVideoType);
        } else {
            boolean ret = videoSessionMgr.startMyVideo(0L);
            // The failure dialog is shown only when the start returned false and the capturer is
            // not already capturing.
            if (!ret && !VideoCapturer.getInstance().isCapturing()) {
                showCameraStartFailed();
            }
            // The cached flag mirrors the start result, so a failed start records false.
            ConfDataHelper.getInstance().setMyVideoStarted(ret);

            if (ret) {
                ZmLiveData<Boolean> cameraControlLiveData = getLiveData(ZmConfLiveDataType.MY_VIDEO_STARTED);
                if (cameraControlLiveData != null) {
                    cameraControlLiveData.setValue(true);
                }
            }
        }
        // Runs on both the started and the blocked path, so a leftover preview never stays open.
        if (videoSessionMgr.isPreviewing()) {
            videoSessionMgr.stopPreviewDevice(0L);
        }
    }

    /**
     * The value ret ends up as the new started state and is both cached and published. Muting sets
     * it to false whether or not the stop call succeeded. Unmuting sets it to the start call's
     * result. A blocked unmute returns before any state changes, except that the on-before-share
     * flag has already been cleared.
     */
    public void muteMyVideo(boolean mute) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        ConfDataHelper.getInstance().setIsVideoOnBeforeShare(false);
        boolean ret = false;
        if (mute) {
            if (videoSessionMgr.isVideoStarted()) {
                // Muting while video is already stopped leaves ret false, so the cached state
                // still becomes "not started".
                ret = !videoSessionMgr.stopMyVideo(0L);
            }
        } else {
            int cannotStartVideoType = AudioHelper.getCannotStartVideoReason();
            if (cannotStartVideoType != 0) {
                showCannotStartVideoDialog(cannotStartVideoType);
                return;
            }
            // The stored camera freeze marker is removed before each unmute attempt.
            PreferenceUtil.removeValue("camera_is_freezed");
            ret = videoSessionMgr.startMyVideo(0L);
            if (!ret && !VideoCapturer.getInstance().isCapturing()) {
                showCameraStartFailed();
            }
        }
        ConfDataHelper.getInstance().setMyVideoStarted(ret);

        ZmLiveData<Boolean> cameraStartLiveData = getLiveData(ZmConfLiveDataType.MutedOrUnMutedVideo);
        if (cameraStartLiveData != null) {
            cameraStartLiveData.setValue(ret);
        }
    }

    private void showCannotStartVideoDialog(int videoStartStatus) {
        if (confViewModel != null) {
            CameraControlViewModel viewModel = (CameraControlViewModel) confViewModel.getConfModel(CameraControlViewModel.class.getName());
            if (viewModel != null) {
                viewModel.showCannotStartVideo(videoStartStatus);
            } else {
                WrongThreadReporter.logWarning("showCannotStartVideoDialog");
            }
        }
    }

    /**
     * Leaving companion mode takes priority. If leaving succeeds and video is already running, the
     * method stops after tracking. Otherwise it toggles the camera: running video is muted,
     * stopped video is started. For example, in companion mode with a successful leave and video
     * off, the flow falls through to muteMyVideo(false), which starts the camera.
     */
    public void updateVideoCompanionMode() {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        if (AudioHelper.isInVideoCompanionMode() && videoSessionMgr.leaveVideoCompanionMode()) {
            ZmLiveData<Boolean> exitConfLiveData = getLiveData(ZmConfLiveDataType.ON_LEAVE_VIDEO_COMPANION_MODE);
            if (exitConfLiveData != null) {
                exitConfLiveData.setValue(true);
            }
            if (videoSessionMgr.isVideoStarted()) {
                MeetingTrack.trackOption6or7(false);
                return;
            }
        }
        if (videoSessionMgr.isVideoStarted()) {
            muteMyVideo(true);
            MeetingTrack.trackOption6or7(true);
        } else {
            muteMyVideo(false);
            MeetingTrack.trackOption6or7(false);
        }
    }

    public boolean trySinkActiveVideo(@NonNull UserInstTypeInfo userInstTypeInfo) {

        ToggleStateInfo2 data = new ToggleStateInfo2();
        ZmLiveData<ToggleStateInfo2> refreshFeccUILiveData = getLiveData(ZmConfLiveDataType.REFRESH_FECC_UI);
        // A user id of 0 disables the FECC UI but does not stop processing; the deck update below
        // still runs.
        if (userInstTypeInfo.getUserId() == 0) {
            data.setEnabled(false);
            if (refreshFeccUILiveData != null) {
                refreshFeccUILiveData.setValue(data);
            }
        }

        boolean isEnabledOptimizeScreenShare = false;
        // The special-share check runs only when the main model is present; without it,
        // optimisation counts as off.
        if (confViewModel != null) {
            ConfMainViewModel viewModel = (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
            if (viewModel != null) {
                isEnabledOptimizeScreenShare = ShareUtils.isSpecialShareActive();
            } else {
                WrongThreadReporter.logWarning("sinkUserActiveVideoForDeck");
            }
        }
        VideoSessionMgr videoMgr = ConfInstMgr.getInstance().getConfInst(userInstTypeInfo.getInstType()).getVideoObj();
        if (videoMgr != null) {
            // The update is refused only when a special share is active and the video manager is
            // not in manual mode. A null manager lets it through.
            if (!videoMgr.isManualMode() && isEnabledOptimizeScreenShare) {
                return false;
            }
        }
        onUserActiveVideoForDeck(userInstTypeInfo);
        return true;
    }

    public void onUserActiveVideoForDeck(@NonNull UserInstTypeInfo userInstTypeInfo) {
        // The speaker is recorded before observers are told, so a read from the tracker during the
        // callback sees the new speaker.
        activeVideoTracker.setActiveSpeaker(userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId());
        ZmLiveData<UserInstTypeInfo> deckVideoLiveData = getLiveData(ZmConfLiveDataType.USER_ACTIVE_VIDEO_FOR_DECK);
        if (deckVideoLiveData != null) {
            deckVideoLiveData.setValue(userInstTypeInfo);
        }
        IConfInst confInst = ConfInstMgr.getInstance().getConfInst(userInstTypeInfo.getInstType());
        // When nobody is sending video, the speaker also becomes the active video user;
        // updateActiveVideoUser ignores the call if the user has not changed.
        if (confInst.noOneIsSendingVideo()) {
            updateActiveVideoUser(userInstTypeInfo);
        }
    }

    private void handleUserVideoChanged(@NonNull UserInstTypeInfo userInstTypeInfo) {
        IConfInst confInst = ConfInstMgr.getInstance().getConfInst(userInstTypeInfo.getInstType());
        CmmUser user = confInst.getUserById(userInstTypeInfo.getUserId());
        if (user != null && user.inSilentMode()) {
            return;
        }
        // The user is stored unconditionally, without the change check in updateActiveVideoUser,
        // and the event is posted every time.
        activeVideoTracker.setActiveUser(userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId());
        ZmLiveData<UserInstTypeInfo> liveData = getConfCmdLiveData(11);
        if (liveData != null) {
            liveData.postValue(userInstTypeInfo);
        }
    }

    public void initDeckVideo() {
        ActiveUserInfo activeUserInfo = VideoStatusMgr.getInstance().getVideoStatusVM();
        // Both comparisons use the current instance type. A null result means nothing differs, so
        // nothing is replayed.
        UserInstTypeInfo activeUser = ActiveUserInfo.diffActiveUser(ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType(), activeUserInfo, activeVideoTracker);
        if (activeUser != null) {
            updateActiveVideoUser(activeUser);
        }
        UserInstTypeInfo activeSpeaker = ActiveUserInfo.diffActiveSpeaker(ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType(), activeUserInfo, activeVideoTracker);
        if (activeSpeaker != null) {
            onUserActiveVideoForDeck(activeSpeaker);
        }
    }

    public void updateActiveVideoUser(@NonNull UserInstTypeInfo userInstTypeInfo) {
        long oldUserId = activeVideoTracker.getActiveUser(userInstTypeInfo.getInstType());
        // Same id as recorded: no tracker write and no notification.
        if (userInstTypeInfo.getUserId() == oldUserId) {
            return;
        }
        activeVideoTracker.setActiveUser(userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId());
        postActiveVideoChanged(userInstTypeInfo);
    }

    public void postActiveVideoChanged(@NonNull UserInstTypeInfo userInstTypeInfo) {
        ZmLiveData<UserInstTypeInfo> liveData = getLiveData(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED);
        if (liveData != null) {
            liveData.setValue(userInstTypeInfo);
        }
    }

    /**
     * Always publishes ACTIVE_VIDEO_CHANGED, even for an unchanged user. When the user did change,
     * observers receive the value twice: once from updateActiveVideoUser and once from the direct
     * post.
     */
    public void refreshVideoState(@NonNull UserInstTypeInfo userInstTypeInfo) {
        updateActiveVideoUser(userInstTypeInfo);
        postActiveVideoChanged(userInstTypeInfo);
    }

    public void autoStartVideo(@NonNull Handler handler) {
        IConfContext confContext = ConfInstMgr.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }
        // The camera is started only when the context has video turned on and driving mode is off.
        // Otherwise the scene model takes over through sinkAutoStartVideo.
        if (confContext.isVideoOn()
                && !isDrivingMode()) {
            if (DeviceUtils.hasPopUpCamera()) {
                // Wait for the camera's pop-up delay before starting.
                final long delayTime = VideoCapturer.getInstance().getPopCameraDelay();
                if (delayTime > 0) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startMyVideo();
                        }
                    };
                    // The delayed path returns here, so AUTO_MY_START_VIDEO is not set for it; the
                    // runnable only calls startMyVideo.
                    handler.postDelayed(runnable, delayTime);
                    return;
                } else {
                    startMyVideo();
                }
            } else {
                startMyVideo();
            }
        } else {
            if (confViewModel != null) {
                MainSceneModel viewModel = (MainSceneModel) confViewModel.getConfModel(MainSceneModel.class.getName());
                if (viewModel != null) {
                    viewModel.sinkAutoStartVideo();
                } else {
                    WrongThreadReporter.logWarning("sinkAutoStartVideo");
                }
            }
        }
        // Set on every path except the delayed pop-up-camera start, including the branch where
        // video was not started.
        ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.AUTO_MY_START_VIDEO);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    private boolean isDrivingMode() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return false;
        }
        // The value -1 stands for a missing drivingMode parameter.
        int drivingMode = confContext.getAppContextParams()
                .getInt("drivingMode", -1);
        // A stored value of 1 forces driving mode on. A missing value (-1) follows the default,
        // unless driving mode has been disabled. Any other value, such as 0, means off. A null
        // context also means off.
        if (drivingMode == 1) {
            return true;
        } else if (drivingMode == -1) {
            if (AudioHelper.isDrivingModeOnByDefault() && !ConfStatusManager.getInstance().isDrivingModeDisabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts event 26 only when a session exists and local video is not running.
     */
    private void postVideoNotStarted(@NonNull UserInstTypeInfo userInstTypeInfo) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        if (videoSessionMgr.isVideoStarted()) {
            return;
        }
        ZmLiveData<UserInstTypeInfo> callbackVideoStatusLiveData = getConfCmdLiveData(26);
        if (callbackVideoStatusLiveData != null) {
            callbackVideoStatusLiveData.postValue(userInstTypeInfo);
        }
    }

    private void postVideoEvent(@NonNull UserInstTypeInfo userInstTypeInfo) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        if (!videoSessionMgr.isVideoStarted()) {
            return;
        }
        ZmLiveData<UserInstTypeInfo> callbackVideoStatusLiveData = getConfCmdLiveData(25);
        // Without an active observer the video is stopped right here.
        if (callbackVideoStatusLiveData == null || !callbackVideoStatusLiveData.hasActiveObservers()) {
            // The session is stopped before the post, so an observer that shows up later already
            // finds video off.
            videoSessionMgr.stopMyVideo(0L);
        }
        if (callbackVideoStatusLiveData != null) {
            callbackVideoStatusLiveData.postValue(userInstTypeInfo);
        }
    }

    public void showAskStartVideoDialog(@NonNull UserInstTypeInfo userInstTypeInfo) {
        IDefaultConfContext defDefaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defDefaultConfContext == null) {
            return;
        }
        IConfInst confInst = ConfInstMgr.getInstance().getConfInst(userInstTypeInfo.getInstType());
        VideoSessionMgr videoSessionMgr = confInst.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        boolean isMyVideoStarted = ConfDataHelper.getInstance().isMyVideoStarted();
        // The prompt needs the session's video to be off, and either the cached flag says not
        // started or the meeting is in silent mode.
        if (!videoSessionMgr.isVideoStarted()
                && (!isMyVideoStarted
                || defDefaultConfContext.inSilentMode())) {
            // When asking is blocked or disabled, no dialog value is posted.
            if (AudioHelper.isAskStartVideoBlocked() || AudioHelper.isAskStartVideoDisabled()) {
            } else {
                int askText = R.string.zm_msg_video_host_ask_to_start_video;
                CmmUser owner = confInst.getUserById(userInstTypeInfo.getUserId());
                // The requesting user's role picks the text: a co-host gets the co-host message,
                // anyone else or an unknown user gets the host message.
                if (owner != null && owner.isCoHost()) {
                    askText = R.string.zm_msg_video_cohost_ask_to_start_video;
                }
                ZmLiveData<Integer> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_ASK_START_VIDEO_DLG);
                if (liveData != null) {
                    liveData.setValue(askText);
                }
            }
        }
    }

    /**
     * Returns the field itself, so changes made by a caller also change the state this model
     * compares against.
     */
    @NonNull
    public ActiveUserInfo getActiveVideoTracker() {
        return activeVideoTracker;
    }
}
