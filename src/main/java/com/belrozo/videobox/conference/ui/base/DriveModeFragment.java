/*
 * Runs the driving-mode conference screen, which shows the user's own audio state, optional video
 * state, the current talker and a leave or end button, and toggles mute when the whole view is
 * tapped. Most state reads and all mute changes go through the DriverModeScene view model, while
 * the redraw methods compare old and new text or content descriptions so accessibility is notified
 * only on real changes. Conference observers are added in onRealResume and dropped in onRealPause,
 * and refreshAll redraws everything on each resume. Video mute and unmute requests that arrive at
 * the wrong lifecycle moment are held in two pending flags and applied later in onRealResume or
 * onPause.
 */
package com.belrozo.videobox.conference.ui.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.DriverModeScene;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.state.TripleFlagInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.PermissionUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMTextButton;
import us.zoom.videomeetings.R;

/**
 * Also serves as the click listener for the leave button and the audio-source icon only; taps
 * elsewhere on the root view use a separate listener set in onViewCreated.
 */
public class DriveModeFragment extends BaseConfFragment implements View.OnClickListener {
    private static final String TAG = "ZmDriveModeFragment";
    @NonNull
    private ConfLiveDataImpl observerRegistry = new ConfLiveDataImpl();
    @NonNull
    private ZmLeaveContainer leaveContainer = new ZmLeaveContainer();

    @Nullable
    private Button       leaveButton;
    @Nullable
    private ImageView    audioSourceIcon;
    @Nullable
    private TextView     audioStatusView;
    @Nullable
    private TextView     videoStatusView;
    @Nullable
    private ZMTextButton speakerButton;
    @Nullable
    private TextView     speakerMsgView;
    /**
     * Name shown in the speaker banner, or null when no talker is shown; showTalkingUser sets it
     * and clearSpeakerRunnable resets it.
     */
    @Nullable
    private String talkingUserName;
    
    /**
     * Set when a share-active scene change arrives while the fragment is not resumed; onRealResume
     * consumes it through checkAndMuteVideo(true).
     */
    private boolean pendingMuteVideo = false;
    /**
     * Set when the leave-drive-mode unmute event arrives while resumed; onPause consumes it
     * through checkAndMuteVideo(false).
     */
    private boolean pendingUnmuteVideo = false;
    
    @NonNull
    private Handler handler = new Handler();
    @NonNull
    private Runnable clearSpeakerRunnable = new Runnable() {
        @Override
        public void run() {
            if (speakerMsgView != null) {
                speakerMsgView.setVisibility(View.GONE);
            }
            talkingUserName = null;
        }
    };

