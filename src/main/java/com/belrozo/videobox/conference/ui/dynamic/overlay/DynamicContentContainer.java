/*
 * Shows and hides overlay sub-panels inside one shared container in response to conference, share
 * and UI-command live data. bindToView registers observer maps for each live-data family. Each
 * observer checks for a null value, and often for a live activity, then either asks the anonymous
 * DynamicContainerHost to inflate a layout or calls setLayoutResource for it. It then fetches that
 * layout's panel with getPanel to push state such as visibility or remote-control flags. Every
 * layout id the host accepts resolves to the same container, and approvalDialogs allows one open
 * camera-control request dialog per meeting number.
 */
package com.belrozo.videobox.conference.ui.dynamic.overlay;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.audio.WaitingLeaveMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfUserChecker;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneModel;
import com.belrozo.videobox.conference.viewmodel.proxy.ViewportCallback;
import com.belrozo.videobox.conference.viewmodel.state.MeetingTextInfo;
import com.belrozo.videobox.conference.viewmodel.state.ToggleStateInfo2;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 主要负责在会议中动态添加和移除数据
 */
public class DynamicContentContainer extends BasePanel {

    /**
     * Open approval dialogs keyed by meeting number. showFeccRequestDialog adds one, and that
     * dialog's dismiss listener removes it, so a repeat request for the same number is ignored
     * while its dialog is open.
     */
    private final HashMap<Long, ZMAlertDialog> approvalDialogs = new HashMap();
    /**
     * Host that inflates and tracks the sub-panels; both of its overrides route layouts into this
     * panel's own container field.
     */
    @NonNull
    private DynamicContainerHost containerFactory = new DynamicContainerHost() {
        @Nullable
        @Override
        protected ViewGroup getContainer() {
            // Reads the container field on each call rather than caching it, so a later binding is
            // picked up.
            return container;
        }

        // Maps a layout resource id to the parent it is inflated into. All six known ids map to
        // the same container. Any other id logs a warning and yields null, so the host has no
        // parent for it.
        @Nullable
        @Override
        protected ViewGroup getLayoutView(int i) {
            // A zero lookup in layoutIds is refused with a warning and null before any id is
            // matched.
            if (layoutIds.get(i) == 0) {
                WrongThreadReporter.logWarning("ZmDynamicContentContainerFactory getViewGroup");
                return null;
            }
            if (i == R.layout.zm_dynamic_fecc_panel) {
                return container;
            } else if (i == R.layout.zm_dynamic_rc_float_panel) {
                return container;
            } else if (i == R.layout.zm_dynamic_rc_mouse) {
                return container;
            } else if (i == R.layout.zm_dynamic_view_share_state_panel) {
                return container;
            } else if (i == R.layout.zm_conf_state_companion_mode) {
                return container;
            } else if (i == R.layout.zm_dynamic_view_device_test_state_panel) {
                return container;
            }
            WrongThreadReporter.logWarning("ZmDynamicContentContainerFactory getViewGroup");
            return null;
        }

        @NonNull
        @Override
        protected String getName() {
            // The name this host goes by in its warnings.
            return "ZmDynamicContentContainers";
        }
    };

    /**
     * Order matters: BasePanel binds the view first. Only when an activity exists are observers
     * then registered for conference data, UI commands and share data. Next, companion mode is
     * seeded from whether the meeting is leaving, and device-test state is observed last. With no
     * activity, nothing is registered.
     */
    @Override
    public void bindToView(@NonNull ViewGroup contentView) {
        super.bindToView(contentView);
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        observeConfLiveData(activity);
        observeConfUiCmds(activity);
        observeShareLiveData(activity);
        // Initial companion-mode value; setContainerVisible changes it later through the same host
        // call.
        containerFactory.setCompanionMode(WaitingLeaveMgr.getInstance().isLeaving());
        observeDeviceTestState(activity);
    }

