/*
 * Drives the row of status indicators and quick buttons on a conference screen: recording, live
 * stream, lobby, bandwidth limit, NDI, gov, audio watermark, unmute, interpretation language,
 * polls, archive, conference apps, backstage prompts, share-camera, switch-to-share and
 * back-to-call. bindToView looks up the views, wires clicks to the container, then initObservers
 * registers observers on conference live data; most observers call one narrow update method.
 * update and refreshAllUi re-run many of those methods together. Each update method reads
 * conference state from ConfInstMgr or a view model from ConfViewModelProvider, sets visibility,
 * and most then call updateFlowPadding. A shared Handler runs delayed work, and reset drops any
 * work still pending.
 */
package com.belrozo.videobox.conference.ui.control;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.common.conf.MyBandwidthLimitInfo;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.audio.AudioStatusMgr;
import com.belrozo.videobox.audio.ImmersiveStatusMgr;
import com.belrozo.videobox.audio.ShareStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfInstUser;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.AlertDialogData;
import com.belrozo.videobox.conference.model.data.BackstageResultData;
import com.belrozo.videobox.conference.model.data.ZmDialogTagType;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dynamic.status.TopMeetingStatusContainer;
import com.belrozo.videobox.conference.ui.dialog.NewAppsWithRealTimeAccessBottomSheet;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.AppSignalConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.conference.viewmodel.audio.CommonConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.StatusConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.state.ArchiveRefreshEvent;
import com.belrozo.videobox.conference.viewmodel.state.BoolLongInfo;
import com.belrozo.videobox.conference.viewmodel.state.ConfUiStatusInfo;
import com.belrozo.videobox.conference.viewmodel.state.DialogInfo;
import com.belrozo.videobox.conference.viewmodel.state.ListItemInfo;
import com.belrozo.videobox.conference.viewmodel.state.LobbyUiInfo;
import com.belrozo.videobox.conference.viewmodel.state.RecordStatusInfo;
import com.belrozo.videobox.conference.viewmodel.state.StartRecordInfo;
import com.belrozo.videobox.conference.viewmodel.state.TimestampFlagState;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.dialog.ConfMeetingDialog;
import com.belrozo.videobox.dialog.PollingDialogUtil;
import com.belrozo.videobox.fragment.CallMessageDialog;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.util.ZmViewUtil;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.TipMessageHelper;
import com.belrozo.videobox.view.ToastTipFragment;

import java.util.HashMap;

import base.app.common.util.BundleBuilder;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.ButtonUtil;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMTextButton;
import us.zoom.videomeetings.R;

/**
 * Serves as the click listener for most clickable status views it binds; back-to-call gets its own
 * anonymous listener instead. The record panel and focus-mode panel get or lose this listener as
 * their state changes.
 */
public class ConfStatusContainer extends BaseMeetingContainer implements View.OnClickListener {
    @NonNull
    private Handler handler = new Handler();
    @NonNull
    private TopMeetingStatusContainer topStatusContainer = new TopMeetingStatusContainer();

    /**
     * Set by the first onDataReady call so the archive status refresh there runs only once for
     * this container instance.
     */
    private boolean initialized = false;

    /**
     * Loaded by updateRecordButton each time recording is active and not paused, then started on
     * recordAnimImage.
     */
    private int recordAnimResId = R.anim.zm_red_dot_shark_anim;

    /**
     * Holds the "starting record" text with the recorder's name. It is hidden with INVISIBLE
     * rather than GONE, so it keeps its place in the layout.
     */
    @Nullable
    private TextView startingRecordText;
    /**
     * Its referenced view ids decide whether updateFlowPadding pads the Flow's parent layout.
     */
    @Nullable
    private Flow topLeftFlow;
    @Nullable
    private AppCompatImageView ndiImage;
    @Nullable
    private AppCompatImageView govImage;
    /**
     * Shown only while recording and the status bar is not hidden. It gets this container as click
     * listener only when recording is neither connecting nor stopped.
     */
    @Nullable
    private View recordPanel;
    @Nullable
    private ImageView recordAnimImage;
    /**
     * Gets a click listener only while video focus mode is on, so the hidden panel has no handler.
     */
    @Nullable
    private View focusModePanel;
    @Nullable
    private AppCompatImageView viewAppsImage;
    @Nullable
    private View liveStreamPanel;
    @Nullable
    private View lobbyPanel;
    @Nullable
    private AppCompatImageView bandwidthLimitImage;
    @Nullable
    private AppCompatImageView audioWatermarkImage;
    @Nullable
    private AppCompatImageView unmuteImage;
    @Nullable
    private View interpretationPanel;
    @Nullable
    private TextView languageImage;
    @Nullable
    private TextView languageNameText;
    /**
     * Also serves as the anchor view for the spoken announcement after a poll vote is submitted.
     */
    @Nullable
    private View pollIndicatorView;
    /**
     * Anchor for the archive description tip, whose position is given by the R.id.imgArchive id.
     * Its visibility gates showArchiveTip.
     */
    @Nullable
    private View archiveImage;
    @Nullable
    private TextView backstagePromptText;
    /**
     * Not annotated, but bindToView checks it for null before use, as it does the two fields that
     * follow.
     */
    private LinearLayout presentingPromptLayout;
    private AvatarView presentingAvatarView;
    private TextView watchWebinarText;
    @Nullable
    private View backstageOnAirView;
    @Nullable
    private View shareCameraButton;
    @Nullable
    private ZMTextButton controlCameraButton;
    /**
     * Visibility is recomputed by refreshSwitchToShareButton from scene, share and toolbar state.
     */
    @Nullable
    private View switchToShareButton;
    /**
     * Initial visibility comes from whether a phone call is active; after binding, the SIP call
     * observer toggles it.
     */
    @Nullable
    private Button backToCallButton;
    /**
     * The base class handles a result first; if it consumes it, nothing else runs. Only RESULT_OK
     * results with request code 1011 or 3001 are consumed here. Any other code, a cancelled
     * result, or request 1011 with no activity (which breaks out of the switch) returns false, so
     * the caller can pass the result on.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (super.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        if (resultCode == FragmentActivity.RESULT_OK) {
            switch (requestCode) {
                case 1011:
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        break;
                    }
                    // The tip is keyed by the TIP_VOTE_SUBMITTED name and stays for 3000 ms.
                    TipMessageHelper.show(activity, activity.getSupportFragmentManager(),
                            TipMessageType.TIP_VOTE_SUBMITTED.name(), -1,
                            R.string.zm_msg_polling_submit_233656, R.drawable.zm_ic_tick, 0, 0, 3000L);
                    // A spoken-feedback user also hears the confirmation, announced through the
                    // poll indicator view, because the tip alone is visual.
                    if (AccessibilityUtil.isSpokenFeedbackEnabled(activity)) {
                        AccessibilityUtil.announceForAccessibility(pollIndicatorView, R.string.zm_polling_msg_vote_submited);
                    }
                    return true;
                case 3001:
                    // Reads the invitations count from the result intent; the tip may be delayed
                    // when spoken feedback is on.
                    handleInvitationsIntent(data);
                    return true;
                default:
                    return false;
            }

        }
        return false;
    }

    /**
     * Dispatches by comparing the clicked view against the stored fields. With no activity, no
     * branch runs. TopTitleConfModel is fetched once up front because several branches open
     * dialogs through it, and each of those branches checks it for null.
     */
    @Override
    public void onClick(View v) {
        final ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        TopTitleConfModel topTitleConfModel =
                (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                        TopTitleConfModel.class.getName());
        // The record control dialog opens only when a record manager and conference context exist.
        // It is also skipped when auto CMR forbids manual stop while recording runs. For example,
        // with forbid true and paused false the click does nothing, but with paused true the
        // dialog still opens.
        if (v == recordPanel) {
            RecordMgr recordMgr = ConfInstMgr.getInstance().getDefaultConfInst().getRecordMgr();
            if (recordMgr == null) {
                return;
            }
            IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (defaultConfContext == null
                    || (defaultConfContext.isAutoCMRForbidManualStop() && !recordMgr.isCMRPaused())) {
                return;
            }

            if (topTitleConfModel != null) {
                topTitleConfModel.showDialogFragment(ZmDialogFragmentType.RecordControl);
            }
        } else if (v == liveStreamPanel) {
            // The live stream dialog opens only while live is on and the user can either control
            // the stream or a non-empty stream URL exists.
            IDefaultConfStatus status = ConfInstMgr.getInstance().getDefaultConfStatus();
            if (status != null && status.isLiveOn()
                    && (AudioHelper.canControlLiveStream() || !StringUtils.isEmptyOrNull(AudioHelper.getLiveStreamUrl()))) {
                if (topTitleConfModel != null) {
                    topTitleConfModel.showDialogFragment(ZmDialogFragmentType.LiveStreamDialog);
                }
            }
        } else if (v == ndiImage) {
            DialogFactory.showSimpleMessageDialog(activity, activity.getResources().getString(R.string.zm_msg_ndi_join_meeting_privacy_title_273356),
                    activity.getResources().getString(R.string.zm_msg_ndi_join_meeting_privacy_273356,
                            activity.getResources().getString(R.string.zm_title_privacy_policy)),
                    activity.getResources().getString(R.string.zm_btn_ok));
        } else if (v == shareCameraButton) {
            // Any tap within 1500 ms of the last one on this view is ignored, so a burst of taps
            // triggers only one shareCamera request.
            if (ClickUtil.isFastClick(v, 1500L)) {
                return;
            }
            ShareConfModel shareConfModel =
                    (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                            ShareConfModel.class.getName());
            if (shareConfModel != null) {
                shareConfModel.shareCamera();
            }
        } else if (v == switchToShareButton) {
            ConfMainViewModel confMainViewModel =
                    (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                            ConfMainViewModel.class.getName());
            if (confMainViewModel != null) {
                // Switches to the main scene showing its share view, through the scene model
                // rather than by changing views directly.
                confMainViewModel.switchScene(new ZmSceneUIInfo(ZmSceneUIInfo.TYPE_MAIN,
                        new ZmMainSceneUIInfo(ZmMainSceneUIInfo.TYPE_SHARE, null)));
            }
        } else if (v == interpretationPanel) {
            if (topTitleConfModel != null) {
                topTitleConfModel.showDialogFragment(ZmDialogFragmentType.LanguageInterpretationDialog);
            }

        } else if (v == pollIndicatorView) {
            showMeetingDialog();
        } else if (v == archiveImage) {
            showArchiveTip();
        } else if (v == viewAppsImage) {
            showConfApps();
        } else if (v == lobbyPanel) {
            showLobbyAlert();
        } else if (v == focusModePanel) {
            PollingDialogUtil.show(activity.getSupportFragmentManager(), 2);
        } else if (v == presentingPromptLayout || v == presentingAvatarView) {
            onBackstageEnter();
        } else if (v == watchWebinarText) {
            onBackstageExit();
        }
    }