    @NonNull
    private Observer<Boolean> sceneChangingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean enable) {
            // A null value is logged and ignored, so the mute check runs only for a real true or
            // false.
            if (enable == null) {
                WrongThreadReporter.logWarning("ON_SCENE_CHANGING");
                return;
            }
            checkMuteVideoOnSceneChange();
        }
    };

    @NonNull
    private Observer<Boolean> leaveUnmuteVideoObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean enable) {
            if (enable == null) {
                WrongThreadReporter.logWarning("mLeaveDriveModeUnmuteVideoObserver");
                return;
            }
            // While resumed the unmute is deferred to onPause through the flag; otherwise it is
            // applied at once.
            if (isResumed()) {
                pendingUnmuteVideo = true;
            } else {
                checkAndMuteVideo(false);
            }
        }
    };

	public static DriveModeFragment newInstance() {
		return new DriveModeFragment();
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_fragment_drive_mode, container, false);
    }
    
    @Override
    public void onDestroyView() {
        // Removing callbacks here means no queued banner clear runs after the view is torn down.
        leaveContainer.setActive(false);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Only the deferred unmute is applied here; a pending mute waits for onRealResume.
        if (pendingUnmuteVideo) {
            checkAndMuteVideo(false);
        }
    }

    @Override
    protected void onRealPause() {
        super.onRealPause();

        FragmentActivity activity = getActivity();
        // An open leave tip is closed so it does not outlive the paused screen.
        if (activity != null && LeaveMeetingTip.isShown(activity.getSupportFragmentManager())) {
            LeaveMeetingTip.dismiss(activity.getSupportFragmentManager());
        }
        leaveContainer.setActive(false);
        observerRegistry.removeObservers();
        // Runs synchronously so the banner is hidden and the name reset now, then the handler
        // drops the queued copy.
        clearSpeakerRunnable.run();
        handler.removeCallbacksAndMessages(null);
    }
    
    @Override
    protected void onRealResume() {
        super.onRealResume();
        leaveContainer.setActive(true);
        observeConfLiveData();
        initConfUICmdLiveData();
        observeActiveAudio();
        
        // Reports a scene change built from ZmSceneUIInfo(1, null) to ConfMainViewModel; the cast
        // relies on the provider returning that type for this class name.
        ConfMainViewModel scene = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (scene != null) {
            scene.applySceneChanged(new ZmSceneUIInfo(1, null));
        }

        // Applied after observers are registered and before refreshAll, so the redraw runs after
        // the mute request is issued.
        if (pendingMuteVideo) {
            checkAndMuteVideo(true);
        }
        refreshAll();
    }
    
    @Override
    public void onStop() {
        // Hides the banner on stop; a queued clearSpeakerRunnable can still run later and reset
        // the name.
        if (speakerMsgView != null) {
            speakerMsgView.setVisibility(View.GONE);
        }
        super.onStop();
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        
        // The container is bound once per view but only acts while setActive(true) is in effect.
        leaveContainer.bindToView((ViewGroup) view, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.NORMAL, TAG);

        //Touch the screen to unmute/mute the audio.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the leave tip is open, a tap only closes it and does not toggle mute.
                FragmentActivity activity = getActivity();
                if (activity != null && LeaveMeetingTip.isShown(activity.getSupportFragmentManager())) {
                    LeaveMeetingTip.dismiss(activity.getSupportFragmentManager());
                } else {
                    onClickMuteUnmute();
                }
            }
        });
        
        // These two observers are registered here rather than in onRealResume, so they can fire
        // while not resumed; both handlers check isResumed and defer work through the pending
        // flags. A missing view model or live data is only logged.
        ZmBaseConfViewModel confLiveDataImpl = ConfViewModelProvider.getInstance().getConfViewModel(getActivity());
        if (confLiveDataImpl != null) {
            ZmLiveData listener = confLiveDataImpl.getLiveDataMgr().getLiveData(ZmConfLiveDataType.LEAVE_DRIVE_MODE_UNMUTE_VIDEO);
            if (listener != null) {
                liveDataManager.addObserver(listener, listener.wrapObserver(leaveUnmuteVideoObserver));
            } else {
                WrongThreadReporter.logWarning("onViewCreated");
            }
    
            ZmLiveData sceneLiveData2 = confLiveDataImpl.getLiveDataMgr().getLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGING);
            if (sceneLiveData2 != null) {
                liveDataManager.addObserver(sceneLiveData2, sceneLiveData2.wrapObserver(sceneChangingObserver));
            } else {
                WrongThreadReporter.logWarning("onViewCreated");
            }
        } else {
            WrongThreadReporter.logWarning("onViewCreated");
        }
        
    }
    
    private void initViews(@NonNull View view) {
        // Every view lookup is null-checked by its users; only the leave button and audio-source
        // icon get this fragment as click listener.
        leaveButton = (Button) view.findViewById(R.id.btnLeave);
        if (leaveButton != null) {
            leaveButton.setOnClickListener(this);
        }
        audioSourceIcon = (ImageView) view.findViewById(R.id.imgAudioSource);
        if (audioSourceIcon != null) {
            audioSourceIcon.setOnClickListener(this);
        }
        audioStatusView = (TextView) view.findViewById(R.id.txtAudioStatus);
        videoStatusView = (TextView) view.findViewById(R.id.txtVideoStatus);
        speakerButton   = (ZMTextButton) view.findViewById(R.id.btnTabSpeaker);
        speakerMsgView  = (TextView) view.findViewById(R.id.txtSpeakerMsg);
    }
    
    private void updateLeaveButtonText() {
        if (leaveButton != null) {
            // The host sees the end-meeting text and everyone else the leave text; HOST_CHANGE
            // re-runs this.
            leaveButton.setText(AudioHelper.isHostUser() ? R.string.zm_btn_end_meeting : R.string.zm_btn_leave_meeting);
        }
    }
    
    private void updateSpeakerButton() {
        if (speakerButton != null) {
            CharSequence oldContentDesc = speakerButton.getContentDescription();
            // Reads instance type 0; unmuted shows the done-speaking style and muted the
            // tap-to-speak style.
            if (AudioHelper.isAudioUnmuted(0)) {
                speakerButton.setBackground(getResources().getDrawable(R.drawable.zm_blue_circle_white_stroke_done_speaker));
                speakerButton.setText(R.string.zm_btn_done_speak);
                speakerButton.setTextColor(getResources().getColor(R.color.zm_v2_txt_primary_ondark));
                speakerButton.setContentDescription(getResources().getString(R.string.zm_description_done_speaking));
            } else {
                speakerButton.setBackground(getResources().getDrawable(R.drawable.zm_circle_white_stroke_tab_speaker));
                speakerButton.setText(R.string.zm_btn_tap_speak);
                speakerButton.setTextColor(getResources().getColor(R.color.zm_drivermode_text_color_highlight));
                speakerButton.setContentDescription(getResources().getString(R.string.zm_description_tap_speak));
            }
            CharSequence newContentDesc = speakerButton.getContentDescription();
            // Accessibility is notified only when the content description actually changed, so
            // repeated refreshes stay silent.
            if (!StringUtils.isSameString(oldContentDesc == null ? null : oldContentDesc.toString(), newContentDesc == null ? null : newContentDesc.toString())) {
                AccessibilityUtil.notifyChanged(speakerButton);
            }
        }
    }
    
    private void updateAudioStatus() {
        if (audioStatusView == null) {
            return;
        }
        // DriverModeScene keeps the last muted state shown, so this method acts only on a real
        // change or when this view does not show the state yet.
        DriverModeScene scene = (DriverModeScene) ConfViewModelProvider.getInstance().getViewModel(getActivity(), DriverModeScene.class.getName());
        if (scene == null) {
            WrongThreadReporter.logWarning("updateMyAudioStatus");
            return;
        }
        // Example: muted is true, scene.isMuted() is true and the view already shows the muted
        // message, so the method returns; on a fresh view with empty text the same state still
        // goes on and draws.
        boolean muted = !AudioHelper.isAudioUnmuted(0);
        // Nothing is redrawn when the state is unchanged and this view already shows it (a new
        // view shows nothing yet). That also skips the video, speaker button and talker refresh
        // below, which refreshAll calls on its own.
        if (muted == scene.isMuted() && StringUtils.isSameString(String.valueOf(audioStatusView.getText()),
                getString(muted ? R.string.zm_msg_driving_mode_message_muted : R.string.zm_msg_driving_mode_message_unmuted))) {
            return;
        }

        // The scene is updated before drawing so the next call sees this state as already shown.
        scene.setMuted(muted);

        CharSequence oldContentDesc = audioStatusView.getText();
        Resources res = getResources();
        String oldContentDescStr = oldContentDesc == null ? null : oldContentDesc.toString();
        String newcDes = res.getString(muted ? R.string.zm_msg_driving_mode_message_muted : R.string.zm_msg_driving_mode_message_unmuted);
        audioStatusView.setText(newcDes);
        audioStatusView.setTextColor(res.getColor(muted ? R.color.zm_v2_txt_primary_ondark : R.color.zm_drivermode_text_color_highlight));
        if (!StringUtils.isSameString(oldContentDescStr, newcDes)) {
            AccessibilityUtil.notifyChanged(audioStatusView);
        }

        // These three run only when the audio state was redrawn; refreshAll calls them again
        // itself.
        updateVideoStatus();//update video
        updateSpeakerButton();
        showTalkingUser(0);
    }

    private void updateVideoStatus() {
        if (videoStatusView == null) {
            return;
        }
        // The video line is shown only when the scene reports video on; otherwise it is hidden and
        // its text left as it was.
        boolean show = false;

        DriverModeScene scene = (DriverModeScene) ConfViewModelProvider.getInstance().getViewModel(getActivity(), DriverModeScene.class.getName());
        if (scene != null) {
            show = scene.isVideoOn();
            videoStatusView.setVisibility(scene.isVideoOn() ? View.VISIBLE : View.GONE);
        } else {
            WrongThreadReporter.logWarning("updateMyVIdeoStatus");
        }

        if (show) {
            // Here muted means the user's own video is not started, which picks the stopped
            // message and dim color.
            boolean muted = !ConfDataHelper.getInstance().isMyVideoStarted();
            CharSequence oldContentDesc = videoStatusView.getText();
            Resources res = getResources();
            String oldContentDescStr = oldContentDesc == null ? null : oldContentDesc.toString();
            String newcDes = res.getString(muted ? R.string.zm_msg_driving_mode_message_video_stopped : R.string.zm_msg_driving_mode_message_video_started_301125);
            videoStatusView.setText(newcDes);
            videoStatusView.setTextColor(res.getColor(muted ? R.color.zm_v2_txt_primary_ondark : R.color.zm_drivermode_text_color_highlight));
            if (!StringUtils.isSameString(oldContentDescStr, newcDes)) {
                AccessibilityUtil.notifyChanged(videoStatusView);
            }
        }
    }
    
    private void updateAudioSourceIcon() {
        if (audioSourceIcon != null) {
            CharSequence oldContentDesc = audioSourceIcon.getContentDescription();
            // MeetingUIHelper sets the icon and its description; comparing before and after
            // decides the accessibility notice.
            MeetingUIHelper.updateAudioSourceButton(getActivity(), audioSourceIcon);
            CharSequence newContentDesc = audioSourceIcon.getContentDescription();
            if (!StringUtils.isSameString(oldContentDesc == null ? null : oldContentDesc.toString(), newContentDesc == null ? null : newContentDesc.toString())) {
                AccessibilityUtil.notifyChanged(audioSourceIcon);
            }
        }
    }
    
    /**
     * Runs every updater in turn; when updateAudioStatus does redraw, the video, speaker and
     * talker updates run twice, which is harmless since each redraw is idempotent.
     */
    private void refreshAll() {
        updateAudioSourceIcon();
        updateLeaveButtonText();
        updateAudioStatus();
        updateVideoStatus();
        updateSpeakerButton();
        showTalkingUser(0);
    }
    
    private void initConfUICmdLiveData() {
        // Commands are observed for this fragment's lifecycle and removed together by
        // removeObservers in onRealPause.
        HashMap<ZmConfUICmdType, Observer> commandMsgMap = new HashMap();
        // Audio type changes let the scene react first, then redraw audio status and the source
        // icon.
        commandMsgMap.put(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long status) {
                if (status == null) {
                    WrongThreadReporter.logWarning("MY_AUDIO_TYPE_CHANGED");
                    return;
                }
                onMyAudioTypeChanged();
            }
        });
        // Any value, including null, triggers an icon refresh, unlike the neighbouring observers.
        commandMsgMap.put(ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                updateAudioSourceIcon();
            }
        });
        commandMsgMap.put(ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer audiostatus) {
                if (audiostatus == null) {
                    WrongThreadReporter.logWarning("MY_AUDIO_STATUS_CHANGED");
                    return;
                }

                onMyAudioStatusChanged();
            }
        });
        observerRegistry.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), commandMsgMap);
    }
    
    private void showTalkingUser(int instType) {
        // Example: the conference reports a talker while the user's own audio is unmuted, so the
        // banner shows that name; an empty name only clears talkingUserName and leaves any visible
        // banner to the scheduled clear.
        String tname = ConfInstMgr.getInstance().getConfInst(instType).getTalkingUserName();
        if (StringUtils.isEmptyOrNull(tname)) {
            talkingUserName = null;
            return;
        }
        CmmUser myself = ConfInstMgr.getMyself(instType);
        if (myself == null) {
            return;
        }
        // A talker name containing the user's own screen name is skipped while the user's audio is
        // muted.
        if (tname.contains(StringUtils.safeString(myself.getScreenName())) && !AudioHelper.isAudioUnmuted(instType)) {
            return;
        }

        // Net effect is talkingUserName = tname.
        if (!StringUtils.isSameString(tname, talkingUserName)) {
            talkingUserName = tname;
        }

        if (speakerMsgView == null) {
            return;
        }
        speakerMsgView.setVisibility(View.VISIBLE);
        speakerMsgView.setText(getString(R.string.zm_msg_xxx_is_speaking, talkingUserName));
        // Each new report restarts the 2000 ms timer, so reports at 0 ms and 1500 ms keep the
        // banner until 3500 ms.
        handler.removeCallbacks(clearSpeakerRunnable);
        handler.postDelayed(clearSpeakerRunnable, 2000);
    }
    
    private void checkAndMuteVideo(boolean isMute) {
        // The matching pending flag is cleared before the scene check, so a missing scene drops
        // the request after logging.
        DriverModeScene scene = (DriverModeScene) ConfViewModelProvider.getInstance().getViewModel(getActivity(), DriverModeScene.class.getName());
        if (isMute) {
            pendingMuteVideo = false;
            if (scene != null) {
                scene.muteVideo(true);
            } else {
                WrongThreadReporter.logWarning("checkAndMuteVide mute=true");
            }
        } else {
            pendingUnmuteVideo = false;
            if (scene != null) {
                scene.muteVideo(false);
            } else {
                WrongThreadReporter.logWarning("checkAndMuteVide mute=false");
            }
        }
    }
    
    private void observeConfLiveData() {
        HashMap<ZmConfLiveDataType, Observer> liveDataMap = new HashMap<>();
        liveDataMap.put(ZmConfLiveDataType.MutedOrUnMutedVideo, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                updateVideoStatus();
            }
        });
        liveDataMap.put(ZmConfLiveDataType.HOST_CHANGE, new Observer<TripleFlagInfo>() {
            @Override
            public void onChanged(@Nullable TripleFlagInfo tripleFlagInfo) {
                if (tripleFlagInfo == null) {
                    WrongThreadReporter.logWarning("HOST_CHANGE");
                    return;
                }
                updateLeaveButtonText();
            }
        });
        observerRegistry.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), liveDataMap);
    }
    
    private void observeActiveAudio() {
        SparseArray<Observer> mObservers = new SparseArray<Observer>();
        // Registered under command key 13 through addConfCmdObservers; the reported instance type
        // selects which conference the talker name is read from.
        mObservers.put(13, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(@Nullable UserInstTypeListInfo userInstTypeListInfo) {
                if (userInstTypeListInfo == null) {
                    WrongThreadReporter.logWarning("CMD_ACTIVE_AUDIO");
                    return;
                }
                showTalkingUser(userInstTypeListInfo.getInstType());
            }
        });
        // Removed with the rest by removeObservers in onRealPause.
        observerRegistry.addConfCmdObservers(getActivity(), ClickUtil.getLifecycleOwner(this), mObservers);
    }
    
    private void onClickMuteUnmute() {
        FragmentActivity activity = getActivity();
        // Taps do nothing unless the host activity can request permissions, a meeting is active
        // and the user's audio status is known.
        if (!(activity instanceof ZmBaseConfPermissionActivity)) {
            return;
        }
        final ZmBaseConfPermissionActivity baseActivity = (ZmBaseConfPermissionActivity) activity;
        if (!ConfInstMgr.isInMeeting()) {
            return;
        }
        CmmUser myself = ConfInstMgr.getMyself();
        if (myself == null) {
            return;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
        if (audioStatus == null) {
            return;
        }

        // When the audio type is 0 and RECORD_AUDIO is not granted, the permission is requested
        // with code 1016 and the tap does not toggle mute.
        if (audioStatus.getAudiotype() == 0L && !PermissionUtils.hasPermission(baseActivity, android.Manifest.permission.RECORD_AUDIO)) {
            baseActivity.requestPermission(android.Manifest.permission.RECORD_AUDIO, 1016, 0L);
            return;
        }

        DriverModeScene scene = (DriverModeScene) ConfViewModelProvider.getInstance().getViewModel(activity, DriverModeScene.class.getName());
        if (scene != null) {
            scene.toggleMute();
        } else {
            WrongThreadReporter.logWarning("onClickBtnMuteUnmute");
        }
    }
    
    private void onMyAudioStatusChanged() {
        updateAudioStatus();
        updateAudioSourceIcon();
    }
    
    private void onMyAudioTypeChanged() {
        DriverModeScene scene = (DriverModeScene) ConfViewModelProvider.getInstance().getViewModel(getActivity(), DriverModeScene.class.getName());
        if (scene != null) {
            scene.onAudioTypeChanged();
        } else {
            WrongThreadReporter.logWarning("onMyAudioTypeChanged");
        }

        updateAudioStatus();
        updateAudioSourceIcon();
    }
    
    private void checkMuteVideoOnSceneChange() {
        ConfMainViewModel sceneVM = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (sceneVM == null) {
            WrongThreadReporter.logWarning("onSceneChanging");
            return;
        }
        // Only a scene change where sharing is active asks for video mute; when not resumed it
        // waits in pendingMuteVideo for onRealResume.
        if (sceneVM.getSceneState().getCurrentSceneInfo().isShareActiveNow()) {
            if (!isResumed()) {
                pendingMuteVideo = true;
            } else {
                checkAndMuteVideo(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before either action runs.
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.btnLeave) {
            leaveContainer.performLeave();
        } else if (v.getId() == R.id.imgAudioSource) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ZMActivity) {
                // The headset dialog is shown for instance type 0 and only when the activity is a
                // ZMActivity.
                MeetingUIHelper.showAudioHeadsetDialog(0, (ZMActivity) activity);
            }
        }
    }

    @Override
    @NonNull
    protected String getTAG() {
        return TAG;
    }

}
