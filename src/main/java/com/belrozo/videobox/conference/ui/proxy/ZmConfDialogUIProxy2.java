/*
 * Connects a conference activity to meeting events and turns them into view-model calls, tips,
 * dialogs and pin-video animations. attach registers device listeners, a locale receiver and
 * several observer maps through liveDataBinder, keyed by LiveData type or by integer command code.
 * Each observer looks up the needed view model from ConfViewModelProvider when it fires, with no
 * cached reference. The shared uiHandler runs deferred work. detach removes the listeners and
 * clears every callback still queued on that handler before calling the superclass.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.common.ConfCommonUtil;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.audio.AudioStatusMgr;
import com.belrozo.videobox.audio.CommonStatusManager;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.audio.VideoStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.LeadershipModeDialog;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.VideoConfModel;
import com.belrozo.videobox.conference.viewmodel.state.ConfViewModeInfo;
import com.belrozo.videobox.conference.viewmodel.state.TripleFlagInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataCallback;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.MainSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.dialog.HostControlDialog;
import com.belrozo.videobox.dialog.PollingDialogUtil;
import com.belrozo.videobox.share.ShareAppMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.view.TipMessageHelper;

import java.util.HashMap;

import base.app.common.util.BundleBuilder;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public class ZmConfDialogUIProxy2 extends ConfUIProxy {
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the proxy. It carries the toolbar update, the delayed active-video refresh and
     * whatever VideoConfModel.autoStartVideo queues on it. detach drops all of these at once.
     */
    @NonNull
    private Handler uiHandler = new Handler();

    /**
     * Registered in addUIListeners for ACTION_LOCALE_CHANGED and unregistered in
     * removeUIListeners. On each broadcast it passes the receiving context's current Configuration
     * to ShareAppMgr.
     */
    @NonNull
    private BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If resources or their configuration are missing, the broadcast is ignored and
            // ShareAppMgr is not told.
            Resources resources = context.getResources();
            if (resources == null) {
                return;
            }

            Configuration newConfig = resources.getConfiguration();
            if (newConfig == null) {
                return;
            }
            ShareAppMgr.getInstance().onConfigurationChanged(newConfig);
        }
    };

    /**
     * Added to CommonStatusManager only while the UI is active (see the runOnResume callback in
     * attach). onActive also calls it once directly, so the view model gets the current network
     * state when it becomes active.
     */
    @NonNull
    private CommonStatusManager.NetworkStateListener networkStateListener = new CommonStatusManager.NetworkStateListener() {
        @Override
        public void onNetworkStateChanged() {
            // The view model is looked up on every change, so a null activity or a missing model
            // only skips that one notification.
            ConfMainViewModel inst = ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
            if (inst != null) {
                inst.onNetworkStateChanged();
            }
        }
    };

    /**
     * Registered and removed together with networkStateListener. The orientation value is passed
     * unchanged to CameraControlViewModel.setCameraId.
     */
    @NonNull
    private CommonStatusManager.OrientationListener orientationListener = new CommonStatusManager.OrientationListener() {
        @Override
        public void onOrientationChanged(int newOrientation) {
            CameraControlViewModel inst = ConfViewModelProvider.getInstance().getViewModel(getActivity(), CameraControlViewModel.class.getName());
            if (inst != null) {
                inst.setCameraId(newOrientation);
            }
        }
    };

    /**
     * Only a null value is filtered out. Both true and false trigger the same update, because
     * notifyToolbarVisibilityChanged reads the toolbar state itself.
     */
    @NonNull
    private Observer<Boolean> toolbarVisibilityObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean t) {
            if (t == null) {
                return;
            }

            notifyToolbarVisibilityChanged();
        }
    };

    /**
     * Despite its name, this method checks whether leadership mode is still on. If it is, it shows
     * the muted-for-leadership tip naming the active user. If it is off, it shows the unmuted tip.
     * A null activity or video session shows neither.
     */
    private void showLeadershipModeStoppedTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        if (videoSessionMgr.isLeadShipMode()) {
            showMutedForLeadershipTip();
            return;
        }

        //TIP_UNMUTED_FOR_LEADERSHIP_MODE_STOPPED
        TipMessageHelper.show(activity.getSupportFragmentManager(),
                TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_STOPPED.name(),
                null,
                activity.getString(R.string.zm_msg_unmuted_for_leadership_mode_stopped),
                CommonConstants.TIP_DURATION);
    }

    /**
     * Only two combinations change anything. If video is not started, needTurnOnVideoWhenCanResend
     * is true and inDisabledList is true, this calls muteMyVideo(false). If video is started
     * and inDisabledList is false, this calls muteMyVideo(true). Every other combination
     * leaves the model as it is.
     */
    private void syncVideoStateWithPrivilege() {
        // If either the video session or the VideoConfModel is missing, the method returns and
        // nothing is muted or unmuted.
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        boolean inDisabledList = AudioHelper.checkVideoSendPrivilege(0);
        VideoConfModel videoModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoConfModel.class.getName());
        if (videoModel == null) {
            return;
        }
        if (!videoSessionMgr.isVideoStarted() && videoSessionMgr.needTurnOnVideoWhenCanResend()
                && inDisabledList) {
            videoModel.muteMyVideo(false);
        } else if (videoSessionMgr.isVideoStarted() && !inDisabledList) {
            videoModel.muteMyVideo(true);
        }
    }

    /**
     * Used after leadership-mode changes and after the follow-host-video-order command, so
     * ConfMainViewModel can rebuild the video order.
     */
    private void refreshVideoLayout() {
        ConfMainViewModel inst = ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (inst != null) {
            inst.onUserVideoOrderChanged();
        }
    }

    /**
     * The four observers are put in one map and handed to liveDataBinder in a single addObservers
     * call, with the activity passed as both arguments. The map is built fresh on each call.
     */
    private void registerLiveDataObservers(@Nullable ZMActivity lifecycleOwner) {
        HashMap<ZmConfLiveDataType, Observer> observerMap = new HashMap<>();
        // The ConfViewModeInfo value is never read, so even a null value leads to
        // refreshSceneModels.
        observerMap.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ConfViewModeInfo>() {
            @Override
            public void onChanged(ConfViewModeInfo t) {
                ConfMainViewModel inst = ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                        ConfMainViewModel.class.getName());
                if (inst != null) {
                    inst.refreshSceneModels();
                }
            }
        });

        // A null value is logged and ignored. The audio mode for host is updated only when the
        // flag info reports locked. Unlocked changes do nothing here.
        observerMap.put(ZmConfLiveDataType.HOST_CHANGE, new Observer<TripleFlagInfo>() {
            @Override
            public void onChanged(TripleFlagInfo t) {
                if (t == null) {
                    WrongThreadReporter.logWarning("HOST_CHANGE");
                    return;
                }
                if (t.isLocked()) {
                    ConfMainViewModel confMainViewModel =
                            ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                                    ConfMainViewModel.class.getName());
                    if (confMainViewModel != null) {
                        confMainViewModel.updateAudioModeForHost();
                    }
                }
            }
        });

        // True starts the pin fade-in, which ends in a scene switch. False starts the two-sided
        // fade-out. Nothing happens without an activity.
        observerMap.put(ZmConfLiveDataType.PIN_VIDEO, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                if (t == null) {
                    return;
                }

                ZMActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                if (t) {
                    showPinVideoFadeIn(activity);
                } else {
                    hidePinVideoFadeOut(activity);
                }
            }
        });

        // Any non-null value hides the fade view, whether it is true or false. Only R.id.fadeview
        // is hidden here, not fadeview1.
        observerMap.put(ZmConfLiveDataType.REMOVE_FADEVIEW, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                if (flag == null) {
                    return;
                }

                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                View child = activity.findViewById(R.id.fadeview);
                if (child != null) {
                    child.setVisibility(View.GONE);
                }
            }
        });

        // The same ZMActivity is passed as both leading arguments, and lifecycleOwner may be null
        // per its annotation.
        liveDataBinder.addObservers(lifecycleOwner, lifecycleOwner, observerMap);
    }

    /**
     * Reads the activity through getActivity() rather than taking it as a parameter. That is why
     * attach calls super.attach first. A null activity is logged and nothing is registered.
     */
    private void addUIListeners() {
        Activity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("addUIListeners");
            return;

        }

        // Starts polling and registers the connectivity, volume and app listeners.
        // removeUIListeners stops and unregisters each of them, in matching order.
        CommonStatusManager.getInstance().startPolling();
        CommonStatusManager.getInstance().registerConnectivityReceiver(activity);
        AudioStatusMgr.getInstance().registerVolumeReceiver(activity);
        VideoStatusMgr.getInstance().registerAppListener();

        // The filter holds only ACTION_LOCALE_CHANGED, so localeChangeReceiver never sees other
        // broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        activity.registerReceiver(localeChangeReceiver, filter);
    }

    /**
     * Builds a SparseArray from integer command codes to observers and passes it to
     * addConfCmdObservers. Each observer logs and returns on a null UserInstTypeInfo before
     * acting.
     */
    private void registerHostCmdObservers(@Nullable ZMActivity lifecycleOwner) {
        SparseArray<Observer> observerMap = new SparseArray<>();
        // This command always refreshes share status and host-control dialog visibility, whoever
        // the event is about.
        observerMap.put(1,
                new Observer<UserInstTypeInfo>() {
                    @Override
                    public void onChanged(UserInstTypeInfo t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_HOST_CHANGED");
                            return;
                        }
                        refreshConfDialogs();
                    }
                }
        );
        // This observer and the one below refresh dialogs only when the event concerns the local
        // user, as decided by AudioHelper.isMyself. Events about other participants are ignored.
        observerMap.put(51,
                new Observer<UserInstTypeInfo>() {
                    @Override
                    public void onChanged(UserInstTypeInfo t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_USER_REVOKECOHOST");
                            return;
                        }

                        if (AudioHelper.isMyself(t)) {
                            refreshConfDialogs();
                        }
                    }
                }
        );

        observerMap.put(50,
                new Observer<UserInstTypeInfo>() {
                    @Override
                    public void onChanged(UserInstTypeInfo t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_USER_ASSIGNCOHOST");
                            return;
                        }

                        if (AudioHelper.isMyself(t)) {
                            refreshConfDialogs();
                        }
                    }
                }
        );

        // Non-null events go to showVideoMutedByHostTip, which also mutes the local video.
        observerMap.put(25,
                new Observer<UserInstTypeInfo>() {
                    @Override
                    public void onChanged(UserInstTypeInfo t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_VIDEO_MUTEBYHOST");
                            return;
                        }
                        showVideoMutedByHostTip(t);
                    }
                }
        );

        // The user info is forwarded to VideoConfModel.onUserActiveVideoForDeck. Nothing happens
        // if the model is missing.
        observerMap.put(19,
                new Observer<UserInstTypeInfo>() {
                    @Override
                    public void onChanged(UserInstTypeInfo t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_TALKING_VIDEO");
                            return;
                        }

                        VideoConfModel videoModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoConfModel.class.getName());
                        if (videoModel != null) {
                            videoModel.onUserActiveVideoForDeck(t);
                        }
                    }
                }
        );

        // The delayed refresh is scheduled only when the model exists and trySinkActiveVideo
        // returns false. A true result, or a missing model, schedules nothing.
        observerMap.put(7,
                new Observer<UserInstTypeInfo>() {
                    @Override
                    public void onChanged(UserInstTypeInfo t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_ACTIVE_VIDEO_FOR_DECK");
                            return;
                        }

                        VideoConfModel videoModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoConfModel.class.getName());
                        if (videoModel != null && !videoModel.trySinkActiveVideo(t)) {
                            // Runs 1000 ms later on uiHandler. It calls refreshActiveVideo only if
                            // getActiveVideoNodeId is still 0 at that moment, so an active video
                            // set in the meantime suppresses it. detach drops a pending run.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ConfMainViewModel inst = ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
                                    if (inst != null && VideoUtils.getActiveVideoNodeId() == 0) {
                                        inst.refreshActiveVideo();
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
        );

        // The user info is forwarded to VideoConfModel.refreshVideoState.
        observerMap.put(11,
                new Observer<UserInstTypeInfo>() {
                    @Override
                    public void onChanged(UserInstTypeInfo t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_ACTIVE_VIDEO");
                            return;
                        }

                        VideoConfModel videoModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoConfModel.class.getName());
                        if (videoModel != null) {
                            videoModel.refreshVideoState(t);
                        }
                    }
                }
        );

        // These codes go to addConfCmdObservers, a separate map and binder method from the status
        // codes in registerAttendeeCmdObservers. Key 7 therefore appears in both maps.
        liveDataBinder.addConfCmdObservers(lifecycleOwner, lifecycleOwner, observerMap);
    }

    /** Clears the scene-switching flag and switches to the pinned video's scene. */
    private static void switchToPinnedScene(@NonNull ZMActivity activity) {
        // Used by both the animated and the skipped pin paths, so the flag is cleared and the
        // scene switched the same way in either case. Each model is optional, and a missing one
        // only skips its own step.
        MainSceneModel mainSceneModel = ConfViewModelProvider.getInstance().getViewModel(activity, MainSceneModel.class.getName());
        if (mainSceneModel != null) {
            mainSceneModel.setSwitchingScene(false);
        }

        ConfMainViewModel confMainViewModel = ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
        if (confMainViewModel != null) {
            confMainViewModel.switchScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(1, null)));
        }
    }

    /**
     * Scales from 0 to 1 around the view centre over 200 ms. When the animation ends, it clears
     * the scene-switching flag, switches the scene and shows the double-tap hint. When
     * shouldSkipPinAnimation is true the flag is cleared and the scene is switched at once,
     * without the animation or the hint.
     */
    private void showPinVideoFadeIn(@NonNull final ZMActivity activity) {
        // When the skip flag is set, there is no fade view, toast or animation. The scene switch
        // happens at once.
        if (BundleBuilder.shouldSkipPinAnimation()) {
            switchToPinnedScene(activity);
            return;
        }
        // Without the fade view there is no animation. Because the scene switch lives in the end
        // listener, it does not happen either.
        final ImageView fadeView = activity.findViewById(R.id.fadeview);
        if (fadeView == null) {
            return;
        }
        // Both axes scale from 0 to 1 about the view's own centre (pivot 0.5, 0.5), so the image
        // grows outward from its middle.
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only after the 200 ms animation ends. The scene switch and the double-tap
                // hint therefore follow the visual fade-in.
                switchToPinnedScene(activity);

                ZMToast.show(activity,
                        activity.getString(R.string.zm_msg_doubletap_enter_pinvideo),
                        0, Gravity.CENTER);
            }
        });
        // The view is made visible just before the animation starts, so it is not shown at full
        // size before scaling from 0.
        animation.setDuration(200);
        fadeView.setVisibility(View.VISIBLE);
        fadeView.startAnimation(animation);
    }

    /**
     * Animates two views toward each other and hides both when done. The leave hint toast is shown
     * at once, without waiting for the animation.
     */
    private void hidePinVideoFadeOut(@NonNull final ZMActivity activity) {
        final ImageView fadeview = activity.findViewById(R.id.fadeview);
        final ImageView fadeview1 = activity.findViewById(R.id.fadeview1);
        // Only the X axis scales, from 0 to 1, with the Y scale held at 1. Pivot X is 0 (left
        // edge) here and 1 (right edge) for fadeview1, so the two images grow from opposite sides.
        ScaleAnimation hideAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation hideAnimation1 = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Only hideAnimation has a listener. When it ends it hides both views, relying on
        // hideAnimation1 running with identical timing.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeview.setVisibility(View.GONE);
                fadeview1.setVisibility(View.GONE);
            }
        });
        // With 1000 ms, one repeat and REVERSE mode, each view grows for 1000 ms and then shrinks
        // back for 1000 ms. onAnimationEnd fires after about 2000 ms in total.
        hideAnimation.setDuration(1000);
        hideAnimation1.setDuration(1000);
        hideAnimation.setRepeatCount(1);
        hideAnimation1.setRepeatCount(1);
        hideAnimation.setRepeatMode(Animation.REVERSE);
        hideAnimation1.setRepeatMode(Animation.REVERSE);
        fadeview.setVisibility(View.VISIBLE);
        fadeview1.setVisibility(View.VISIBLE);
        fadeview.startAnimation(hideAnimation);
        fadeview1.startAnimation(hideAnimation1);

        ZMToast.show(activity,
                activity.getString(R.string.zm_msg_doubletap_leave_pinvideo),
                0, Gravity.CENTER);
    }

    /**
     * Polling, the connectivity and volume receivers, the app listener and the locale receiver
     * are always removed.
     */
    private void removeUIListeners() {
        // A null activity is logged, and in that case nothing below runs.
        Activity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("removeUIListeners");
            return;
        }
        CommonStatusManager.getInstance().stopPolling();
        CommonStatusManager.getInstance().unregisterConnectivityReceiver(activity);
        AudioStatusMgr.getInstance().unregisterVolumeReceiver(activity);

        // Mirrors registerAppListener in addUIListeners.
        VideoStatusMgr.getInstance().unregisterAppListener();

        // Unregisters the receiver registered in addUIListeners against the same activity.
        activity.unregisterReceiver(localeChangeReceiver);
    }

    /**
     * The tip text is formatted with the active video user's screen name. If there is no activity,
     * video session or active user, no tip is shown.
     */
    private void showMutedForLeadershipTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        // The active user ID comes from the video session. A user not found in the conference ends
        // the method silently.
        CmmUser active = ConfInstMgr.getUserById(videoSessionMgr.getActiveUserID());
        if (active == null) {
            return;
        }

        String activeUserName = active.getScreenName();

        String tipText = activity.getString(R.string.zm_msg_muted_for_leadership_mode_started,
                StringUtils.safeString(activeUserName));

        TipMessageHelper.show(activity.getSupportFragmentManager(),
                TipMessageType.TIP_MUTED_FOR_LEADERSHIP_MODE_STARTED.name(),
                null, tipText,
                CommonConstants.TIP_DURATION);
    }

    /**
     * Builds the status-command map passed to addConfStatusObservers. The value types differ by
     * code (Long, Boolean, Integer), and each observer logs and returns on null.
     */
    private void registerAttendeeCmdObservers(@Nullable ZMActivity lifecycleOwner) {
        SparseArray<Observer> observerMap = new SparseArray<>();

        // This code and the two below all end in ConfMainViewModel.applyAttendeeVideoControl. Only
        // the next two also check for a non-null activity first.
        observerMap.put(144,
                new Observer<Long>() {
                    @Override
                    public void onChanged(Long t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_ATTENDEE_VIDEO_CONTROL_MODE_CHANGED");
                            return;
                        }
                        ConfMainViewModel confMainViewModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                                ConfMainViewModel.class.getName());
                        if (confMainViewModel != null) {
                            confMainViewModel.applyAttendeeVideoControl();
                        }
                    }
                }
        );

        observerMap.put(142,
                new Observer<Long>() {
                    @Override
                    public void onChanged(Long t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_ATTENDEE_VIDEO_LAYOUT_MODE_CHANGED");
                            return;
                        }
                        // The activity is checked only as a gate. The view model lookup below
                        // calls getActivity() again.
                        ZMActivity activity = getActivity();
                        if (activity == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_ATTENDEE_VIDEO_LAYOUT_MODE_CHANGED");
                            return;
                        }
                        ConfMainViewModel confMainViewModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                                ConfMainViewModel.class.getName());
                        if (confMainViewModel != null) {
                            confMainViewModel.applyAttendeeVideoControl();
                        }
                    }
                }
        );

        observerMap.put(143,
                new Observer<Long>() {
                    @Override
                    public void onChanged(Long t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_ATTENDEE_VIDEO_LAYOUT_FLAG_CHANGED");
                            return;
                        }
                        ZMActivity activity = getActivity();
                        if (activity == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_ATTENDEE_VIDEO_LAYOUT_FLAG_CHANGED");
                            return;
                        }
                        ConfMainViewModel confMainViewModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                                ConfMainViewModel.class.getName());
                        if (confMainViewModel != null) {
                            confMainViewModel.applyAttendeeVideoControl();
                        }
                    }
                }
        );

        // Auto-start needs both the activity and VideoConfModel. uiHandler is passed in, so
        // anything the model queues on it is cleared by detach.
        observerMap.put(7,
                new Observer<Long>() {
                    @Override
                    public void onChanged(Long t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_VIDEO_AUTOSTART");
                            return;
                        }
                        ZMActivity activity = getActivity();
                        if (activity == null) {
                            WrongThreadReporter.logWarning("CMD_VIDEO_AUTOSTART");
                            return;
                        }
                        VideoConfModel videoConfModel = ConfViewModelProvider.getInstance().getViewModel(activity, VideoConfModel.class.getName());
                        if (videoConfModel == null) {
                            WrongThreadReporter.logWarning("CMD_VIDEO_AUTOSTART");
                            return;
                        }
                        videoConfModel.autoStartVideo(uiHandler);
                    }
                }
        );

        // The Boolean is only null-checked. showLeadershipModeStoppedTip reads the current
        // leadership state from the video session itself.
        observerMap.put(21,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_VIDEO_LEADERSHIPMODE_STATUS_CHANGED");
                            return;
                        }
                        showLeadershipModeStoppedTip();
                    }
                }
        );

        // refreshVideoLayout runs after handleLeadershipMode even when that method returns early,
        // for example inside GR or for the value 4.
        observerMap.put(22,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_VIDEO_LEADERSHIPMODE_ONOFF");
                            return;
                        }
                        handleLeadershipMode(t);
                        refreshVideoLayout();
                    }
                }
        );

        // Re-applies the mute rules of syncVideoStateWithPrivilege from the current privilege
        // state. The Boolean value itself is not used.
        observerMap.put(167,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_SEND_VIDEO_PRIVILEGE_CHANGED");
                            return;
                        }
                        syncVideoStateWithPrivilege();
                    }
                }
        );

        // Refreshes the active video when the receive privilege changes. The send-side state is
        // left alone.
        observerMap.put(168,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_RECV_VIDEO_PRIVILEGE_CHANGED");
                            return;
                        }
                        ConfMainViewModel confMainViewModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                                ConfMainViewModel.class.getName());
                        if (confMainViewModel != null) {
                            confMainViewModel.refreshActiveVideo();
                        }
                    }
                }
        );

        // Does both the send-side sync and the active-video refresh, sync first, when the send and
        // receive privileges change together.
        observerMap.put(169,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_SEND_RECV_VIDEO_PRIVILEGE_CHANGED");
                            return;
                        }
                        syncVideoStateWithPrivilege();
                        ConfMainViewModel confMainViewModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                                ConfMainViewModel.class.getName());
                        if (confMainViewModel != null) {
                            confMainViewModel.refreshActiveVideo();
                        }
                    }
                }
        );
        // Rebuilds the video order via refreshVideoLayout. The Boolean is not used.
        observerMap.put(145,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_FOLLOW_HOST_VIDEO_ORDER");
                            return;
                        }
                        refreshVideoLayout();
                    }
                }
        );

        // Picks between the audio-sharing muted and unmuted tips by asking the share manager, not
        // by reading the Boolean.
        observerMap.put(20,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_AUDIO_SHAREING_STATUS_CHANGED");
                            return;
                        }
                        showAudioSharingTip();
                    }
                }
        );
        // The Integer is passed to handleFocusMode, which uses it to choose the video session and
        // to record the tip time.
        observerMap.put(200,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_VIDEO_FOCUS_MODE_CHANGED");
                            return;
                        }
                        handleFocusMode(t);
                    }
                }
        );
        // Both share-focus codes only refresh share status and host-control dialog visibility.
        observerMap.put(212,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_SHARE_FOCUS_MODE_CHANGED");
                            return;
                        }
                        refreshConfDialogs();
                    }
                }
        );
        observerMap.put(213,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean t) {
                        if (t == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_SHARE_FOCUS_WHITELIST_CHANGED");
                            return;
                        }
                        refreshConfDialogs();
                    }
                }
        );

        liveDataBinder.addConfStatusObservers(lifecycleOwner, lifecycleOwner, observerMap);
    }

    @Override
    public void attach(@NonNull ZMActivity activity) {
        // Runs before the helpers below, which read the activity through getActivity() and return
        // early when it is null.
        super.attach(activity);

        ZMActivity lifecycleOwner = activity;
        // Device listeners are registered first. Then the command, status, LiveData and
        // audio-source observer maps are registered, all bound to the same activity.
        addUIListeners();
        registerHostCmdObservers(lifecycleOwner);
        registerAttendeeCmdObservers(lifecycleOwner);
        registerLiveDataObservers(lifecycleOwner);
        registerAudioSourceObserver(lifecycleOwner);

        // The network and orientation listeners exist only between onActive and onInactive, so
        // they are not notified while the UI is inactive.
        MeetingUIHelper.runOnResume(lifecycleOwner, new ConfLiveDataCallback() {
            @Override
            public void onInactive() {
                CommonStatusManager.getInstance().removeNetworkListener(networkStateListener);
                CommonStatusManager.getInstance().removeOrientationListener(orientationListener);
            }

            @Override
            public void onActive() {
                // Called directly before the listener is added, so ConfMainViewModel receives the
                // current state even if no change arrives later.
                networkStateListener.onNetworkStateChanged();
                ZMActivity activity = getActivity();

                ConfMainViewModel inst = ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
                if (inst != null) {
                    inst.onConfUIActive();
                }

                CommonStatusManager.getInstance().addNetworkListener(networkStateListener);
                CommonStatusManager.getInstance().addOrientationListener(orientationListener);

                // The UI-state check and the GR join/leave start notice need a real activity and
                // are skipped when it is null.
                if (activity != null) {
                    ConfCommonUtil.checkConfUIState(activity);
                    CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().onConfUIStarted(activity);
                }
            }
        });

        // Without the conference view model, or without its toolbar LiveData, the warning is
        // logged and the toolbar observer is not registered. Everything registered above stays in
        // place.
        ZmBaseConfViewModel vm = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        if (vm == null) {
            WrongThreadReporter.logWarning("attach");
            return;
        }

        @SuppressWarnings("unchecked")
        ZmLiveData<Boolean> liveData = vm.getLiveDataMgr().getLiveData(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY) ;

        if (liveData!= null) {
            // Registered through addObserver with the wrapped observer, not through the
            // owner-based map calls used above.
            liveDataBinder.addObserver(liveData, liveData.wrapObserver(toolbarVisibilityObserver));
        } else {
            WrongThreadReporter.logWarning("attach");
        }
    }

    /**
     * Shows a 3000 ms tip, muted if the presenter is sharing audio and unmuted otherwise. Nothing
     * is shown without an activity or share manager.
     */
    private void showAudioSharingTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;

        }
        ShareSessionMgr shareObj = ConfInstMgr.getInstance().getShareMgr();
        if (shareObj == null) {
            return;
        }

        if (shareObj.presenterIsSharingAudio()) {
            TipMessageHelper.show(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_MUTED_FOR_SHARING_AUDIO_STARTED.name(),
                    null,
                    activity.getString(R.string.zm_msg_muted_for_sharing_audio_started),
                    3000);
        } else {
            TipMessageHelper.show(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_UNMUTED_FOR_SHARING_AUDIO_STOPPED.name(),
                    null,
                    activity.getString(R.string.zm_msg_unmuted_for_sharing_audio_stopped),
                    3000);
        }
    }

    /**
     * Only one event type is mapped. The value is not null-checked or read, and any change updates
     * the audio mode for host.
     */
    private void registerAudioSourceObserver(@Nullable ZMActivity lifecycleOwner) {
        HashMap<ZmConfUICmdType, Observer> observers = new HashMap<>();
        observers.put(ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean t) {
                        ConfMainViewModel inst = ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                                ConfMainViewModel.class.getName());
                        if (inst != null) {
                            inst.updateAudioModeForHost();
                        }
                    }
                }
        );

        liveDataBinder.addObservers(lifecycleOwner, lifecycleOwner, observers);
    }

    /**
     * Called from host, co-host and share-focus events. It refreshes share status, then closes the
     * host-control dialog if the local user is neither host nor co-host.
     */
    private void refreshConfDialogs() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ShareConfModel shareModel = ConfViewModelProvider.getInstance().getViewModel(activity, ShareConfModel.class.getName());
        if (shareModel != null) {
            shareModel.updateShareStatus();
        }

        // The dialog is only dismissed here, never shown. Gaining host rights leaves it closed
        // until it is opened elsewhere.
        if (!AudioHelper.isHostCoHost()) {
            HostControlDialog.dismiss(activity.getSupportFragmentManager());
        }
    }

    @Override
    public void detach() {
        removeUIListeners();
        // removeCallbacksAndMessages(null) clears every pending Runnable and message on uiHandler,
        // including the delayed active-video refresh and the toolbar update.
        uiHandler.removeCallbacksAndMessages(null);

        // Runs last, so removeUIListeners can still reach the activity through getActivity().
        super.detach();
    }

    @NonNull
    @Override
    protected String getProxyName() {
        return "ZmConfDialogUIProxy";
    }

    private void notifyToolbarVisibilityChanged() {
        // Posting queues the update for a later pass of uiHandler's looper instead of running it
        // inside the LiveData dispatch. The scene position is updated before the immersive manager
        // is told.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ConfMainViewModel inst = ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
                if (inst != null) {
                    inst.updateSceneUiPos();
                }
                ZmImmersiveMgr.getInstance().onToolbarVisibilityChanged();
            }
        });
    }

    /**
     * Focus mode on, with host or co-host: a 3000 ms tip and a tip-time update. Focus mode on for
     * anyone else: the polling dialog. Focus mode off: that dialog is dismissed and, if
     * accessibility is enabled, an announcement is made.
     */
    private void handleFocusMode(int confStatus) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The video session is chosen using the command's integer, unlike the other methods here,
        // which call the no-argument getVideoObj.
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj(confStatus);
        if (videoSessionMgr == null) {
            return;
        }
        if (videoSessionMgr.isInVideoFocusMode()) {
            if (AudioHelper.isHostCoHost()) {
                TipMessageHelper.show(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_FOCUS_MODE_ENABLED_FOR_HOST_COHOST.name(),
                        null,
                        activity.getString(R.string.zm_tip_focus_mode_host_cohost_start_success_271449),
                        3000);
                // Recorded only on the host and co-host path. Other participants get the dialog
                // instead.
                AudioHelper.updateFocusModeTipTime(confStatus,
                        0, 0);
            } else {
                PollingDialogUtil.show(activity.getSupportFragmentManager(), 1);
            }
        } else {
            // Dismissed on every exit from focus mode, whether or not a dialog was shown.
            PollingDialogUtil.dismiss(activity.getSupportFragmentManager());
            if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
                AccessibilityUtil.announceForAccessibility(activity.getWindow().getDecorView(),
                        R.string.zm_acc_focus_mode_stop_271149);
            }
        }
    }

    /**
     * Skips everything inside GR or for the value 4. Otherwise it compares the local user against
     * the lead-mode leader. The leader gets either an unmuted tip or the LeadershipModeDialog,
     * depending on AudioHelper.isUnmutedForLeadership.
     */
    private void handleLeadershipMode(int leadShipModeConstants) {
        if (GRMgr.getInstance().isInGR()) {
            return;
        }

        if (leadShipModeConstants == 4) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        CmmUser mySelf = ConfInstMgr.getMyself();
        if (mySelf == null) {
            return;
        }
        // The leader check uses the local user's node ID. Without a video session or local user,
        // no tip or dialog is touched.
        if (videoSessionMgr.isLeaderofLeadMode(mySelf.getNodeId())) {
            if (AudioHelper.isUnmutedForLeadership(leadShipModeConstants)) {
                TipMessageHelper.show(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON.name(),
                        null,
                        activity.getString(R.string.zm_msg_unmuted_for_leadership_on_98431),
                        CommonConstants.TIP_DURATION);
            } else {
                // Dismissing first closes any LeadershipModeDialog already open before a new one
                // is shown.
                LeadershipModeDialog.dismiss(activity.getSupportFragmentManager());
                LeadershipModeDialog.show(activity);

            }
        } else if (videoSessionMgr.isLeadShipMode()) {
            // Whether or not leadership mode is still on, a participant who is not the leader ends
            // up with the unmuted tip and the LeadershipModeDialog both dismissed.
            TipMessageHelper.dismiss(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON.name());
            LeadershipModeDialog.dismiss(activity.getSupportFragmentManager());
        } else {
            TipMessageHelper.dismiss(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON.name());
            LeadershipModeDialog.dismiss(activity.getSupportFragmentManager());
        }
    }

    /**
     * Mutes the local video before showing the tip. A missing activity or VideoConfModel is
     * logged, and a missing video session returns silently. In either case nothing is muted.
     */
    private void showVideoMutedByHostTip(@NonNull UserInstTypeInfo userInfo) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("sinkUserVideoMutedByHost");
            return;
        }

        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        VideoConfModel videoConfModel = ConfViewModelProvider.getInstance().getViewModel(activity, VideoConfModel.class.getName());
        if (videoConfModel == null) {
            WrongThreadReporter.logWarning("sinkUserVideoMutedByHost");
            return;
        }
        videoConfModel.muteMyVideo(true);

        String tip = activity.getString(R.string.zm_msg_video_muted_by_host);
        // The user is looked up in the conference instance named by the event's inst type. If that
        // user is a co-host, the co-host wording replaces the host wording.
        CmmUser user = ConfInstMgr.getInstance().getConfInst(userInfo.getInstType()).getUserById(userInfo.getUserId());
        if (user != null && user.isCoHost()) {
            tip = activity.getString(R.string.zm_msg_video_muted_by_cohost);
        }

        // The tip type is always TIP_VIDEO_MUTED_BY_HOST, even when the co-host wording is used.
        // It shows for 3000 ms.
        TipMessageHelper.show(activity.getSupportFragmentManager(),
                TipMessageType.TIP_VIDEO_MUTED_BY_HOST.name(),
                null, tip, 3000);
    }
}