    /**
     * The button is visible only when all four hold: the scene allows it, ShareUtils allows a
     * switch, the toolbar is visible and immersive mode is off. It returns early, leaving
     * visibility unchanged, when the view model, button or meeting control container is missing.
     */
    private void refreshSwitchToShareButton() {
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (confMainViewModel == null) {
            return;
        }
        MeetingControlContainer meetingControlContainer = getMeetingControlContainer();
        if (switchToShareButton == null || meetingControlContainer == null) {
            WrongThreadReporter.logWarning("updateSwitchToShareButton");
            return;
        }
        if (confMainViewModel.getSceneState().canShowSwitchToShare() &&
                ShareUtils.canSwitchToShare()
                && meetingControlContainer.isToolbarVisible()
                && !ImmersiveStatusMgr.getInstance().isImmersiveActive()) {
            switchToShareButton.setVisibility(View.VISIBLE);
        } else {
            switchToShareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the sharing flag and refreshes share status first, so the ShareUtils check that
     * follows sees the updated state. If that check still reports status 1, it returns before the
     * scene switch and before the presenting views are refreshed. Otherwise it switches scene
     * through ConfMainViewModel and then redraws the backstage presenting views.
     */
    private void onBackstageExit() {
        ShareStatusMgr.getInstance().setSharing(false);
        ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ShareConfModel.class.getName());
        if (shareConfModel != null) {
            shareConfModel.updateShareStatus();
        }
        if (ShareUtils.isShareStatus(1)) {
            return;
        }
        ConfMainViewModel confMainViewModel =
                (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                        ConfMainViewModel.class.getName());
        if (confMainViewModel != null) {
            confMainViewModel.switchScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(1, null)));
        }
        MeetingUIHelper.updateBackstagePresenting(getActivity(), presentingPromptLayout, presentingAvatarView, watchWebinarText);
    }

    /**
     * Mirrors onBackstageExit with the sharing flag set to true, but switches no scene; it only
     * refreshes share status and the presenting views.
     */
    private void onBackstageEnter() {
        ShareStatusMgr.getInstance().setSharing(true);
        ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ShareConfModel.class.getName());
        if (shareConfModel != null) {
            shareConfModel.updateShareStatus();
        }
        MeetingUIHelper.updateBackstagePresenting(getActivity(), presentingPromptLayout, presentingAvatarView, watchWebinarText);
    }


    /**
     * Reads RecordStatusInfo from AudioConfModel and applies it through updateRecordButton. When
     * the current user is not the one recording, forced speaker output is turned off. If it gets
     * that far, the starting-record text is then hidden, which is how the delayed hide clears it.
     */
    private void refreshRecordingState() {
        AudioConfModel audioConfModel =
                (AudioConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                        AudioConfModel.class.getName());
        if (audioConfModel == null) {
            return;
        }
        RecordStatusInfo recordingStatus = audioConfModel.getRecordingState();
        if (recordingStatus == null) {
            return;
        }
        updateRecordButton(recordingStatus);
        if (!recordingStatus.isCurUserRecording()) {
            AudioStatusMgr.getInstance().setForceSpeaker(false);
        }
        if (startingRecordText != null) {
            startingRecordText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs once from the end of bindToView. It asks AppSignalConfModel to refresh the conference
     * app list before any observer is registered. It then registers the dialog, live data, UI
     * command, toolbar, audio and share groups. Finally it adds the SIP call and toolbar
     * visibility observers one at a time through wrapObserver.
     */
    private void initObservers() {
        final ZMActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("initData");
            return;
        }
        AppSignalConfModel appSignalConfModel =
                (AppSignalConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                        AppSignalConfModel.class.getName());
        if (appSignalConfModel != null) {
            appSignalConfModel.updateConfAppList();
        } else {
            WrongThreadReporter.logWarning("initData");
        }

        registerDialogObservers(activity);
        registerLiveDataObservers(activity);
        registerUiCmdObservers(activity);

        registerToolbarObservers(activity);
        registerAudioStatusObserver(activity);
        registerShareObservers(activity);
        // Without the base conference view model, the SIP and toolbar visibility observers are
        // skipped with no warning logged.
        ZmBaseConfViewModel zmBaseConfViewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        if (zmBaseConfViewModel != null) {
            ZmLiveData onSipCallEvent = zmBaseConfViewModel.getLiveDataMgr().getLiveData(ZmConfUICmdType.SIP_CALL_EVENT);
            if (onSipCallEvent != null) {
                uiLiveData.addObserver(onSipCallEvent, onSipCallEvent.wrapObserver(sipCallObserver));
            } else {
                WrongThreadReporter.logWarning("initData");
            }
            ZmLiveData onToolbarVisibilityChangedData = zmBaseConfViewModel.getLiveDataMgr().getLiveData(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY);
            if (onToolbarVisibilityChangedData != null) {
                uiLiveData.addObserver(onToolbarVisibilityChangedData, onToolbarVisibilityChangedData.wrapObserver(toolbarVisibilityObserver));
            } else {
                WrongThreadReporter.logWarning("initData");
            }
        }
    }

    private void showMeetingDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ConfMeetingDialog.show(activity.getSupportFragmentManager());
    }

    /**
     * Both variants use the same message; only the title changes, depending on whether the
     * conference is a webinar.
     */
    private void showLobbyAlert() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext == null) {
            return;
        }
        CallMessageDialog dialog;
        if (defaultConfContext.isWebinar()) {
            dialog = CallMessageDialog.newInstance(R.string.zm_lobby_alert_msg_297019, R.string.zm_lobby_webinar_alert_title_297019);
        } else {
            dialog = CallMessageDialog.newInstance(R.string.zm_lobby_alert_msg_297019, R.string.zm_lobby_meeting_alert_title_297019);
        }
        dialog.show(activity.getSupportFragmentManager(), CallMessageDialog.class.getName());
    }

    /**
     * If the app list request is not started, the apps dialog opens at once with hasConfApp true,
     * which showConfAppDialog then checks again. If it is started, a waiting dialog tagged
     * APPS_SIGNALING_TAG is shown. The ON_REQUEST_CONF_APP_LIST observer later calls
     * showConfAppDialog, which hides that dialog.
     */
    private void showConfApps() {
        CmmConfAppMgr confAppMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
        if (confAppMgr == null) {
            return;
        }
        if (!confAppMgr.requestConfAppList()) {
            showConfAppDialog(true);
        } else {
            showWaitingDialog(true, ZmDialogTagType.APPS_SIGNALING_TAG.name());
        }
    }

    /**
     * Full refresh run when the session is ready. Unlike update, it passes false for
     * updateGreenLight, so the live stream toast, first lobby tip and bandwidth alert may appear.
     * It also checks NDI broadcast, re-handles archive status with ArchiveRefreshEvent(true,
     * true), and redraws the backstage presenting views.
     */
    private void refreshAllUi() {
        updateFocusMode();
        updatePollIndicator();
        updateLiveStreamButton(false);
        updateGovIndicator();
        updateNdiStatus();
        updateLobbyButton(false);
        updateBackstagePrompt();
        updateBackstageOnAir();
        refreshRecordingState();
        updateBandwidthLimit(false);
        refreshNdiBroadcast();
        StatusConfModel statusConfModel = (StatusConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), StatusConfModel.class.getName());
        if (statusConfModel != null) {
            statusConfModel.handleArchiveStatus(new ArchiveRefreshEvent(true, true));
        }
        MeetingUIHelper.updateBackstagePresenting(getActivity(), presentingPromptLayout, presentingAvatarView, watchWebinarText);
    }

    /**
     * Updates the NDI icon from conference status, then asks StatusConfModel to check the
     * broadcast status.
     */
    private void refreshNdiBroadcast() {
        updateNdiStatus();
        StatusConfModel statusConfModel = (StatusConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), StatusConfModel.class.getName());
        if (statusConfModel != null) {
            statusConfModel.checkNdiBroadcastStatus();
        } else {
            WrongThreadReporter.logWarning("onNDIBroadCastStatusChanged");
        }
    }

    /**
     * With no conference status, the icon keeps its current visibility and the padding is not
     * recomputed.
     */
    private void updateNdiStatus() {
        if (ndiImage == null) {
            return;
        }
        IDefaultConfStatus status = ConfInstMgr.getInstance().getDefaultConfStatus();
        if (status == null) {
            return;
        }
        ndiImage.setVisibility(status.isNDIBroadcasting() ? View.VISIBLE : View.GONE);
        // Each indicator that may sit in the top-left Flow recomputes padding after changing
        // visibility, so the parent is padded only while something in it shows.
        updateFlowPadding();
    }

    /**
     * With no conference context, both the watermark icon and the padding stay as they were.
     */
    private void updateAudioWatermark() {
        if (audioWatermarkImage == null) {
            return;
        }
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext != null) {
            audioWatermarkImage.setVisibility(defaultConfContext.isAudioWatermarkEnabled() ? View.VISIBLE : View.GONE);
            updateFlowPadding();
        }
    }

    /**
     * Does nothing while GR is not enabled, leaving the prompt's visibility as is. Otherwise the
     * prompt is hidden when the scene hides the status bar or the user is not in GR. A missing
     * ConfMainViewModel alone does not hide it.
     */
    private void updateBackstagePrompt() {
        if (!GRMgr.getInstance().isGREnable()) {
            return;
        }
        if (backstagePromptText == null) {
            return;
        }
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if ((confMainViewModel != null
                && confMainViewModel.getSceneState().isStatusBarHidden()) || !GRMgr.getInstance().isInGR()) {
            backstagePromptText.setVisibility(View.GONE);
        } else {
            backstagePromptText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like the backstage prompt, this is a no-op while GR is disabled; otherwise visibility
     * follows AudioHelper.isBackstageOnAir.
     */
    private void updateBackstageOnAir() {
        if (!GRMgr.getInstance().isGREnable()) {
            return;
        }
        if (backstageOnAirView == null) {
            return;
        }
        if (AudioHelper.isBackstageOnAir()) {
            backstageOnAirView.setVisibility(View.VISIBLE);
        } else {
            backstageOnAirView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is attached and removed together with visibility, so a tap on a stale panel
     * cannot open the dialog.
     */
    private void updateFocusMode() {
        VideoSessionMgr videoObj = ConfInstMgr.getVideoObj();
        if (focusModePanel == null || videoObj == null) {
            return;
        }
        if (videoObj.isInVideoFocusMode()) {
            focusModePanel.setVisibility(View.VISIBLE);
            focusModePanel.setOnClickListener(this);
        } else {
            focusModePanel.setVisibility(View.GONE);
            focusModePanel.setOnClickListener(null);
        }
        updateFlowPadding();
    }


    private void updateGovIndicator() {
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (govImage == null || defaultConfContext == null) {
            return;
        }
        govImage.setVisibility(defaultConfContext.isGovEnvironment() ? View.VISIBLE : View.GONE);
        updateFlowPadding();
    }

    /**
     * Hides the panel first, so every early return below leaves it hidden. It is shown only when
     * interpretation is available and started, the user is not an interpreter, an active language
     * id other than -1 exists, its details are found and an activity is present. The icon and name
     * come from the language details.
     */
    private void updateInterpretation() {
        if (interpretationPanel == null || languageNameText == null || languageImage == null) {
            return;
        }
        interpretationPanel.setVisibility(View.GONE);
        if (!AudioHelper.isInterpretationAvailable(0)) {
            return;
        }
        InterpretationMgr interpretationMgr = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
        if (interpretationMgr == null) {
            return;
        }
        if (!AudioHelper.isInterpretationStarted(interpretationMgr) || AudioHelper.isInterpreter(interpretationMgr)) {
            return;
        }
        int lanId = interpretationMgr.getParticipantActiveLan();
        if (lanId == -1) {
            return;
        }
        ConfAppProtos.CustomInterpreteLanInfo info =
                interpretationMgr.getInterpreteLanDetailByIntID(lanId);
        if (info == null) {
            return;
        }
        interpretationMgr.setIcon(languageImage,
                info.getIconContent());
        String name = info.getDisplayName();
        if (!StringUtils.isEmptyOrNull(name)) {
            // Names longer than 8 characters are cut to their first 5 plus "...". For example,
            // "Portuguese" (10 characters) shows as "Portu...", while an 8-character name is kept
            // whole.
            if (name.length() > 8) {
                name = name.substring(0, 5) + "...";
            }
            if (languageNameText != null) {
                languageNameText.setText(name);
            }
        }
        final Activity activity = getActivity();
        if (activity != null) {
            // The accessibility label is built from the same, possibly shortened, name that the
            // text view shows.
            interpretationPanel.setContentDescription(activity.getResources().getString(R.string.zm_accessibility_language_interpretation_88102,
                    name));
            interpretationPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Command 10 makes AudioConfModel recompute the audio connect status; a null event is only
     * logged. This map is keyed by conference command and goes to addConfCmdObservers, while the
     * toolbar group uses addConfStatusObservers.
     */
    private void registerAudioStatusObserver(@Nullable ZMActivity activity) {
        SparseArray<Observer> sparseArray = new SparseArray<>();
        sparseArray.put(10, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(UserInstTypeListInfo event) {
                if (event == null) {
                    WrongThreadReporter.logWarning("CMD_AUDIO_STATUS");
                    return;
                }
                AudioConfModel audioConfModel =
                        (AudioConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                                AudioConfModel.class.getName());
                if (audioConfModel != null) {
                    audioConfModel.updateAudioConnectStatus();
                }
            }
        });
        uiLiveData.addConfCmdObservers(activity, activity, sparseArray);
    }

    private void updatePollIndicator() {
        if (pollIndicatorView != null) {
            pollIndicatorView.setVisibility(AudioHelper.shouldShowPollIndicator() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The unmute icon shows when the host or a co-host can unmute this user directly. Without an
     * audio manager, both the icon and the padding stay unchanged.
     */
    private void updateUnmuteButton() {
        if (unmuteImage == null) {
            return;
        }
        AudioSessionMgr audioObj = ConfInstMgr.getInstance().getAudioMgr();
        if (audioObj != null) {
            unmuteImage.setVisibility(audioObj.canHostCohostUnmuteMeDirectly() ? View.VISIBLE : View.GONE);
            updateFlowPadding();
        }
    }

    /**
     * Suppressed in silent mode, in view-only mode, when tips are blocked, or when the archive
     * icon is not visible. A tip already shown is dismissed first, so the new one carries the
     * current text from TopTitleConfModel; a null text becomes "". The tip is anchored to the
     * R.id.imgArchive view.
     */
    private void showArchiveTip() {
        if (archiveImage == null || AudioHelper.isInSilentMode() ||
                AudioHelper.isViewOnlyMode() ||
                AudioHelper.isTipBlocked()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        TopTitleConfModel topTitleConfModel =
                (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                        TopTitleConfModel.class.getName());
        if (topTitleConfModel == null) {
            return;
        }
        if (archiveImage.getVisibility() == View.VISIBLE) {
            if (TipMessageHelper.isShown(activity.getSupportFragmentManager(), TipMessageType.TIP_ARCHIVE_DES.name())) {
                TipMessageHelper.dismiss(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_ARCHIVE_DES.name());
            }
            TipMessageHelper.show(activity.getSupportFragmentManager(), TipMessageType.TIP_ARCHIVE_DES.name(),
                    "", topTitleConfModel.getTipText() == null ? "" : topTitleConfModel.getTipText(), R.id.imgArchive, 1);
        }
    }

    // keys are conference command ids
    private void registerToolbarObservers(@Nullable ZMActivity activity) {
        // Each observer ignores null values, except 51 and 28, which also need a live activity.
        // Each one refreshes one indicator with updateGreenLight false where it applies, so a
        // state change can show that indicator's toast or alert.
        SparseArray<Observer> sparseArray = new SparseArray<>();
        sparseArray.put(56, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                if (changed == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_LOBBY_STATUS_CHANGED");
                    return;
                }
                // A lobby status change goes through updateLobbyButton(false), so the one-time
                // lobby tip can appear.
                updateLobbyButton(false);
            }
        });
        sparseArray.put(200, new Observer<Integer>() {
            @Override
            public void onChanged(Integer mode) {
                if (mode == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_VIDEO_FOCUS_MODE_CHANGED");
                    return;
                }
                updateFocusMode();
            }
        });
        sparseArray.put(166, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                if (changed == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_BANDWIDTH_LIMIT_STATUS_CHANGED");
                    return;
                }
                updateBandwidthLimit(false);
            }
        });
        sparseArray.put(164, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                if (changed == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_NDI_BROADCAST_STATUS_CHANGED");
                    return;
                }
                // Refreshes both the icon and the broadcast check in StatusConfModel.
                refreshNdiBroadcast();
            }
        });
        sparseArray.put(51, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                ZMActivity currentActivity = getActivity();
                if (changed != null && currentActivity != null) {
                    updateLiveStreamButton(false);
                }
            }
        });
        sparseArray.put(28, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                ZMActivity currentActivity = getActivity();
                if (changed != null && currentActivity != null) {
                    updateBackstageOnAir();
                }
            }
        });
        // Registered with the activity as both lifecycle owner and context, as the other groups
        // are.
        uiLiveData.addConfStatusObservers(activity, activity, sparseArray);
    }


    private void registerDialogObservers(@NonNull ZMActivity activity) {
        // register observers
        HashMap<ZmConfDialogLiveDataType, Observer> dialogObserverMap = new HashMap<>();
        // An archive error hides the archive icon; the info's contents are not read, only that it
        // is non-null.
        dialogObserverMap.put(ZmConfDialogLiveDataType.SHOW_ARCHIVE_ERROR_DIALOG, new Observer<BoolLongInfo>() {
            @Override
            public void onChanged(BoolLongInfo boolLongInfo) {
                if (boolLongInfo == null) {
                    return;
                }
                if (archiveImage != null) {
                    archiveImage.setVisibility(View.GONE);
                }

            }
        });

        uiLiveData.addObservers(activity, activity, dialogObserverMap);
    }

    /**
     * Maps each conference live data type to one observer and registers the whole map in a single
     * addObservers call.
     */
    private void registerLiveDataObservers(@NonNull ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> liveDataMap = new HashMap<>();

        liveDataMap.put(ZmConfLiveDataType.ON_POLLING_STATUS_CHANGED,
                new Observer<ListItemInfo>() {
                    @Override
                    public void onChanged(ListItemInfo listItemInfo) {
                        if (listItemInfo == null) {
                            WrongThreadReporter.logWarning("ON_POLLING_STATUS_CHANGED");
                            return;
                        }
                        updatePollIndicator();
                    }
                });

        // The value is ignored; any emission makes the recording state be read again from
        // AudioConfModel.
        liveDataMap.put(ZmConfLiveDataType.CENTER_HIDE_RECORD_STATUS_VIEW,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        refreshRecordingState();
                    }
                });

        liveDataMap.put(ZmConfLiveDataType.CENTER_STARTING_RECORD,
                new Observer<StartRecordInfo>() {
                    @Override
                    public void onChanged(StartRecordInfo info) {
                        // Shows or hides the starting-record text and schedules the delayed
                        // recording-status hide.
                        updateRecordingStart(info);
                    }
                });

        liveDataMap.put(ZmConfLiveDataType.CONF_APP_LIST_UPDATED,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean hasConfApp) {
                        if (hasConfApp == null) {
                            WrongThreadReporter.logWarning("initConfUICmdLiveData");
                            return;
                        }
                        // A true value can reveal the apps icon and its one-time tip; false leaves
                        // the icon as it is.
                        updateViewAppsButton(hasConfApp);
                    }
                });

        liveDataMap.put(ZmConfLiveDataType.MEETING_STATUS_REFRESH_ARCHIVE,
                new Observer<ArchiveRefreshEvent>() {
                    @Override
                    public void onChanged(ArchiveRefreshEvent refreshEvent) {
                        if (refreshEvent == null) {
                            WrongThreadReporter.logWarning("MEETING_STATUS_REFRESH_ARCHIVE");
                            return;
                        }
                        StatusConfModel statusConfModel = (StatusConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), StatusConfModel.class.getName());
                        if (statusConfModel != null) {
                            statusConfModel.handleArchiveStatus(refreshEvent);
                        }
                    }
                });

        liveDataMap.put(ZmConfLiveDataType.UPDATE_UI_WHEN_SESSION_READY,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean onDataReady) {
                        // The value is ignored; any emission triggers a full refreshAllUi.
                        refreshAllUi();
                    }
                });

        liveDataMap.put(ZmConfLiveDataType.INTERPRETATION_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                updateInterpretation();
            }
        });
        liveDataMap.put(ZmConfLiveDataType.MEETING_STATUS_HANDLE_ARCHIVE,
                new Observer<TimestampFlagState>() {
                    @Override
                    public void onChanged(TimestampFlagState archiveInfo) {
                        if (archiveInfo == null) {
                            WrongThreadReporter.logWarning("MEETING_STATUS_HANDLE_ARCHIVE");
                            return;
                        }
                        // Mutes, timestamps and the paused flag in the state select the archive
                        // icon, tip and reminder behaviour in updateArchiveUi.
                        updateArchiveUi(archiveInfo);
                    }
                });

        liveDataMap.put(ZmConfLiveDataType.AUDIO_STATUS_CHANGED,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean status) {
                        if (status == null) {
                            WrongThreadReporter.logWarning("MEETING_STATUS_HANDLE_ARCHIVE");
                            return;
                        }
                        // The audio status change only affects the direct-unmute icon here.
                        updateUnmuteButton();
                    }
                });

        uiLiveData.addObservers(activity, activity, liveDataMap);
    }


    /**
     * Handles UI command events with one map and one addObservers call, as the live data group
     * does.
     */
    private void registerUiCmdObservers(@NonNull ZMActivity activity) {
        HashMap<ZmConfUICmdType, Observer> observerMap = new HashMap<>();

        observerMap.put(ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer info) {
                        // A view-only talk change may change what the recording and lobby
                        // indicators should show, so both are recomputed.
                        refreshRecordingState();
                        updateLobbyButton(false);
                    }
                });

        observerMap.put(ZmConfUICmdType.ON_REQUEST_CONF_APP_LIST,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean hasConfApp) {
                        if (hasConfApp == null) {
                            WrongThreadReporter.logWarning("initConfUICmdLiveData");
                            return;
                        }
                        // This is the reply to the request started by showConfApps; it closes the
                        // waiting dialog and shows the apps sheet or an error.
                        showConfAppDialog(hasConfApp);
                    }
                });

        observerMap.put(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT,
                new Observer<BackstageResultData>() {
                    @Override
                    public void onChanged(BackstageResultData data) {
                        if (data == null) {
                            WrongThreadReporter.logWarning("initConfUICmdLiveData");
                            return;
                        }
                        // After a backstage join or leave, the prompt, on-air marker and
                        // presenting views are redrawn before archive status is re-handled.
                        updateBackstagePrompt();
                        updateBackstageOnAir();
                        MeetingUIHelper.updateBackstagePresenting(getActivity(), presentingPromptLayout, presentingAvatarView, watchWebinarText);

                        StatusConfModel statusConfModel =
                                (StatusConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), StatusConfModel.class.getName());
                        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();

                        if (statusConfModel != null && defaultConfContext != null) {
                            // The second flag is true only when the context needs an archive
                            // disclaimer and the result is a successful join. For example, a
                            // successful leave gives ArchiveRefreshEvent(true, false).
                            statusConfModel.handleArchiveStatus(new ArchiveRefreshEvent(true, defaultConfContext.needPromptArchiveDisclaimer() && data.isJoin() && data.isSuccess()));

                        }
                    }
                });

        // A change of the active sharer can change the backstage prompt and who is shown as
        // presenting; null users are ignored.
        observerMap.put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED,
                new Observer<ConfInstUser>() {
                    @Override
                    public void onChanged(ConfInstUser user) {
                        if (user == null) {
                            return;
                        }
                        updateBackstagePrompt();
                        MeetingUIHelper.updateBackstagePresenting(getActivity(), presentingPromptLayout, presentingAvatarView, watchWebinarText);
                    }
                });
        uiLiveData.addObservers(activity, activity, observerMap);
    }


    /**
     * Redraws the presenting views on a greenroom share state change, but only while the active
     * conference instance type equals 4.
     */
    private void registerShareObservers(ZMActivity activity) {
        HashMap<ZmShareLiveDataType, Observer> liveDataMap = new HashMap<>();
        liveDataMap.put(ZmShareLiveDataType.SHARE_EVENT_SHARE_STATE_CHANGE_IN_GREENROOM, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean integer) {
                if (ConfInstMgr.getInstance().getActiveConfinstType() == 4) {
                    MeetingUIHelper.updateBackstagePresenting(getActivity(), presentingPromptLayout, presentingAvatarView, watchWebinarText);
                }
            }
        });
        uiLiveData.addObservers(activity, activity, liveDataMap);
    }


    /**
     * Built as a field initializer, so it already exists when initObservers wraps it during
     * bindToView. A null visibility is ignored.
     */
    @NonNull
    private Observer<Boolean> toolbarVisibilityObserver =
            new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean visibility) {
                    if (visibility == null) {
                        return;
                    }
                    updateToolbarVisibility(visibility);
                }
            };

    /**
     * The back-to-call button shows while the SIP call event is true and hides when it is false.
     */
    @NonNull
    private Observer<Boolean> sipCallObserver =
            new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean onSipCallEvent) {
                    if (onSipCallEvent == null) {
                        WrongThreadReporter.logWarning("SIP_CALL_EVENT");
                        return;
                    }
                    if (backToCallButton != null) {
                        backToCallButton.setVisibility(onSipCallEvent ? View.VISIBLE : View.GONE);
                    }
                }
            };


    // pads the top-left flow's parent only while one of its referenced views is visible
    private void updateFlowPadding() {
        // Walks the Flow's referenced ids in its ConstraintLayout parent and stops at the first
        // visible view. Left and right padding come from zm_margin_smaller_size, with top and
        // bottom at 0. Any other parent, or an empty id list, leaves the padding untouched.
        if (topLeftFlow == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ViewParent parent = topLeftFlow.getParent();
        if (parent instanceof ConstraintLayout) {
            int[] ids = topLeftFlow.getReferencedIds();
            if (ids == null || ids.length == 0) {
                return;
            }
            ConstraintLayout constraintLayout = (ConstraintLayout) parent;
            boolean containVisibleViews = false;
            for (int id : ids) {
                View view = constraintLayout.findViewById(id);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    containVisibleViews = true;
                    break;
                }
            }
            Resources resources = activity.getResources();
            if (containVisibleViews) {
                int padding = resources.getDimensionPixelSize(R.dimen.zm_margin_smaller_size);
                constraintLayout.setPadding(padding, 0, padding, 0);
            } else {
                constraintLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * The quantity string picks its plural form from the count and also uses the count as the
     * format argument; for example, 3 selects the form for 3 and prints 3. The tip stays for 3000
     * ms.
     */
    private void showInvitationsSent(int invitationsCount) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String message = activity.getResources().getQuantityString(R.plurals.zm_msg_invitations_sent, invitationsCount, invitationsCount);
        TipMessageHelper.show(activity.getSupportFragmentManager(), "tip_invitations_sent",
                null, message, R.drawable.zm_ic_tick, 0, 0, 3000L);
    }

    /**
     * Binds the base class and the child container first, then looks up every view. Views that get
     * a listener unconditionally are dereferenced without a null check, so the layout is expected
     * to contain them. The lobby and presenting views are checked. Observers are registered last.
     */
    @Override
    public void bindToView(@NonNull ViewGroup viewGroup) {
        super.bindToView(viewGroup);

        topStatusContainer.bindToView(viewGroup);

        // findViewById
        startingRecordText = viewGroup.findViewById(R.id.txtStartingRecord);
        topLeftFlow = viewGroup.findViewById(R.id.flowtopleft);
        ndiImage = viewGroup.findViewById(R.id.imgNDI);
        // NDI clicks open a privacy message dialog.
        ndiImage.setOnClickListener(this);
        govImage = viewGroup.findViewById(R.id.imgGov);
        recordPanel = viewGroup.findViewById(R.id.panelRecordBtn);
        recordAnimImage = viewGroup.findViewById(R.id.imgRecordAnim);
        focusModePanel = viewGroup.findViewById(R.id.panelFocusMode);
        viewAppsImage = viewGroup.findViewById(R.id.imgViewApps);
        viewAppsImage.setOnClickListener(this);
        liveStreamPanel = viewGroup.findViewById(R.id.panelLiveStream);
        liveStreamPanel.setOnClickListener(this);
        lobbyPanel = viewGroup.findViewById(R.id.panelLobby);
        if (lobbyPanel != null) {
            lobbyPanel.setOnClickListener(this);
        }
        bandwidthLimitImage = viewGroup.findViewById(R.id.imgBandwidthLimit);
        audioWatermarkImage = viewGroup.findViewById(R.id.imgAudioWatermark);
        unmuteImage = viewGroup.findViewById(R.id.imgUnmuteBtn);
        interpretationPanel =
                viewGroup.findViewById(R.id.showInterpretationLanguage);
        languageImage = viewGroup
                .findViewById(R.id.showLanguageImg);
        languageNameText = viewGroup
                .findViewById(R.id.showLanguageName);
        interpretationPanel.setOnClickListener(this);
        pollIndicatorView = viewGroup.findViewById(R.id.pollIndicator);
        archiveImage = viewGroup.findViewById(R.id.imgArchive);
        archiveImage.setOnClickListener(this);
        backstagePromptText = viewGroup.findViewById(R.id.backstagePropmt);
        backstageOnAirView = viewGroup.findViewById(R.id.backstageOnAir);
        ZMActivity activity = getActivity();
        if (activity != null && backstagePromptText != null) {
            // The gradient is applied only when both the activity and the prompt exist.
            ZmViewUtil.applyGradientText(activity, backstagePromptText);
        }
        presentingPromptLayout = viewGroup.findViewById(R.id.presentingPropmt);
        if (presentingPromptLayout != null) {
            presentingPromptLayout.setOnClickListener(this);
        }
        presentingAvatarView = viewGroup.findViewById(R.id.presentingAvatar);
        if (presentingAvatarView != null) {
            presentingAvatarView.setOnClickListener(this);
        }
        watchWebinarText = viewGroup.findViewById(R.id.backstageWatchWebinar);
        if (watchWebinarText != null) {
            watchWebinarText.setOnClickListener(this);
        }
        pollIndicatorView.setOnClickListener(this);

        shareCameraButton = viewGroup.findViewById(R.id.btnShareCamera);
        shareCameraButton.setOnClickListener(this);

        controlCameraButton = viewGroup.findViewById(R.id.btnControlCamera);

        switchToShareButton = viewGroup.findViewById(R.id.btnSwitchToShare);
        switchToShareButton.setOnClickListener(this);
        // In device test mode the switch-to-share button is hidden at bind time.
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            switchToShareButton.setVisibility(View.GONE);
        }

        backToCallButton = viewGroup.findViewById(R.id.btn_back_to_call);
        // Initial state comes from whether a phone call is active; the button's own listener
        // returns the user to that call.
        backToCallButton.setVisibility(PTAppDelegation.getInstance().hasActivePhoneCall() ? View.VISIBLE : View.GONE);
        backToCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PTAppDelegation.getInstance().backToPhoneCall();
            }
        });

        if (controlCameraButton != null) {
            // The control-camera button is only set up here; it gets no click listener from this
            // container.
            ButtonUtil.setupButton(controlCameraButton);
        } else {
            WrongThreadReporter.logWarning("btnControlCamera");
        }

        // Registration runs after every view field is assigned, so any observer callback finds its
        // views in place.
        initObservers();
    }

    /**
     * Each call refreshes the switch-to-share button, audio watermark and unmute icon. Only the
     * first call also asks StatusConfModel to refresh archive status with both flags false.
     */
    public void onDataReady() {
        refreshSwitchToShareButton();
        if (!initialized) {
            initialized = true;
            StatusConfModel statusConfModel =
                    (StatusConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                            StatusConfModel.class.getName());
            if (statusConfModel != null) {
                statusConfModel.refreshArchiveStatus(false, false);
            }
        }
        updateAudioWatermark();
        updateUnmuteButton();
    }

    /**
     * Skipped when conference apps are unsupported, when in GR, or with no activity or icon. With
     * no app manager, the apps tip is dismissed and the icon hidden. When apps exist and the icon
     * is not yet visible, it shows the toolbar, schedules auto-hide after 5000 ms and shows the
     * icon. If the manager allows it and no silent, view-only or blocked state applies, it shows
     * the apps tip and marks it as shown.
     */
    private void updateViewAppsButton(boolean hasConfApp) {
        final ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!BundleBuilder.isConfAppSupported()) {
            return;
        }

        if (GRMgr.getInstance().isInGR()) {
            return;
        }
        if (viewAppsImage == null) {
            WrongThreadReporter.logWarning("refreshImgViewAppsUI");
            return;
        }
        CmmConfAppMgr confAppObj = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
        if (confAppObj == null) {
            unregisterTipIfNeeded(activity);
            viewAppsImage.setVisibility(View.GONE);
            return;
        }
        // An icon that is already visible is not shown again, so the toolbar and tip are not
        // repeated. A false hasConfApp changes nothing here.
        if (hasConfApp && viewAppsImage.getVisibility() != View.VISIBLE) {
            MeetingControlContainer meetingControlContainer = getMeetingControlContainer();
            // Without the meeting control container, it returns before the icon is made visible.
            if (meetingControlContainer == null) {
                return;
            }
            meetingControlContainer.showToolbar(true);
            meetingControlContainer.scheduleAutoHide(5000L);
            viewAppsImage.setVisibility(View.VISIBLE);
            if (confAppObj.canShow()) {
                if ((!AudioHelper.isInSilentMode() && !AudioHelper.isViewOnlyMode() && !AudioHelper.isTipBlocked())) {
                    unregisterTipIfNeeded(activity);
                    TipMessageHelper.show(activity.getSupportFragmentManager(), TipMessageType.TIP_ACCESS_APPS_DES.name(),
                            "", activity.getString(R.string.zm_third_app_notice_tip_285462), R.id.imgViewApps, 1);
                    confAppObj.setTipShowed(true);
                }
            }
        }
    }

    /**
     * Light refresh run on each meeting state update. It passes true for updateGreenLight to the
     * live stream, lobby and bandwidth methods, so no toast, lobby tip or bandwidth alert is
     * raised from here.
     */
    @Override
    public void update() {
        updateFocusMode();
        updatePollIndicator();
        updateLiveStreamButton(true);
        updateGovIndicator();
        updateNdiStatus();
        updateLobbyButton(true);
        updateBackstagePrompt();
        updateBackstageOnAir();
        refreshRecordingState();
        updateBandwidthLimit(true);
        updateNdiStatus();
    }

    /**
     * The apps icon is visible only while the toolbar is visible and AppSignalConfModel has at
     * least one app icon. Hiding the toolbar dismisses the apps tip. Whatever the icon state, the
     * switch-to-share button and the child container are refreshed afterwards.
     */
    private void updateToolbarVisibility(boolean visibility) {
        ZMActivity activity = getActivity();
        if (viewAppsImage != null) {
            CmmConfAppMgr confAppObj = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
            if (confAppObj == null) {
                viewAppsImage.setVisibility(View.GONE);
            } else {
                if (!visibility && activity != null) {
                    unregisterTipIfNeeded(activity);
                }
                AppSignalConfModel appSignalConfModel =
                        (AppSignalConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                                AppSignalConfModel.class.getName());
                // A missing AppSignalConfModel counts as having no apps.
                boolean hasConfApp =
                        appSignalConfModel != null && !appSignalConfModel.getConfAppIcons().isEmpty();

                viewAppsImage.setVisibility(visibility && hasConfApp ? View.VISIBLE : View.GONE);
            }
        } else {
            WrongThreadReporter.logWarning("onToolbarVisibilityChanged");
        }

        refreshSwitchToShareButton();
        topStatusContainer.update();
    }


    /**
     * A true hasConfApp is checked again: with no app manager it becomes false, otherwise it takes
     * the result of prepareForAnalysis(false). The waiting dialog is hidden first. Then either the
     * apps bottom sheet or a load-failed alert with an OK button is shown.
     */
    private void showConfAppDialog(boolean hasConfApp) {
        final FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (hasConfApp) {
            CmmConfAppMgr confAppObj = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
            if (confAppObj == null) {
                hasConfApp = false;
            } else {
                hasConfApp = CmmConfAppMgr.prepareForAnalysis(false);
            }
        }

        showWaitingDialog(false, ZmDialogTagType.APPS_SIGNALING_TAG.name());
        if (hasConfApp) {
            NewAppsWithRealTimeAccessBottomSheet.show(activity.getSupportFragmentManager());
        } else {
            showWaitingDialog(false, ZmDialogTagType.APPS_SIGNALING_TAG.name());
            new ZMAlertDialog.Builder(activity)
                    .setMessage(R.string.zm_third_app_notice_load_failed_133459)
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .show();
        }
    }

    /**
     * Does nothing at all unless the container is attached. Pending handler callbacks, such as the
     * delayed recording-status hide and invitations tip, are removed before the base reset so they
     * cannot run afterwards.
     */
    @Override
    public void reset() {
        if (!attached) return;
        topStatusContainer.reset();
        handler.removeCallbacksAndMessages(null);
        super.reset();
    }

    /**
     * Hidden when the scene hides the status bar or in view-only mode; these returns skip the
     * padding update. With no status object, nothing changes. Live on shows the panel with the
     * channel in its label; connecting shows it with a connecting label and no toast. Otherwise
     * the panel is hidden. The on and off toasts appear only when updateGreenLight is false.
     */
    private void updateLiveStreamButton(boolean updateGreenLight) {
        if (liveStreamPanel == null) {
            return;
        }
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (confMainViewModel != null && confMainViewModel.getSceneState().isStatusBarHidden()) {
            liveStreamPanel.setVisibility(View.GONE);
            return;
        }
        if (AudioHelper.isViewOnlyMode()) {
            liveStreamPanel.setVisibility(View.GONE);
            return;
        }
        IDefaultConfStatus statusObj = ConfInstMgr.getInstance().getDefaultConfStatus();
        if (statusObj == null) {
            return;
        }
        // Uses the application context for strings, so the label can be built without the
        // activity.
        ContextWrapper context = VideoBoxApplication.getNonNullInstance();
        if (statusObj.isLiveOn()) {
            liveStreamPanel.setVisibility(View.VISIBLE);
            String streamInfo = AudioHelper.getLiveStreamChannel();
            liveStreamPanel.setContentDescription(context.getString(R.string.zm_live_btn_159402)
                    + context.getString(R.string.zm_lbl_live_stream_info, streamInfo));
            if (!updateGreenLight) {
                MeetingUIHelper.showLiveStreamToast(true, liveStreamPanel);
            }
        } else if (statusObj.isLiveConnecting()) {
            liveStreamPanel.setVisibility(View.VISIBLE);
            liveStreamPanel.setContentDescription(context.getString(R.string.zm_live_btn_159402)
                    + context.getString(R.string.zm_lbl_live_connecting));
        } else {
            liveStreamPanel.setVisibility(View.GONE);
            if (!updateGreenLight) {
                MeetingUIHelper.showLiveStreamToast(false, liveStreamPanel);
            }
        }
        updateFlowPadding();
    }

    /**
     * Visibility follows CommonConfViewModel.buildLobbyState. The 4000 ms lobby tip appears at
     * most once while the shared ConfDataHelper flag stays set, and never when updateGreenLight is
     * true. The tip text depends on whether the lobby is for a webinar.
     */
    private void updateLobbyButton(boolean updateGreenLight) {
        final ZMActivity activity = getActivity();

        if (lobbyPanel == null || activity == null) {
            return;
        }

        CommonConfViewModel commonConfViewModel =
                (CommonConfViewModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                        CommonConfViewModel.class.getName());
        if (commonConfViewModel == null) {
            WrongThreadReporter.logWarning("refreshLobbyView");
            return;
        }

        LobbyUiInfo lobbyUiInfo = commonConfViewModel.buildLobbyState();

        if (lobbyUiInfo.isShowLobby()) {
            lobbyPanel.setVisibility(View.VISIBLE);
            if (!updateGreenLight && !ConfDataHelper.getInstance().ismIsLobbyTipHasShown()) {
                String lobbyTip;
                if (lobbyUiInfo.isWebinar()) {
                    lobbyTip = activity.getString(R.string.zm_lobby_webinar_297019);
                } else {
                    lobbyTip = activity.getString(R.string.zm_lobby_meeting_297019);
                }
                ToastTipFragment.showMessageTip(activity.getSupportFragmentManager(), lobbyTip,
                        4000L, false);
                ConfDataHelper.getInstance().setmIsLobbyTipHasShown(true);
            }
        } else {
            lobbyPanel.setVisibility(View.GONE);
        }
        updateFlowPadding();
    }


    /**
     * Ignores the context, state and first arguments and runs the light update.
     */
    @Override
    public void updateMeetingState(@NonNull Context context, @NonNull ConfUiStatusInfo state, boolean first) {
        update();
    }

    /**
     * Chooses among three cases. If the info is not muted, a zero timestamp dismisses the archive
     * tip and hides the icon, and any other timestamp changes nothing. If it is muted with a zero
     * timestamp, the generic archive tip text is set and the icon shown. If it is muted with any
     * other timestamp, the tip text is built from the timestamp and conference status.
     */
    private void updateArchiveUi(@NonNull TimestampFlagState info) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        TopTitleConfModel topTitleConfModel =
                (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                        TopTitleConfModel.class.getName());
        if (!info.isMuted()) {
            if (info.getTimestamp() == 0) {
                if (TipMessageHelper.isShown(activity.getSupportFragmentManager(), TipMessageType.TIP_ARCHIVE_DES.name())) {
                    TipMessageHelper.dismiss(activity.getSupportFragmentManager(),
                            TipMessageType.TIP_ARCHIVE_DES.name());
                }
                if (archiveImage != null) {
                    archiveImage.setVisibility(View.GONE);
                }
            }
            return;
        }
        if (info.getTimestamp() == 0) {
            String recordTip = activity.getString(R.string.zm_archive_tip_185482);
            if (topTitleConfModel != null) {
                topTitleConfModel.setTipText(recordTip);
            }
            if (archiveImage != null) {
                archiveImage.setVisibility(View.VISIBLE);
            } else {
                WrongThreadReporter.logWarning("refreshArchive");
            }

            // A tip that is already on screen is shown again so it picks up the new text; a paused
            // state also forces the tip to show.
            if (TipMessageHelper.isShown(activity.getSupportFragmentManager(), TipMessageType.TIP_ARCHIVE_DES.name())) {
                showArchiveTip();
            }
            if (info.isPaused()) {
                showArchiveTip();
            }
            return;
        }
        IDefaultConfStatus status = ConfInstMgr.getInstance().getDefaultConfStatus();

        if (status == null
                || archiveImage == null) {
            return;
        }
        // An empty or null tip hides the icon; otherwise the formatted tip text is stored in
        // TopTitleConfModel for showArchiveTip to use.
        String tip = AudioHelper.getArchiveTip(activity, status, info.getTimestamp());
        if (!StringUtils.isEmptyOrNull(tip)) {
            CharSequence recordTip = MeetingUIHelper.getArchiveTipText(activity, status, info.getTimestamp(), tip);
            TopTitleConfModel model =
                    (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                            TopTitleConfModel.class.getName());
            if (model != null) {
                model.setTipText(recordTip);
            }

            archiveImage.setVisibility(View.VISIBLE);
            if (TipMessageHelper.isShown(activity.getSupportFragmentManager(), TipMessageType.TIP_ARCHIVE_DES.name())) {
                showArchiveTip();
            }
        } else {
            archiveImage.setVisibility(View.GONE);
        }
        // When paused, the tip and reminder are skipped in silent mode or with an empty tip. The
        // reminder dialog is also skipped when AppSignalConfModel shows its webinar tip instead,
        // or when a reminder for this status and timestamp was already shown.
        if (info.isPaused()) {
            if (AudioHelper.isInSilentMode()) {
                return;
            }
            if (StringUtils.isEmptyOrNull(tip)) {
                return;
            }
            showArchiveTip();
            AppSignalConfModel appSignalConfModel = (AppSignalConfModel) ConfViewModelProvider.getInstance().getViewModel(activity, AppSignalConfModel.class.getName());
            if (appSignalConfModel != null && appSignalConfModel.showWebinarTip(R.string.zm_alert_remind_archived_title_webinar_267230, CommonConstants.DEFAULT_DELAY_MILLIS)) {
                return;
            }
            if (AudioHelper.isArchiveReminderShown(status, info.getTimestamp())) {
                return;
            }
            if (topTitleConfModel != null) {
                topTitleConfModel.showDialogFragment(new DialogInfo(ZmDialogFragmentType.ARCHIVE_REMINDER, tip));
            }
        }
    }

    /**
     * The icon follows isBandwidthLimitEnabled. When updateGreenLight is false and the show-again
     * flag is set, the most specific alert wins: both send and receive disabled, else send only,
     * else receive only. After an alert the flag is cleared so it does not repeat. If neither is
     * disabled, no alert shows and the flag stays set. Padding is recomputed even with no status
     * object.
     */
    private void updateBandwidthLimit(boolean updateGreenLight) {
        if (bandwidthLimitImage == null) {
            return;
        }
        IDefaultConfStatus defaultConfStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        if (defaultConfStatus != null) {
            if (defaultConfStatus.isBandwidthLimitEnabled()) {
                bandwidthLimitImage.setVisibility(View.VISIBLE);

                if (!updateGreenLight) {
                    MyBandwidthLimitInfo myBandwidthLimitInfo =
                            defaultConfStatus.getMyBandwidthLimitInfo();
                    if (defaultConfStatus.getShowBandwidthLimitAgain()) {
                        if (myBandwidthLimitInfo.isDisableSendVideo()
                                && myBandwidthLimitInfo.isDisableReceiveVideo()) {
                            showBandwidthAlert(R.string.zm_alert_bandwidth_send_receive_video_disabled_title_82445,
                                    R.string.zm_alert_bandwidth_send_receive_video_disabled_msg_82445);
                            defaultConfStatus.setShowBandwidthLimitAgain(false);
                        } else if (myBandwidthLimitInfo.isDisableSendVideo()) {
                            showBandwidthAlert(R.string.zm_alert_bandwidth_send_video_disabled_title_82445,
                                    R.string.zm_alert_bandwidth_send_video_disabled_msg_82445);
                            defaultConfStatus.setShowBandwidthLimitAgain(false);
                        } else if (myBandwidthLimitInfo.isDisableReceiveVideo()) {
                            showBandwidthAlert(R.string.zm_alert_bandwidth_receive_video_disabled_title_82445,
                                    R.string.zm_alert_bandwidth_receive_video_disabled_msg_82445);
                            defaultConfStatus.setShowBandwidthLimitAgain(false);
                        }
                    }
                }
            } else {
                bandwidthLimitImage.setVisibility(View.GONE);
            }
        }

        updateFlowPadding();
    }

    /**
     * Skipped in silent or view-only mode. The dialog cannot be cancelled and has only OK; it is
     * handed to TopTitleConfModel with its alert type rather than shown directly.
     */
    private void showBandwidthAlert(int titleResId, int msgResId) {
        if (AudioHelper.isInSilentMode() ||
                AudioHelper.isViewOnlyMode()) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
                .setMessage(msgResId)
                .setTitle(titleResId)
                .setCancelable(false).setPositiveButton(R.string.zm_btn_ok, null);

        TopTitleConfModel confModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), TopTitleConfModel.class.getName());
        if (confModel != null) {
            confModel.showAlertDialog(new AlertDialogData(builder, ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO));
        }
    }

    /**
     * Shows the starting-record text with the user's name, or hides it. Either way it schedules
     * hideRecordingStatusDelayed after DEFAULT_DELAY_MILLIS. Every call queues another callback,
     * and reset clears them all.
     */
    private void updateRecordingStart(@NonNull StartRecordInfo info) {
        if (info.isShow()) {
            if (startingRecordText != null) {
                ContextWrapper context = VideoBoxApplication.getNonNullInstance();
                String name = StringUtils.safeString(info.getUserName());
                startingRecordText.setText(context.getString(R.string.zm_lbl_starting_record, name));
                startingRecordText.setVisibility(View.VISIBLE);
            }
        } else if (startingRecordText != null) {
            startingRecordText.setVisibility(View.INVISIBLE);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideRecordingStatusDelayed();
            }
        }, CommonConstants.DEFAULT_DELAY_MILLIS);
    }

    /**
     * Visibility comes from whether recording runs and whether the scene hides the status bar.
     * Click and label come from recording state: connecting removes the listener and uses the
     * preparing label; paused keeps clicks and stops the animation; active recording keeps clicks
     * and starts the blink. When not recording, the animation is stopped and the listener removed.
     */
    private void updateRecordButton(@NonNull RecordStatusInfo info) {
        if (recordPanel == null) {
            return;
        }
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (confMainViewModel == null) {
            return;
        }
        if (confMainViewModel.getSceneState().isStatusBarHidden() || !info.isRecording()) {
            recordPanel.setVisibility(View.GONE);
        } else {
            recordPanel.setVisibility(View.VISIBLE);
        }

        ContextWrapper context = VideoBoxApplication.getNonNullInstance();

        if (info.isRecording()) {
            if (info.isCMRInConnecting()) {
                recordPanel.setOnClickListener(null);
                recordPanel.setContentDescription(context.getString(R.string.zm_record_status_preparing)
                        + context.getString(R.string.zm_lbl_recording));
            } else {
                recordPanel.setOnClickListener(this);
                if (info.isCMRPaused()) {
                    if (recordAnimImage != null) {
                        recordAnimImage.clearAnimation();
                    }
                    recordPanel.setContentDescription(context.getString(R.string.zm_record_status_paused));
                } else {
                    // Loaded again on each call, so each refresh restarts the blink from its first
                    // frame.
                    Animation animation = AnimationUtils.loadAnimation(context, recordAnimResId);
                    if (recordAnimImage != null) {
                        recordAnimImage.startAnimation(animation);
                    }
                    recordPanel.setContentDescription(context.getString(R.string.zm_record_status_recording));
                }
            }
        } else {
            if (recordAnimImage != null) {
                recordAnimImage.clearAnimation();
            }
            recordPanel.setOnClickListener(null);
            recordPanel.setContentDescription(context.getString(R.string.zm_record_status_recording));
        }
        updateFlowPadding();
    }

    /**
     * The count defaults to 0 when the extra is missing. With spoken feedback on, the tip is
     * posted 1000 ms later through the shared handler.
     */
    private void handleInvitationsIntent(@Nullable Intent data) {
        ZMActivity activity = getActivity();
        if (activity == null || data == null) {
            return;
        }
        final int invitationsCount = data.getIntExtra("invitations_count", 0);

        if (AccessibilityUtil.isSpokenFeedbackEnabled(activity)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInvitationsSent(invitationsCount);
                }
            }, 1000L);
        } else {
            showInvitationsSent(invitationsCount);
        }
    }

    /**
     * Acts only while the activity reports it is active. It re-reads recording state, which hides
     * the starting text. If the record panel is actually on screen, it asks the meeting control
     * container to auto-hide with no delay.
     */
    private void hideRecordingStatusDelayed() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (activity.isActive()) {
            refreshRecordingState();
            if (recordPanel != null && recordPanel.isShown()) {
                MeetingControlContainer meetingControlContainer = getMeetingControlContainer();
                if (meetingControlContainer != null) {
                    meetingControlContainer.scheduleAutoHide(0L);
                }
            }
        }
    }

    /**
     * Dismisses the conference apps tip only if it is currently shown.
     */
    private void unregisterTipIfNeeded(@NonNull ZMActivity activity) {
        if (TipMessageHelper
                .isShown(activity.getSupportFragmentManager(), TipMessageType.TIP_ACCESS_APPS_DES.name())) {
            TipMessageHelper.dismiss(activity.getSupportFragmentManager(), TipMessageType.TIP_ACCESS_APPS_DES.name());
        }
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmStatusContainer";
    }

    /**
     * Publishes the dialog tag on the SHOW_WAITING_DIALOG or HIDE_WAITING_DIALOG live data, chosen
     * by show. It returns silently when that live data is missing.
     */
    private void showWaitingDialog(boolean show, @NonNull String tag) {
        ZmBaseConfViewModel zmBaseConfViewModel = ConfViewModelProvider.getInstance().getConfViewModel(getActivity());
        if (zmBaseConfViewModel == null) {
            WrongThreadReporter.logWarning("");
            return;
        }
        ZmLiveData zmLiveData = zmBaseConfViewModel.getLiveDataMgr().getLiveData(show ? ZmConfDialogLiveDataType.SHOW_WAITING_DIALOG : ZmConfDialogLiveDataType.HIDE_WAITING_DIALOG);
        if (zmLiveData == null) {
            return;
        }
        zmLiveData.setValue(tag);
    }

    /**
     * Returns false, so this container never consumes a touch.
     */
    @Override
    public boolean handleTouch(View v, @NonNull MotionEvent event) {
        return false;
    }
}
