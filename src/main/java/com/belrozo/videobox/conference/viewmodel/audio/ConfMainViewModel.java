/*
 * Keeps the conference screen's current scene in a ConfSceneState and its page and indicator
 * positions in a ZmSceneUIPosInfo, and turns meeting events, UI commands, host layout settings and
 * attendee video control into scene switches. There are two ways to change scene. switchScene
 * checks canSwitchTo, sets the gallery view mode and emits the requested info on SWITCH_SCENCE for
 * observers; the tryApplyScene paths (switchSceneByIndex, switchSceneWithIndex,
 * switchSceneAndNotify) change the state directly, fire ON_SCENE_CHANGING and may tell registered
 * SceneListeners. applySceneChanged later records the scene that was actually shown. Sibling
 * models are looked up by class name from the parent view model, and every lookup tolerates a
 * missing model or parent.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.lifecycle.MessageInfo;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.audio.CommonStatusManager;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.CommonConfState;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.conference.model.ConfSceneState;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.DriverModeScene;
import com.belrozo.videobox.conference.viewmodel.model.scene.GallerySceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.MainSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneListener;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmGallerySceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIPosInfo;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.tracking.MeetingTrack;
import com.belrozo.videobox.util.ChatSessionUtil;
import com.belrozo.videobox.util.PreferenceUtil;


import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ConfMainViewModel extends BaseConfModel
        implements CommonStatusManager.NetworkStateListener {

    /**
     * Set by initHostState as soon as the own user record exists, host or not; until then
     * initScene retries initHostState on every call.
     */
    private boolean hostInfoLoaded;

    /**
     * Receivers of notifySceneChanged; being a set, the same listener added twice is registered
     * once, and the call order is unspecified.
     */
    @NonNull
    private HashSet<SceneListener> sceneListeners = new HashSet<>();

    /**
     * Overwritten with a copy of the indicator index on every updateSceneUiPos call.
     */
    @NonNull
    private ZmSceneUIPosInfo.IndexInfo normalIndex = new ZmSceneUIPosInfo.IndexInfo("normal");

    /**
     * Shared position state whose active gallery view mode decides which content-count events need
     * updateSceneUiPos: mode 1 for user status and show/hide commands, mode 2 for the immerse-mode
     * commands.
     */
    @NonNull
    private final ZmSceneUIPosInfo sceneUiPosInfo = new ZmSceneUIPosInfo();

    /**
     * Last restriction flag emitted by onNetworkStateChanged; only a change from this value
     * produces a new emission.
     */
    private boolean networkRestricted = false;
    /**
     * -1 means there is no pending host layout to reconcile; initHostState stores the host's
     * attendee layout mode here and syncHostLayoutMode consumes it and resets it to -1.
     */
    private int savedLayoutMode = -1;

    @NonNull
    private ConfSceneState sceneState = new ConfSceneState();

    /**
     * Built once from the parent view model in the constructor and handed out unchanged by
     * getConfState.
     */
    @NonNull
    private final CommonConfState confState;

    public ConfMainViewModel(@NonNull ZmBaseConfViewModel parentViewModel) {
        super(parentViewModel);
        confState = new CommonConfState(parentViewModel);
    }

    /** The meeting-wide state the screen's parts ask about. */
    @NonNull
    public CommonConfState getConfState() {
        return confState;
    }

    /**
     * Only a host captures the layout mode; if the conference status is null, savedLayoutMode
     * stays -1 and initScene never calls syncHostLayoutMode for this capture.
     */
    private void initHostState() {
        CmmUser host = ConfInstMgr.getMyself();
        if (host != null) {
            hostInfoLoaded = true;
            if (host.isHost()) {
                IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
                if (confStatus != null) {
                    savedLayoutMode = confStatus.getAttendeeVideoLayoutMode();
                }
            }

        }
    }

    /**
     * Skipped while the state reports a scene update in progress, so listeners only see settled
     * scenes. The scene is tracked once per notification, before any listener runs.
     */
    private void notifySceneChanged() {
        if (sceneState.isSceneUpdating()) {
            return;
        }

        if (sceneListeners.isEmpty()) {
            return;
        }

        // Listeners must not add or remove listeners inside onSceneChanged, because changing a
        // HashSet while this iterator walks it throws ConcurrentModificationException.
        Iterator<SceneListener> iterator = sceneListeners.iterator();

        ZmSceneUIInfo sceneUIInfo = sceneState.getCurrentSceneInfo();
        if (sceneUIInfo != null) {
            MeetingTrack.trackSceneInfo(sceneUIInfo);
        }

        while (iterator.hasNext()) {
            SceneListener l = iterator.next();
            if (l == null) {
                continue;
            }

            // Type and info are read again for each listener, so every listener sees the state as
            // it is at the moment of its call.
            l.onSceneChanged(sceneState.getCurrentSceneType(), sceneState.getCurrentSceneInfo());
        }
    }

    /**
     * Compares the host's current attendee layout mode with the one captured by initHostState and
     * acts on the captured value only when the two differ. For example, if saved is 1 and the
     * current mode is 0 while a main scene is shown, gallery info of type 1 is applied without
     * notifying listeners.
     */
    private void syncHostLayoutMode() {
        CmmUser host = ConfInstMgr.getMyself();
        if (host != null) {
            if (!host.isHost()) {
                return;
            } else {
                IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
                if (confStatus != null) {
                    int newMode = confStatus.getAttendeeVideoLayoutMode();
                    if (newMode != savedLayoutMode) {
                        if (savedLayoutMode == 0) {
                            if (!sceneState.canShowGallery(true)) {
                                switchToDefaultScene(false);
                            }
                        } else if (savedLayoutMode == 1) {
                            if (!sceneState.isGalleryScene() && !sceneState.isFullScreenScene()) {
                                switchSceneAndNotify(new ZmSceneUIInfo(3,
                                        new ZmGallerySceneUIInfo<>(1, null)), false);
                            }
                        }
                    }

                    // Reset whether or not the modes differed, so each captured mode is reconciled
                    // only once; a non-host returns earlier and leaves the saved value untouched.
                    savedLayoutMode = -1;
                }
            }
        }
    }

    /**
     * canSwitchTo is checked first, so the driver-mode model is activated only when the switch
     * will be attempted. A missing model only logs a warning, and the scene is still applied
     * without notifying listeners; ON_SCENE_CHANGING receives false.
     */
    public void switchToDriverModeAsDefault() {
        ZmSceneUIInfo driverModeUiInfo = new ZmSceneUIInfo<>(1, null);
        if (!sceneState.canSwitchTo(driverModeUiInfo)) {
            return;
        }

        if (confViewModel != null) {
            DriverModeScene driverModeScene =
                    (DriverModeScene) confViewModel.getConfModel(DriverModeScene.class.getName());
            if (driverModeScene != null) {
                driverModeScene.activate();
            } else {
                WrongThreadReporter.logWarning("switchToDriverModeSceneAsDefaultScene");
            }
        } else {
            WrongThreadReporter.logWarning("switchToDriverModeSceneAsDefaultScene");
        }

        switchSceneAndNotify(driverModeUiInfo, false);
    }

    /**
     * Active gallery view mode 2 builds gallery info of type 2 and any other mode builds type 1.
     * The result goes through switchScene and can be refused.
     */
    public void switchToGalleryScene() {
        boolean isImmerseMode = sceneUiPosInfo.getActiveGalleryViewMode() == 2;

        ZmSceneUIInfo galleryUiInfo = isImmerseMode ?
                new ZmSceneUIInfo(3, new ZmGallerySceneUIInfo<>(2, null)) :
                new ZmSceneUIInfo(3, new ZmGallerySceneUIInfo<>(1, null));

        switchScene(galleryUiInfo);
    }

    /**
     * PIN_VIDEO is set to false only when stopManualMode reports success, so a failed stop leaves
     * observers showing the pinned state.
     */
    public void resetPinnedVideo() {
        if (VideoUtils.stopManualMode()) {
            ZmLiveData<Boolean> liveData =
                    getLiveData(ZmConfLiveDataType.PIN_VIDEO);
            if (liveData != null) {
                liveData.setValue(false);
            }
        }
    }

    public void updateActiveSceneAvatar() {
        ZmLiveData<Boolean> liveData =
                getLiveData(ZmConfLiveDataType.UPDATE_ACTIVE_SCENE_AVATAR);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    /**
     * Does nothing when the feature is disabled. When switching is allowed and the audio-only mode
     * is on, main info of type 7 is requested; otherwise the default scene is requested with
     * keepLatest true, which itself does nothing while switching is not allowed.
     */
    public void updateGrMainScene() {
        if (!GRMgr.getInstance().isGREnable()) {
            return;
        }

        if (sceneState.isSceneSwitchAllowed() && AudioHelper.isGrAudioOnlyMode()) {
            switchScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(7, null)));
        } else {
            switchToDefaultScene(true);
        }
    }

    /**
     * Falls back to the default scene when the main default is shown or the audio is not enabled;
     * otherwise requests main info of type 6.
     */
    public void updateGrSpeakerScene() {
        if (!GRMgr.getInstance().isGREnable()) {
            return;
        }

        if (sceneState.isMainDefault() || !AudioHelper.isGrAudioEnabled()) {
            switchToDefaultScene(true);
        } else {
            switchScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(6, null)));
        }
    }

    /**
     * Branches are checked in order gallery, full-screen, then main, so a state matching several
     * takes the first match. A missing model ends the call silently, and each panel is
     * null-checked before refresh.
     */
    public void refreshSceneModels() {
        if (confViewModel == null) {
            return;
        }

        if (sceneState.isGalleryScene()) {
            GallerySceneModel galleryModel =
                    (GallerySceneModel) confViewModel.getConfModel(GallerySceneModel.class.getName());
            if (galleryModel == null) {
                return;
            }

            galleryModel.refreshGallery();
        } else if (sceneState.isFullScreenScene()) {
            SceneModel sceneModel = (SceneModel) confViewModel.getConfModel(SceneModel.class.getName());
            if (sceneModel == null) {
                return;
            }

            if (sceneModel.getScenePanels().getFirstPanel() != null) {
                sceneModel.getScenePanels().getFirstPanel().refresh();
            }
            if (sceneModel.getScenePanels().getSecondPanel() != null) {
                sceneModel.getScenePanels().getSecondPanel().refresh();
            }
            if (sceneModel.getScenePanels().getThirdPanel() != null) {
                sceneModel.getScenePanels().getThirdPanel().refresh();
            }
        } else if (sceneState.isMainSceneActive()) {
            MainSceneModel mainSceneModel =
                    (MainSceneModel) confViewModel.getConfModel(MainSceneModel.class.getName());
            if (mainSceneModel == null) {
                return;
            }
            if (mainSceneModel.getMainPanels().getVideoPanel() != null) {
                mainSceneModel.getMainPanels().getVideoPanel().refresh();
            }
            if (mainSceneModel.getMainPanels().getSharePanel() != null) {
                mainSceneModel.getMainPanels().getSharePanel().refresh();
            }
        } else {
            sceneState.isMainDefault();
        }
    }

    public void addSceneListener(@NonNull SceneListener l) {
        sceneListeners.add(l);
    }

    public void removeSceneListener(@NonNull SceneListener l) {
        sceneListeners.remove(l);
    }

    /**
     * super gets the event first and a consumed event stops here. This class never consumes it:
     * for newType 5 in gallery view mode 1 it only recomputes positions.
     */
    @Override
    public boolean onUsersStatusChanged(int type, boolean isHandRaised, int newType,
                                  @NonNull List<Long> ids) {
        if (super.onUsersStatusChanged(type, isHandRaised, newType, ids)) {
            return true;
        }

        switch (newType) {
            case 5:
                if (sceneUiPosInfo.getActiveGalleryViewMode() == 1) {
                    updateSceneUiPos();
                }
                return false;
        }

        return false;
    }

    /**
     * keepLatest true respects isSceneSwitchAllowed; false forces the request. The target is
     * resolved from the state's default scene and still goes through switchScene's canSwitchTo
     * check.
     */
    public void restoreLastScene(boolean keepLatest) {
        if (keepLatest && !sceneState.isSceneSwitchAllowed()) {
            return;
        }

        switchScene(ZmSceneUIInfo.resolveCurrent(sceneState.getDefaultScene()));
    }

    /**
     * Returns true when a scene change must be blocked. Checks run in order: tablet, blocked user,
     * a visible deck panel, missing parent or gallery model, then the index rules. For example, on
     * a phone in the gallery scene, a sceneType for which isGalleryIndexAllowed(sceneType, false)
     * returns true yields true.
     */
    public boolean isSceneChangeBlocked(int sceneType) {
        Context ctx = VideoBoxApplication.getNonNullInstance();
        boolean isTablet = DeviceUtils.isTablet(ctx);
        if (isTablet) {
            return true;
        }

        if (AudioHelper.isUserBlocked()) {
            return true;
        }

        if (isDeckSceneBlocking(sceneType)) {
            return true;
        }

        if (confViewModel == null) {
            return true;
        }

        GallerySceneModel galleryModel =
                (GallerySceneModel) confViewModel.getConfModel(GallerySceneModel.class.getName());
        if (galleryModel == null) {
            return true;
        }

        if (!sceneState.isSceneIndexAllowed(sceneType)
                || (sceneState.isGalleryScene() && galleryModel.isGalleryIndexAllowed(sceneType, false))
                || (sceneState.isImmerseScene() && galleryModel.isGalleryIndexAllowed(sceneType, false))) {
            return true;
        }

        return false;
    }

    @Override
    public void onCleared() {
        // The base cleanup runs before this model's scene state is cleared.
        super.onCleared();
        sceneState.clearSceneState();
    }

    /**
     * A pending scene wins; without one the last scene is restored with keepLatest false, so the
     * switch-allowed check is bypassed.
     */
    public void applyPendingScene() {
        ZmSceneUIInfo pendingScene = sceneState.getPendingSceneInfo();
        if (pendingScene != null) {
            switchScene(pendingScene);
        } else {
            restoreLastScene(false);
        }
    }

    /**
     * Positions are updated and SCENE_UIPOS_INFO_CHANGED is posted before the scene is switched
     * directly through tryApplyScene by the same index.
     */
    public void onMainPageIndexChanged(int index) {
        sceneUiPosInfo.onMainPageIndexChanged(index);

        ZmLiveData<Boolean> liveData =
                getLiveData(ZmSceneLiveDataType.SCENE_UIPOS_INFO_CHANGED);
        if (liveData != null) {
            liveData.postValue(true);
        }

        switchSceneByIndex(index);
    }

    /**
     * Does nothing in the immerse scene; otherwise always requests main info of type 4, whatever
     * the index.
     */
    public void switchToMainScene(int index) {
        if (sceneState.isImmerseScene()) {
            return;
        }

        switchScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(4, null)));
    }

    public void showAttendeesWaitingTip() {
        // Both the audio waiting setting and the tip flag must be true. The toast lasts 5000 ms,
        // and its third argument carries whether the main default scene is shown.
        if (AudioHelper.isAudioWaitingEnabled()
                && GRMgr.getInstance().needShowAttendeesAreWaitingTip()) {
            ZmLiveData<MessageInfo> liveData =
                    getLiveData(ZmConfDialogLiveDataType.SHOW_TOAST_TIP);
            if (liveData != null) {
                String tip = VideoBoxApplication.getNonNullInstance()
                        .getString(R.string.zm_gr_attendees_are_waiting_267913);
                liveData.setValue(new MessageInfo(tip, 5000L, sceneState.isMainDefault()));
            }
        }
    }

    @Nullable
    public UserInstTypeInfo getMainSceneUserInfo() {
        if (confViewModel == null) {
            return null;
        }

        ZmSceneUIInfo sceneInfo = sceneState.getCurrentSceneInfo();
        if (sceneInfo == null || !sceneInfo.isNormalMain()) {
            return null;
        }

        MainSceneModel mainSceneModel =
                (MainSceneModel) confViewModel.getConfModel(MainSceneModel.class.getName());
        if (mainSceneModel == null) {
            return null;
        }

        return mainSceneModel.getMainPanels().getActiveUser();
    }

    /** The meeting toolbar was shown or hidden. */
    public void setToolbarVisible(boolean visible) {
        sceneState.setToolbarShowing(visible);
    }

    /** Asks the screen to show the shared content. */
    public void switchToShareScene() {
        switchScene(new ZmSceneUIInfo(ZmSceneUIInfo.TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_SHARE, null)));
    }

    @NonNull
    public ConfSceneState getSceneState() {
        return sceneState;
    }

    @NonNull
    public ZmSceneUIPosInfo getSceneUiPosInfo() {
        return sceneUiPosInfo;
    }

    /**
     * While sharing, only the share status is refreshed. Otherwise the active user of video object
     * 1 is used, with 0 when that object is missing, and no refresh happens unless the id is
     * positive. A missing parent skips the work without a warning.
     */
    public void refreshActiveVideo() {
        if (ShareUtils.isSharing()) {
            if (confViewModel != null) {
                ShareConfModel shareConfModel =
                        (ShareConfModel) confViewModel.getConfModel(ShareConfModel.class.getName());
                if (shareConfModel != null) {
                    shareConfModel.updateShareStatus();
                } else {
                    WrongThreadReporter.logWarning("handleCmdConfSilentModeChanged");
                }
            }
        } else {
            VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj(1);
            long userId = videoSessionMgr != null ? videoSessionMgr.getActiveUserID() : 0L;
            if (userId > 0L) {
                if (confViewModel != null) {
                    VideoConfModel videoConfModel =
                            (VideoConfModel) confViewModel.getConfModel(VideoConfModel.class.getName());
                    if (videoConfModel != null) {
                        videoConfModel.refreshVideoState(new UserInstTypeInfo(videoSessionMgr.getConfinstType(), userId));
                    } else {
                        WrongThreadReporter.logWarning("handleCmdConfSilentModeChanged");
                    }
                }
            }
        }
    }

    /**
     * A full-screen scene is kept; any other scene is sent to the default scene with keepLatest
     * false.
     */
    public void restoreNonDeckScene() {
        if (sceneState.isFullScreenScene()) {
            return;
        }

        switchToDefaultScene(false);
    }

    /**
     * Positions are recomputed first, so the indicator index is updated from the new page content.
     */
    public void resetSceneState() {
        updateSceneUiPos();
        sceneUiPosInfo.updateIndicatorIndex();
    }

    @Override
    public void onNetworkStateChanged() {
        if (!ConfInstMgr.isInMeeting()) {
            return;
        }

        // The restriction flag is taken from the in-call state.
        boolean isNetworkRestricted = MeetingUIHelper.isInCallState();
        if (networkRestricted != isNetworkRestricted) {
            networkRestricted = isNetworkRestricted;

            ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.ON_NETWORK_RESTRICTION_MODE_CHANGED);
            if (liveData != null) {
                liveData.setValue(isNetworkRestricted);
            }
        }
    }

    /**
     * Emits only while the live data has active observers; otherwise no value is stored for
     * observers that attach later.
     */
    public void postSilentSceneChanged() {
        ZmLiveData cmd = getLiveData(ZmConfLiveDataType.CONF_SILENT_MODE_SCENE_CHANGED);
        if (cmd != null && cmd.hasActiveObservers()) {
            cmd.setValue(AudioHelper.isSilentModeScene());
        }
    }

    /**
     * Only SceneModel is refreshed, and a missing parent or model makes this a no-op.
     */
    public void notifySceneModelChanged() {
        if (confViewModel == null) {
            return;
        }

        SceneModel sceneModel = (SceneModel) confViewModel.getConfModel(SceneModel.class.getName());
        if (sceneModel != null) {
            sceneModel.refreshScene();
        }
    }

    /**
     * Order matters: host info is loaded first, and when there is no active video the call stops
     * before attendee control and host sync, which leaves savedLayoutMode pending for a later
     * initScene. The boolean result of applyAttendeeVideoControl is ignored here.
     */
    public void initScene() {
        if (!hostInfoLoaded) {
            initHostState();
        }

        if (handleNoActiveVideo()) {
            return;
        }

        applyAttendeeVideoControl();

        if (hostInfoLoaded && savedLayoutMode != -1) {
            syncHostLayoutMode();
        }
    }

    /**
     * Each missing model only logs a warning and the rest still runs. The driving-mode preference
     * defaults to true when unset; the last scene is restored only when it is off and the main
     * default scene is shown. The screen's dialog proxy calls it when the screen comes to the front.
     */
    public void onConfUIActive() {
        if (confViewModel == null) {
            WrongThreadReporter.logWarning("onResume");
            return;
        }

        ShareConfModel shareConfModel =
                (ShareConfModel) confViewModel.getConfModel(ShareConfModel.class.getName());
        if (shareConfModel != null) {
            shareConfModel.updateShareStatus();
        } else {
            WrongThreadReporter.logWarning("onResume");
        }

        VideoConfModel videoConfModel =
                (VideoConfModel) confViewModel.getConfModel(VideoConfModel.class.getName());
        if (videoConfModel != null) {
            videoConfModel.initDeckVideo();
        } else {
            WrongThreadReporter.logWarning("onResume");
        }

        CameraControlViewModel camera =
                (CameraControlViewModel) confViewModel.getConfModel(CameraControlViewModel.class.getName());
        if (camera != null) {
            camera.updateCameraRotation();
        } else {
            WrongThreadReporter.logWarning("onResume");
        }

        boolean isDrivingModePrefOn =
                PreferenceUtil.readBooleanValue("drive_mode_enabled", true);

        if (!isDrivingModePrefOn && sceneState.isMainDefault()) {
            restoreLastScene(false);
        }

        // Runs after the possible scene restore and receives the preference value whether or not a
        // restore happened.
        ChatSessionUtil.syncDriverMode(isDrivingModePrefOn);

        // Positions are recomputed only once the default conference reports that it is connected.
        if (ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected()) {
            updateSceneUiPos();
        }
    }

    /**
     * Only a host changes the audio mode, and nothing happens when the own user is missing. Main
     * or main-default scenes set mode 0, the gallery scene sets mode 1, and other scenes leave the
     * mode as it is.
     */
    public void updateAudioModeForHost() {
        CmmUser user = ConfInstMgr.getMyself();
        if (user != null) {
            if (!user.isHost()) {
                return;
            }

            if (sceneState.isMainSceneActive() || sceneState.isMainDefault()) {
                AudioHelper.setAudioMode(0);
            } else if (sceneState.isGalleryScene()) {
                AudioHelper.setAudioMode(1);
            }
        }
    }

    /**
     * The waiting tip is shown before the main scene is re-evaluated.
     */
    public void refreshGrScene() {
        showAttendeesWaitingTip();
        updateGrMainScene();
    }

    /**
     * USER_VIDEO_ORDER_CHANGED is always emitted; the scene changes only from a main or immerse
     * scene. For example, a main scene with video of type 3 calls switchToMainScene, while an
     * immerse scene without that video forces the last scene. When both flags are true and video
     * exists, switchToMainScene returns at once.
     */
    public void onUserVideoOrderChanged() {
        ZmLiveData<Boolean> liveData =
                getLiveData(ZmConfLiveDataType.USER_VIDEO_ORDER_CHANGED);
        if (liveData != null) {
            liveData.setValue(true);
        }

        boolean isMainScene = sceneState.isMainSceneActive();
        boolean isImmerseMode = sceneState.isImmerseScene();

        if (!isMainScene && !isImmerseMode) {
            return;
        }

        boolean hasVideo = VideoUtils.hasVideoForType(3);
        if (isMainScene && hasVideo) {
            switchToMainScene(0);
        } else if (isImmerseMode && !hasVideo) {
            restoreLastScene(false);
        }
    }

    /**
     * The indicator index is copied on every call, but the state update and the
     * SCENE_UIPOS_INFO_CHANGED post happen only when refreshGalleryPageContentCount reports a
     * change.
     */
    public void updateSceneUiPos() {
        sceneUiPosInfo.getIndicatorIndexInfo().copyTo(normalIndex);

        if (sceneUiPosInfo.refreshGalleryPageContentCount()) {
            sceneState.applyUiPosInfo(sceneUiPosInfo);

            ZmLiveData<Boolean> liveData =
                    getLiveData(ZmSceneLiveDataType.SCENE_UIPOS_INFO_CHANGED);
            if (liveData != null) {
                liveData.postValue(true);
            }
        }
    }

    /**
     * A missing model or parent only logs a warning; the scene with info type 1 is still applied
     * without notifying listeners. Always returns false.
     */
    public boolean restoreDriverModeOnFailover() {
        if (confViewModel != null) {
            DriverModeScene driverModeScene =
                    (DriverModeScene) confViewModel.getConfModel(DriverModeScene.class.getName());
            if (driverModeScene != null) {
                driverModeScene.restoreOnFailover();
            } else {
                WrongThreadReporter.logWarning("restoreDriverModeSceneOnFailoverSuccess");
            }
        } else {
            WrongThreadReporter.logWarning("restoreDriverModeSceneOnFailoverSuccess");
        }

        switchSceneAndNotify(new ZmSceneUIInfo(1, null), false);
        return false;
    }

    /**
     * Returns true whenever video of type 1 is missing, whether or not a switch was requested,
     * which tells initScene to stop. No switch is requested when the main default scene is already
     * shown.
     */
    public boolean handleNoActiveVideo() {
        if (VideoUtils.hasVideoForType(1)) {
            return false;
        }

        if (!sceneState.isMainDefault() && !sceneState.isPanelScene()) {
            // do not switch to default scene while panel scene active
            switchToDefaultScene(false);
        }

        return true;
    }

    /**
     * The gallery scene is left alone; full-screen panels and main panels that exist are shown,
     * and a missing model ends the call silently.
     */
    public void applyPendingSceneLayout() {
        if (confViewModel == null) {
            return;
        }

        if (sceneState.isGalleryScene()) {
            return;
        }

        if (sceneState.isFullScreenScene()) {
            SceneModel sceneModel = (SceneModel) confViewModel.getConfModel(SceneModel.class.getName());
            if (sceneModel == null) {
                return;
            }

            if (sceneModel.getScenePanels().getFirstPanel() != null) {
                sceneModel.getScenePanels().getFirstPanel().show();
            }
            if (sceneModel.getScenePanels().getSecondPanel() != null) {
                sceneModel.getScenePanels().getSecondPanel().show();
            }
            if (sceneModel.getScenePanels().getThirdPanel() != null) {
                sceneModel.getScenePanels().getThirdPanel().show();
            }
        } else if (sceneState.isMainSceneActive()) {
            MainSceneModel mainSceneModel =
                    (MainSceneModel) confViewModel.getConfModel(MainSceneModel.class.getName());
            if (mainSceneModel == null) {
                return;
            }

            if (mainSceneModel.getMainPanels().getVideoPanel() != null) {
                mainSceneModel.getMainPanels().getVideoPanel().show();
            }
            if (mainSceneModel.getMainPanels().getSharePanel() != null) {
                mainSceneModel.getMainPanels().getSharePanel().show();
            }
        }
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmSceneConfModel";
    }

    /**
     * super sees each command first. Every branch here consumes its command except
     * SHARE_ACTIVE_USER_CHANGED, and unknown types return false.
     */
    @Override
    public <T> boolean handleUICommand(
            @NonNull UICommandMessage<T> message, @Nullable T data) {
        if (super.handleUICommand(message, data)) {
            return true;
        }

        if (message.getCmdInfo().getType() == ZmConfUICmdType.ACTION_SHOW_HIDE_MYSELF) {
            if (data instanceof Integer) {
                // Any positive Integer turns the own video on in the gallery view and 0 or
                // negative turns it off; a non-Integer payload is still consumed without effect.
                ConfDataHelper.getInstance().setmIsShowMyVideoInGalleryView(((Integer) data) > 0);

                int imode = sceneUiPosInfo.getActiveGalleryViewMode();
                if (imode == 1) {
                    updateSceneUiPos();
                }
            }

            return true;
        } else if (message.getCmdInfo().getType() == ZmConfUICmdType.ACTION_SHOW_HIDE_VIDEO_PARTICIPANTS) {
            if (data instanceof Integer) {
                int imode = sceneUiPosInfo.getActiveGalleryViewMode();
                if (imode == 1) {
                    updateSceneUiPos();
                }
            }

            return true;
        } else if (message.getCmdInfo().getType() == ZmConfUICmdType.IMMERSE_MODE_UPDATE
                || message.getCmdInfo().getType() == ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD) {
            // The immerse-mode commands recompute positions only in gallery view mode 2.
            int imode = sceneUiPosInfo.getActiveGalleryViewMode();
            if (imode == 2) {
                updateSceneUiPos();
            }

            return true;
        } else if (message.getCmdInfo().getType() == ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED) {
            // Someone's share became active: it is shown; when no share is left, the share scene
            // gives way to the default one. Left unconsumed, so the screen hears of it too.
            if (ShareUIListenerHub.getInstance().getSession().getUserId() > 0) {
                switchToShareScene();
            } else if (sceneState.isFullScreenScene()) {
                switchToDefaultScene(false);
            }
            return false;
        } else if (message.getCmdInfo().getType() == ZmConfUICmdType.ON_WAITING_LEAVE_GR_CHANGED) {
            ZmLiveData<Boolean> liveData =
                    getLiveData(ZmConfLiveDataType.ON_WAITING_LEAVE_GR_CHANGED);

            if (liveData != null) {
                liveData.setValue(true);
            }

            return true;
        }

        return false;
    }

    /**
     * The position info maps an indicator position to a point whose x is the scene index and whose
     * y is the selected position. A null point skips the switch, but SCENE_UIPOS_INFO_CHANGED is
     * still posted and null is returned.
     */
    public Point updateIndicatorPoint(int pos) {
        Point point = sceneUiPosInfo.onIndicatorIndexChanged(pos);
        if (point != null) {
            switchSceneWithIndex(point.x, point.y);
        }

        ZmLiveData<Boolean> liveData =
                getLiveData(ZmSceneLiveDataType.SCENE_UIPOS_INFO_CHANGED);
        if (liveData != null) {
            liveData.postValue(true);
        }

        return point;
    }

    /**
     * A non-zero category is copied into the gallery view mode; category 0 with immerse mode sets
     * mode 2; otherwise the mode is left unchanged.
     */
    private void applyLayoutMode(@NonNull ZmSceneUIInfo sceneInfo) {
        int category = sceneInfo.getCategory();
        if (category != 0) {
            sceneUiPosInfo.setActiveGalleryViewMode(category);
        } else if (sceneInfo.isImmerseMode()) {
            sceneUiPosInfo.setActiveGalleryViewMode(2);
        }
    }

    /**
     * A refused switch changes nothing, not even the layout mode. The layout mode is set before
     * the emission, so observers that read the position info see the new mode.
     */
    public void switchScene(@NonNull ZmSceneUIInfo sceneInfo) {
        if (sceneState.canSwitchTo(sceneInfo)) {
            applyLayoutMode(sceneInfo);

            ZmLiveData<ZmSceneUIInfo> uiModeLiveData = getLiveData(ZmSceneLiveDataType.SWITCH_SCENCE);
            if (uiModeLiveData != null) {
                uiModeLiveData.setValue(sceneInfo);
            }
        }
    }

    /**
     * Checks run in order: call prompt, context, view-only meeting, and title model flag; a
     * missing title model does not block, but a missing parent does.
     */
    public boolean isDrivingModeAllowed() {
        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();

        if (ConfStatusManager.getInstance().shouldShowCallPrompt()) {
            return false;
        }

        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context == null) {
            return false;
        }

        if (confInst.isViewOnlyMeeting()) {
            return false;
        }

        if (confViewModel != null) {
            TopTitleConfModel titleConfModel =
                    (TopTitleConfModel) confViewModel.getConfModel(TopTitleConfModel.class.getName());
            if (titleConfModel != null) {
                if (titleConfModel.getConfParams().isMbNoDrivingMode()) {
                    return false;
                }
            }
        } else {
            return false;
        }

        // The app parameter defaults to -1. handleSceneFailover both decides and performs the
        // switch, so this check can change the scene: for example, -1 while the silent mode is on
        // switches to driver mode and returns true.
        int drivingMode = context.getAppContextParams().getInt("drivingMode", -1);

        return handleSceneFailover(drivingMode);
    }

    /**
     * Returns true when this call requested a scene change. Other attendee control modes than 0, 1
     * and 2, a blocked driver mode, a client that is not view-only, or a null status return false
     * without any change.
     */
    public boolean applyAttendeeVideoControl() {
        if (AudioHelper.isDriverModeBlocked()) {
            return false;
        }

        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        if (!confInst.isViewOnlyClientOnMMR()) {
            return false;
        }

        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        if (confStatus == null) {
            return false;
        }

        int avmode = confStatus.getAttendeeVideoControlMode();
        // Mode 0: when gallery cannot be shown, fall back to the default scene.
        if (avmode == 0) {
            if (!sceneState.canShowGallery(true)) {
                switchToDefaultScene(false);
                return true;
            }
        } else if (avmode == 2) {
            int avlmode = confStatus.getAttendeeVideoLayoutMode();
            // In full-screen with a parent, only the host-viewing-share flag is passed on and
            // false is returned, even when SceneModel is missing. Without a parent, control falls
            // through to the layout checks below.
            if (sceneState.isFullScreenScene()) {
                if (confViewModel != null) {
                    SceneModel sceneModel = (SceneModel) confViewModel.getConfModel(SceneModel.class.getName());
                    if (sceneModel != null) {
                        sceneModel.setHostViewingShare(confStatus.isHostViewingShareInWebinar());
                    }

                    return false;
                }
            }

            if (avlmode == 0
                    && !sceneState.isFullScreenScene()
                    && !sceneState.isImmerseScene()) {

                switchToDefaultScene(false);
                return true;
            } else if (avlmode == 1
                    && VideoUtils.hasVideoForType(1)
                    && !sceneState.isGalleryScene()) {
                ZmSceneUIInfo uiInfo = ConfInstMgr.getInstance().getDefaultConfInst().isImmerseModeOn()
                        ? new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(5, null))
                        : new ZmSceneUIInfo(3, new ZmGallerySceneUIInfo<>(1, null));

                switchScene(uiInfo);
                return true;
            }
        } else if (avmode == 1) {
            if (VideoUtils.hasVideoForType(1)
                    && !sceneState.isGalleryScene() && !sceneState.isFullScreenScene()) {
                ZmSceneUIInfo uiInfo = new ZmSceneUIInfo(3, new ZmGallerySceneUIInfo<>(1, null));

                switchScene(uiInfo);
                return true;
            }
        }

        return false;
    }

    /**
     * The index is expected in 0..2. The state is changed directly without the canSwitchTo check,
     * listeners are notified, and ON_SCENE_CHANGING receives true.
     */
    public void switchSceneByIndex(@IntRange(from = 0L, to = 2L) int sceneIndex) {
        ZmSceneUIInfo sceneInfo = ZmSceneUIInfo.fromIndex(sceneIndex);
        if (sceneState.tryApplyScene(sceneInfo)) {
            notifySceneChanged();

            ZmLiveData<Boolean> liveData =
                    getLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGING);
            if (liveData != null) {
                liveData.setValue(true);
            }
        }
    }

    /**
     * Blocks only in a full-screen scene whose SceneModel reports the category visible at 0.0;
     * otherwise returns false.
     */
    private boolean isDeckSceneBlocking(int category) {
        if (confViewModel == null) {
            return false;
        }

        if (sceneState.isFullScreenScene()) {
            SceneModel sceneModel = (SceneModel) confViewModel.getConfModel(SceneModel.class.getName());
            if (sceneModel != null) {
                return sceneModel.isVisibleAt(category, 0.0F);
            }
        }

        return false;
    }

    /**
     * keepLatest true gives way while switching is not allowed; the target is resolved with no
     * preferred scene.
     */
    public void switchToDefaultScene(boolean keepLatest) {
        if (keepLatest && !sceneState.isSceneSwitchAllowed()) {
            return;
        }

        switchScene(ZmSceneUIInfo.resolveCurrent(null));
    }

    /**
     * Commands 1 and 93 re-run the tip and main-scene update; this class never consumes the event
     * itself.
     */
    @Override
    public boolean onUserStatusChanged(int confInstType, int newCmd, long cmdInfo, int cmdType) {
        if (super.onUserStatusChanged(confInstType, newCmd, cmdInfo, cmdType)) {
            return true;
        }

        switch (newCmd) {
            case 1:
            case 93:
                refreshGrScene();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onUserEvents(
            int type, boolean isHandRaised, int newType, @NonNull List<UICmdWrapper> wrappers) {
        // Unlike the other handlers, the scene is refreshed before super runs, and super's result
        // is returned as is.
        if (newType == 0 || newType == 1) {
            refreshGrScene();
        }

        return super.onUserEvents(type, isHandRaised, newType, wrappers);
    }

    /**
     * Positions are updated and the change is posted; no scene switch follows.
     */
    public void updateGalleryPageIndex(int index, boolean nextPageScroll, boolean force) {
        sceneUiPosInfo.onGalleryPageIndexChanged(index, nextPageScroll, force);

        ZmLiveData<Boolean> liveData =
                getLiveData(ZmSceneLiveDataType.SCENE_UIPOS_INFO_CHANGED);
        if (liveData != null) {
            liveData.postValue(true);
        }
    }

    private void switchSceneWithIndex(@IntRange(from = 0L, to = 2L) int index, int selPos) {
        ZmSceneUIInfo sceneInfo = ZmSceneUIInfo.fromIndex(index);
        // A negative selection skips the page lookup and passes -1 as the target position.
        int targetPos = selPos < 0 ? -1 : sceneUiPosInfo.getIndexInPage(selPos);

        if (sceneState.canSwitchToIndexed(sceneInfo, selPos, targetPos)) {
            notifySceneChanged();

            ZmLiveData<Boolean> liveData =
                    getLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGING);
            if (liveData != null) {
                liveData.setValue(true);
            }
        }
    }

    /**
     * For gallery info, the type is rewritten to 2 or 1 from the immerse flag before applying, and
     * this changes the caller's object. ON_SCENE_CHANGING receives the notifyAll value, so false
     * marks a quiet switch.
     */
    public void switchSceneAndNotify(@NonNull ZmSceneUIInfo sceneInfo, boolean notifyAll) {
        if (sceneInfo.isGallery()) {
            Object data = sceneInfo.getData();
            if (data instanceof ZmGallerySceneUIInfo) {
                ((ZmGallerySceneUIInfo) data).setType(
                        ConfInstMgr.getInstance().getDefaultConfInst().isImmerseModeOn() ? 2 : 1);
            }
        }

        if (sceneState.tryApplyScene(sceneInfo)) {
            if (notifyAll) {
                notifySceneChanged();
            }

            ZmLiveData<Boolean> liveData =
                    getLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGING);
            if (liveData != null) {
                liveData.setValue(notifyAll);
            }
        }
    }

    /**
     * Acts only when the state reports a real change. While live is on, the live layout mode is
     * set true for any non-gallery scene and false for gallery.
     */
    public void applySceneChanged(@NonNull ZmSceneUIInfo sceneUIInfo) {
        if (sceneState.updateSceneInfo(sceneUIInfo)) {
            IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
            if (confStatus != null && confStatus.isLiveOn()) {
                confStatus.setLiveLayoutMode(!sceneUIInfo.isGallery());
            }

            ZmLiveData<Boolean> liveData =
                    getLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGED);
            if (liveData != null) {
                liveData.setValue(true);
            }
        }
    }

    public void setMockFoldable(boolean isFoldable) {
        ZmLiveData<Boolean> liveData =
                getLiveData(ZmConfLiveDataType.MOCK_FODLABLE);
        if (liveData != null) {
            liveData.setValue(isFoldable);
        }
    }

    /**
     * PIN_VIDEO is set to true only when enableManualMode accepts the user id.
     */
    public void pinUserVideo(long userId) {
        if (VideoUtils.enableManualMode(userId)) {
            ZmLiveData<Boolean> liveData =
                    getLiveData(ZmConfLiveDataType.PIN_VIDEO);
            if (liveData != null) {
                liveData.setValue(true);
            }
        }
    }

    /**
     * Mode 1 restores driver mode, ignoring that method's false result, and returns true. Mode -1
     * switches to driver mode only while the silent mode is on. Any other mode, for example 0,
     * returns false without change.
     */
    public boolean handleSceneFailover(int mode) {
        if (mode == 1) {
            restoreDriverModeOnFailover();
            return true;
        } else if (mode == -1 && AudioHelper.isGrSilentMode()) {
            switchToDriverModeAsDefault();
            return true;
        }

        return false;
    }
}