    /**
     * The observer under status key 39 inflates the device-test panel on any non-null value, true
     * or false alike; null is ignored.
     */
    private void observeDeviceTestState(@NonNull ZMActivity activity) {
        SparseArray<Observer> observers = new SparseArray();
        observers.put(39, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    return;
                }
                showDeviceTestPanel();
            }
        });
        // Also inflates at bind time if device-test mode is already on, so the panel does not
        // depend on a status event arriving.
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            showDeviceTestPanel();
        }
        uiLiveData.addConfStatusObservers(activity, activity, observers);
    }

    /**
     * Builds the waiting-for-share message from the sharer's screen name, or returns null when
     * that user isn't found.
     */
    @Nullable
    private String getWaitingShareText() {
        // The instance is looked up by the current share session's id, and the sharer by that
        // session's user id within it.
        IConfInst iConfInst = ConfInstMgr.getInstance().getConfInst(ShareUIListenerHub.getInstance().getSessionId());
        CmmUser cmmUser = iConfInst.getUserById(ShareUIListenerHub.getInstance().getSession().getUserId());
        if (cmmUser == null) {
            return null;
        }
        String screenName = cmmUser.getScreenName();
        String sharerName = StringUtils.safeString(screenName);
        ContextWrapper app = VideoBoxApplication.getNonNullInstance();
        // Instance type 2 always uses its own string, whatever the name ends with.
        if (iConfInst.getConfinstType() == 2) {
            return app.getString(R.string.zm_msg_waiting_share_222609, new Object[]{sharerName});
        }

        // Otherwise the name's last letter picks the string: "Chris" ends in lowercase s and takes
        // zm_msg_waiting_share_s, while "Ann" takes zm_msg_waiting_share.
        if (sharerName.endsWith("s")) {
            return app.getString(R.string.zm_msg_waiting_share_s, new Object[]{sharerName});
        }
        return app.getString(R.string.zm_msg_waiting_share, new Object[]{sharerName});
    }

    /**
     * Inflates the device-test panel into the shared container; a missing activity skips it.
     */
    private void showDeviceTestPanel() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        containerFactory.inflateView(activity, R.layout.zm_dynamic_view_device_test_state_panel);
    }

    /**
     * Calls no inflateView, so it acts only when getPanel yields a DynamicViewShareContainer, and
     * then only refreshes its title.
     */
    private void refreshSharePanel() {
        BasePanel basePanel = containerFactory.getPanel(R.layout.zm_dynamic_view_share_state_panel);
        if (basePanel instanceof DynamicViewShareContainer) {
            ((DynamicViewShareContainer) basePanel).refreshSharingTitle();
        }
    }

    @Override
    public void update() {

    }

    /**
     * Lets the host update every sub-panel before BasePanel's own reset runs.
     */
    @Override
    public void reset() {
        containerFactory.updateAll();
        super.reset();
    }

    /**
     * Registers one UI-command observer. A non-null VIDEO_FECC_CMD makes the camera-control view
     * model process pending FECC requests; null only logs a warning.
     */
    private void observeConfUiCmds(@NonNull ZMActivity activity) {

        HashMap<ZmConfUICmdType, Observer> observerMap = new HashMap<>();
        observerMap.put(ZmConfUICmdType.VIDEO_FECC_CMD, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                if (changed == null) {
                    WrongThreadReporter.logWarning("initConfUICmdLiveData VIDEO_FECC_CMD");
                } else {
                    // The view model is fetched from the provider by class name on each event; if
                    // none is registered, the command is dropped.
                    CameraControlViewModel cameraControlViewModel = (CameraControlViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), CameraControlViewModel.class.getName());
                    if (cameraControlViewModel != null) {
                        cameraControlViewModel.processFeccRequests();
                    }
                }
            }
        });

        uiLiveData.addObservers(activity, activity, observerMap);
    }

    /**
     * Both share start/stop events, for my own share and for others', feed updateCompanionMode
     * with the same rule. The remote-control and share-panel events also require a live activity
     * besides a non-null value.
     */
    private void observeShareLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmShareLiveDataType, Observer> observerMap = new HashMap<>();
        observerMap.put(ZmShareLiveDataType.SHARE_EVENT_MY_SHARE_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isMyShareStart) {
                if (isMyShareStart == null) {
                    WrongThreadReporter.logWarning("SHARE_EVENT_MY_SHARE_STATUS_CHANGED");
                } else {
                    updateCompanionMode(isMyShareStart);
                }
            }
        });
        observerMap.put(ZmShareLiveDataType.SHARE_EVENT_OTHER_SHARE_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOtherShareStart) {
                if (isOtherShareStart == null) {
                    WrongThreadReporter.logWarning("SHARE_EVENT_OTHER_SHARE_STATUS_CHANGED");
                } else {
                    updateCompanionMode(isOtherShareStart);
                }
            }
        });
        // A privilege event decides whether the remote-control float panel offers request
        // controls.
        observerMap.put(ZmShareLiveDataType.ON_USER_GET_REMOTE_CONTROL_PRIVILEGE, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null || getActivity() == null) {
                    WrongThreadReporter.logWarning("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
                } else {
                    handleRemoteControlPrivilege(userInstTypeInfo);
                }
            }
        });
        // Carries the user id of the remote-control session that started; updateRemoteControl
        // decides sender or viewer from it.
        observerMap.put(ZmShareLiveDataType.REMOTE_CONTROL_STARTED, new Observer<Long>() {
            @Override
            public void onChanged(Long userId) {
                if (userId == null || getActivity() == null) {
                    WrongThreadReporter.logWarning("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
                } else {
                    updateRemoteControl(userId);
                }
            }
        });
        observerMap.put(ZmShareLiveDataType.REMOTE_CONTROL_MOUSE_MOVE_TO, new Observer<Point>() {
            @Override
            public void onChanged(Point point) {
                if (point == null || getActivity() == null) {
                    WrongThreadReporter.logWarning("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
                } else {
                    moveRemoteMouse(point);
                }
            }
        });
        // True shows the waiting-share state, false clears it; both paths refresh the title.
        observerMap.put(ZmShareLiveDataType.SHOW_SHARE_WAIT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show == null || getActivity() == null) {
                    WrongThreadReporter.logWarning("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
                } else {
                    updateShareState(show);
                }
            }
        });
        // Any non-null value, true or false, calls setLayoutResource on both the share-state panel
        // and the remote-control float panel.
        observerMap.put(ZmShareLiveDataType.SWITCHOUT_FROM_SHARE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean switchOutFromShare) {
                if (switchOutFromShare == null || getActivity() == null) {
                    WrongThreadReporter.logWarning("SHARE_SETTING_TYPE_CHANGED");
                } else {
                    containerFactory.setLayoutResource(R.layout.zm_dynamic_view_share_state_panel);
                    containerFactory.setLayoutResource(R.layout.zm_dynamic_rc_float_panel);
                }
            }
        });
        // Only refreshes a share panel that already exists.
        observerMap.put(ZmShareLiveDataType.SHARE_UPDATESHARINGTITLE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null || getActivity() == null) {
                    WrongThreadReporter.logWarning("SHARE_UPDATESHARINGTITLE");
                } else {
                    refreshSharePanel();
                }
            }
        });

        uiLiveData.addObservers(activity, activity, observerMap);
    }

    /**
     * On share start, setLayoutResource is called on the companion panel only when companion mode
     * is enabled. On share stop the outcome flips: enabled inflates the companion panel and
     * updates it, while disabled calls setLayoutResource.
     */
    private void updateCompanionMode(boolean isShareStart) {
        if (isShareStart) {
            if (AudioHelper.isCompanionModeEnabled()) {
                containerFactory.setLayoutResource(R.layout.zm_conf_state_companion_mode);
            }
        } else {
            if (AudioHelper.isCompanionModeEnabled()) {
                containerFactory.inflateView(getActivity(), R.layout.zm_conf_state_companion_mode);
                BasePanel basePanel = containerFactory.getPanel(R.layout.zm_conf_state_companion_mode);
                if (basePanel != null) {
                    basePanel.update();
                }
            } else {
                containerFactory.setLayoutResource(R.layout.zm_conf_state_companion_mode);
            }
        }
    }

    /**
     * Showing inflates the mouse panel before marking it shown. Hiding only flips an existing
     * panel to hidden and never inflates one.
     */
    private void updateRemoteControlMouse(boolean isShown) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isShown) {
            containerFactory.inflateView(activity, R.layout.zm_dynamic_rc_mouse);
            BasePanel basePanel = containerFactory.getPanel(R.layout.zm_dynamic_rc_mouse);
            if (basePanel instanceof DynamicRcMouseContainer) {
                ((DynamicRcMouseContainer) basePanel).setShown(true);
            }
        } else {
            BasePanel basePanel = containerFactory.getPanel(R.layout.zm_dynamic_rc_mouse);
            if (basePanel instanceof DynamicRcMouseContainer) {
                ((DynamicRcMouseContainer) basePanel).setShown(false);
            }
        }
    }

    /**
     * Showing needs a waiting-share text, that is, a known sharer; without one nothing is
     * inflated. The text itself is not passed to the panel, which sets its waiting flag and
     * refreshes its own title.
     */
    private void updateShareState(boolean show) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (show) {
            String waitShareText = getWaitingShareText();
            if (waitShareText == null) {
                return;
            }
            // Inflate comes before getPanel so the panel exists to be configured.
            containerFactory.inflateView(activity, R.layout.zm_dynamic_view_share_state_panel);
            BasePanel basePanel = containerFactory.getPanel(R.layout.zm_dynamic_view_share_state_panel);
            if (basePanel instanceof DynamicViewShareContainer) {
                DynamicViewShareContainer viewShareContainer = (DynamicViewShareContainer) basePanel;
                viewShareContainer.setWaitingShareVisible(true);
                viewShareContainer.refreshSharingTitle();
            }
        } else {
            BasePanel basePanel = containerFactory.getPanel(R.layout.zm_dynamic_view_share_state_panel);
            if (basePanel instanceof DynamicViewShareContainer) {
                DynamicViewShareContainer viewShareContainer = (DynamicViewShareContainer) basePanel;
                viewShareContainer.setWaitingShareVisible(false);
                viewShareContainer.refreshSharingTitle();
            }
        }
    }

    /**
     * Forwards the leaving flag to the host's companion mode, the same setting bindToView seeds
     * from WaitingLeaveMgr.
     */
    public void setContainerVisible(boolean isLeaving) {
        containerFactory.setCompanionMode(isLeaving);
    }

    /**
     * Registers conference observers for companion-mode leaving, camera switches, FECC panel
     * state, camera-control requests and view-mode changes.
     */
    private void observeConfLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> observerMap = new HashMap<>();
        observerMap.put(ZmConfLiveDataType.ON_LEAVE_VIDEO_COMPANION_MODE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOnLeaveCompanionMode) {
                if (isOnLeaveCompanionMode == null) {
                    WrongThreadReporter.logWarning("ON_LEAVE_VIDEO_COMPANION_MODE");
                    return;
                } else {
                    // Any non-null value, true or false, calls setLayoutResource on the companion
                    // panel.
                    containerFactory.setLayoutResource(R.layout.zm_conf_state_companion_mode);
                }
            }
        });
        observerMap.put(ZmConfLiveDataType.FECC_SWITCH_CAMERA_AX, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                ZMActivity activity = getActivity();
                if (changed == null || activity == null) {
                    WrongThreadReporter.logWarning("FECC_SWITCH_CAMERA_AX");
                } else {
                    // Announces only when spoken feedback is on: true reads the front-camera
                    // string, false the back-camera string.
                    if (AccessibilityUtil.isSpokenFeedbackEnabled(activity)) {
                        AccessibilityUtil.announceForAccessibility(container, changed ? R.string.zm_accessibility_selected_front_camera_23059 : R.string.zm_accessibility_selected_back_camera_23059);
                    }
                }
            }
        });
        // A disabled state calls setLayoutResource on the FECC panel. An enabled state inflates
        // the panel and shows its controls only if the state is also active.
        observerMap.put(ZmConfLiveDataType.REFRESH_FECC_UI, new Observer<ToggleStateInfo2>() {
            @Override
            public void onChanged(ToggleStateInfo2 state2) {
                if (state2 == null) {
                    WrongThreadReporter.logWarning("REFRESH_FECC_UI");
                } else {
                    if (getActivity() == null) {
                        return;
                    }

                    if (!state2.isEnabled()) {
                        containerFactory.setLayoutResource(R.layout.zm_dynamic_fecc_panel);
                    } else {
                        // Inflates with the activity passed to observeConfLiveData at bind time;
                        // the getActivity check above only gates the call.
                        containerFactory.inflateView(activity, R.layout.zm_dynamic_fecc_panel);
                        BasePanel basePanel = containerFactory.getPanel(R.layout.zm_dynamic_fecc_panel);
                        if (basePanel instanceof DynamicFeccContainer) {
                            ((DynamicFeccContainer) basePanel).setControlsVisible(state2.isActive());
                        }
                    }
                }
            }
        });
        observerMap.put(ZmConfLiveDataType.FECC_USER_REQEST_CONTROL_MY_CAM, new Observer<MeetingTextInfo>() {
            @Override
            public void onChanged(MeetingTextInfo meetingTextInfo) {
                if (meetingTextInfo == null) {
                    WrongThreadReporter.logWarning("FECC_USER_REQEST_CONTROL_MY_CAM");
                } else {
                    showFeccRequestDialog(meetingTextInfo);
                }
            }
        });
        // Only CONF_VIEW mode acts, and other modes are ignored. In that mode the companion panel
        // is inflated and updated when companion mode is on and no share is active; otherwise
        // setLayoutResource is called on it.
        observerMap.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
            @Override
            public void onChanged(ZmConfViewMode showActionView) {
                ZMActivity activity = getActivity();
                if (showActionView == null || activity == null) {
                    WrongThreadReporter.logWarning("ON_CONF_VIEW_MODE_CHANGED");
                } else {
                    if (showActionView == ZmConfViewMode.CONF_VIEW) {
                        if (AudioHelper.isCompanionModeEnabled() && !ShareUtils.isShareActive()) {
                            containerFactory.inflateView(activity, R.layout.zm_conf_state_companion_mode);
                            BasePanel basePanel = containerFactory.getPanel(R.layout.zm_conf_state_companion_mode);
                            if (basePanel != null) {
                                basePanel.update();
                            }
                        } else {
                            containerFactory.setLayoutResource(R.layout.zm_conf_state_companion_mode);
                        }
                    }
                }
            }
        });
        uiLiveData.addObservers(activity, activity, observerMap);
    }

    /**
     * Runs only when a share manager exists, its visible share status is 3 and a user checker
     * exists for its instance type. The float panel is then inflated for either role. The sender
     * starts remote control with the current viewport's render info, enables it and shows the
     * mouse. Anyone else gets control disabled and the mouse hidden.
     */
    private void updateRemoteControl(long userId) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getInstance().getShareMgr();
        if (shareSessionMgr == null) {
            return;
        }
        // Any other status leaves the panels untouched.
        if (shareSessionMgr.getVisibleShareStatus() != 3) {
            return;
        }
        int shareConfInstType = shareSessionMgr.getConfinstType();
        ConfUserChecker confUserChecker = ConfInstMgr.getInstance().getConfStatus(shareConfInstType);
        if (confUserChecker == null) {
            return;
        }
        boolean isShareSender = false;
        IConfInst iConfInst = ConfInstMgr.getInstance().getDefaultConfInst();
        // This user is the sender only if the default instance has the share's type and the
        // checker matches this user's node id to userId. If the types differ, isShareSender stays
        // false.
        if (iConfInst.getConfinstType() == shareConfInstType) {
            CmmUser cmmMyself = iConfInst.getMyself();
            if (cmmMyself == null) {
                return;
            }
            isShareSender = confUserChecker.isSameUser(shareConfInstType, cmmMyself.getNodeId(), shareConfInstType, userId);
        }

        // Inflated before the role is known, so both branches below can configure it.
        containerFactory.inflateView(activity, R.layout.zm_dynamic_rc_float_panel);
        BasePanel basePanel = containerFactory.getPanel(R.layout.zm_dynamic_rc_float_panel);
        if (!(basePanel instanceof DynamicRcFloatContainer)) {
            return;
        }
        if (isShareSender) {
            // A missing scene model or viewport returns after the float panel is inflated, but
            // before remote control starts or the mouse is shown.
            SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance().getViewModel(activity, SceneModel.class.getName());
            if (sceneModel == null) {
                return;
            }
            ViewportCallback videoViweport = sceneModel.getViewportHolder().getViewport();
            if (videoViweport == null) {
                return;
            }
            shareSessionMgr.startRemoteControl(videoViweport.getRenderInfo());

            ((DynamicRcFloatContainer) basePanel).setRemoteControlEnabled(true);
            updateRemoteControlMouse(true);
        } else {
            ((DynamicRcFloatContainer) basePanel).setRemoteControlEnabled(false);
            updateRemoteControlMouse(false);
        }
    }

    /**
     * Passes the point to an existing mouse panel, which clamps and moves it; with no mouse panel,
     * the move is dropped.
     */
    private void moveRemoteMouse(@NonNull Point point) {
        BasePanel mousePanel = containerFactory.getPanel(R.layout.zm_dynamic_rc_mouse);
        if (mousePanel instanceof DynamicRcMouseContainer) {
            ((DynamicRcMouseContainer) mousePanel).clampAndMove(point.x, point.y);
        }
    }

    /**
     * The float panel gets (true, true) only when this user holds remote-control privilege and the
     * event's user id matches this user's node id in the event's instance type; otherwise it gets
     * (false, false). A missing myself or checker returns before anything is inflated.
     */
    private void handleRemoteControlPrivilege(@NonNull UserInstTypeInfo userInstTypeInfo) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean canRequestControl = ShareUtils.hasRemoteControlPrivilege();
        IConfInst iConfInst = ConfInstMgr.getInstance().getConfInst(userInstTypeInfo.getInstType());
        if (iConfInst.getMyself() == null) {
            return;
        }
        long myUserId = iConfInst.getMyself().getNodeId();

        ConfUserChecker confUserChecker = ConfInstMgr.getInstance().getConfStatus(userInstTypeInfo.getInstType());
        if (confUserChecker == null) {
            return;
        }
        // Both sides of the comparison use the event's own instance type.
        boolean canSendToHost = confUserChecker.isSameUser(userInstTypeInfo.getInstType(), myUserId, userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId());

        containerFactory.inflateView(activity, R.layout.zm_dynamic_rc_float_panel);
        BasePanel basePanel = containerFactory.getPanel(R.layout.zm_dynamic_rc_float_panel);

        if (!(basePanel instanceof DynamicRcFloatContainer)) {
            return;
        }
        if (canRequestControl && canSendToHost) {
            ((DynamicRcFloatContainer) basePanel).updateRcFloat(true, true);
        } else {
            ((DynamicRcFloatContainer) basePanel).updateRcFloat(false, false);
        }
    }

    /**
     * Shows a non-cancelable approve/decline dialog for a camera-control request. Approve sends
     * true and decline sends false to handleFeccCmd, each with the request's meeting number.
     */
    private void showFeccRequestDialog(@NonNull final MeetingTextInfo info) {
        final ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // A dialog already open for this meeting number wins, so a duplicate event shows nothing.
        if (approvalDialogs.containsKey(info.getMeetingNumber())) {
            return;
        }

        String msg = MeetingUIHelper.getFeccTakeOverMessage(activity, info);
        final ZMAlertDialog approvalDialog = new ZMAlertDialog.Builder(activity).setMessage(msg).setPositiveButton(R.string.zm_fecc_btn_approve, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looked up through getActivity at click time; if no view model is found, the
                // request gets no answer from this click.
                CameraControlViewModel cameraControlViewModel = (CameraControlViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), CameraControlViewModel.class.getName());
                if (cameraControlViewModel != null) {
                    cameraControlViewModel.handleFeccCmd(true, info.getMeetingNumber());
                }

            }
        }).setNegativeButton(R.string.zm_fecc_btn_decline, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CameraControlViewModel cameraControlViewModel = (CameraControlViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), CameraControlViewModel.class.getName());
                if (cameraControlViewModel != null) {
                    cameraControlViewModel.handleFeccCmd(false, info.getMeetingNumber());
                }
            }
        }).create();
        // Frees the map slot on dismissal, so a later request for the same number can show again.
        approvalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                approvalDialogs.remove(info.getMeetingNumber());
            }
        });
        approvalDialog.setCancelable(false);
        // Recorded before show, so the containsKey check refuses a request that arrives while this
        // dialog is up.
        approvalDialogs.put(info.getMeetingNumber(), approvalDialog);
        approvalDialog.show();
    }

    @NonNull
    @Override
    protected String getName() {
        return "ZmDynamicContentContainers";
    }
}
