/*
 * Turns conference events into dialogs, toasts and tips on the activity this proxy is attached to.
 * attach() registers observer groups with liveDataBinder: some keyed by enum types and some by
 * integer command ids in a SparseArray. Each observer drops null values or a missing activity, and
 * most log a warning when they do. It then forwards the value to a private show or dismiss helper.
 * Three kinds of state are shared between these helpers: the alertDialogs and dialogFragments maps
 * (at most one tracked dialog per type), a few cached dialog fields that are reused, and the
 * host-key progress dialog field.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.util.ChatSessionUtil;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.data.IpcData;
import com.belrozo.videobox.broadcast.model.conf.ZmCallOutRoomParam;
import com.belrozo.videobox.common.lifecycle.MessageInfo;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.meeting.actionsheet.DeviceTestActionSheet;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMSwitchCallConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.ConfSceneState;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.AlertDialogData;
import com.belrozo.videobox.conference.model.data.BackstageResultData;
import com.belrozo.videobox.conference.model.data.HostBindTelData;
import com.belrozo.videobox.conference.model.data.LiveTranscriptionRequestInfo;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.ui.dialog.AllowTalkDialog;
import com.belrozo.videobox.conference.ui.dialog.ConfReadyDialogHelper;
import com.belrozo.videobox.conference.ui.dialog.FilterLauncher;
import com.belrozo.videobox.conference.ui.dialog.HostChangeDialog;
import com.belrozo.videobox.conference.ui.dialog.HostKeyErrorDialog;
import com.belrozo.videobox.conference.ui.dialog.IncomingInvitationDialog;
import com.belrozo.videobox.conference.ui.dialog.NewPromptToPanelistDialog;
import com.belrozo.videobox.conference.ui.dialog.ShareWebviewDialog;
import com.belrozo.videobox.conference.ui.dialog.TempTipDialog;
import com.belrozo.videobox.conference.ui.tip.RaiseHandTip;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.LiveTranscriptConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.VideoConfModel;
import com.belrozo.videobox.conference.viewmodel.state.BoolLongInfo;
import com.belrozo.videobox.conference.viewmodel.state.DialogInfo;
import com.belrozo.videobox.conference.viewmodel.state.RoomDeviceInfo;
import com.belrozo.videobox.conference.viewmodel.state.TipPopupInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.dialog.ArchiveFailedDialog;
import com.belrozo.videobox.dialog.ArchiveReminderDialog;
import com.belrozo.videobox.dialog.CannotStartVideoDialog;
import com.belrozo.videobox.dialog.CannotUnmuteDialog;
import com.belrozo.videobox.dialog.CmrFullStorageDialog;
import com.belrozo.videobox.dialog.FreeMeetingAlertDialog;
import com.belrozo.videobox.dialog.NdiBroadcastDialog;
import com.belrozo.videobox.dialog.PayerReminderDialog;
import com.belrozo.videobox.dialog.PollingDialogUtil;
import com.belrozo.videobox.dialog.RealNameConfirmDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.dialog.SharePronounsDialog;
import com.belrozo.videobox.dialog.ShareStartFailedDialog;
import com.belrozo.videobox.dialog.ThirdTimePayRemindDialog;
import com.belrozo.videobox.dialog.UpgradeFreeMeetingDialog;
import com.belrozo.videobox.dialog.conf.CloseOtherMeetingDialog;
import com.belrozo.videobox.dialog.conf.LiveTranscriptionRequestDialog;
import com.belrozo.videobox.dialog.conf.WebinarLoginPromptDialog;
import com.belrozo.videobox.dialog.conf.WebinarRegisterDialog;
import com.belrozo.videobox.fragment.CallMessageDialog;
import com.belrozo.videobox.fragment.RecordControlFragment;
import com.belrozo.videobox.fragment.ScreenNameEmailDialog;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.LanguageInterpretationDialog;
import com.belrozo.videobox.view.TipMessageHelper;
import com.belrozo.videobox.view.ToastTipFragment;


import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.PermissionUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.DialogUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

import java.util.HashMap;
import java.util.List;

public class ZmConfDialogUIProxy extends ConfUIProxy {

    /**
     * Tag of the archive tip. showArchivingFailedDialog uses it to find and dismiss that tip
     * before it decides whether to show the archive failure dialog.
     */
    private static final String TIP_ARCHIVE_DES = "TIP_ARCHIVE_DES";

    /**
     * Non-null only while a host-key verification progress dialog exists. showVerifyHostKeyDialog
     * uses it as a guard against a second dialog. The field is cleared when the user cancels, or
     * by dismissVerifyHostKeyDialog when a status arrives.
     */
    private ProgressDialog mVerifyHostKeyProgressDlg = null;

    /**
     * Cached by showStartVideoDialog so that repeated requests reshow one instance instead of
     * stacking new ones. onViewModeChanged drops it on entering silent view, so the next request
     * builds a fresh one.
     */
    @Nullable
    protected ZMAlertDialog startVideoDialog;

    /**
     * Built lazily on the first unable-to-record event and reshown on later ones.
     * onViewModeChanged nulls it after dismissing it in silent view, so the next event builds it
     * again.
     */
    @Nullable
    private ZMAlertDialog unableToRecordDialog;

    /**
     * Tracks the last alert shown for each type. showAlertDialog dismisses and replaces the entry
     * for the same type, and dismissAlertDialog closes it by type. This keeps at most one tracked
     * alert per type.
     */
    protected HashMap<ZmAlertDialogType, ZMAlertDialog> alertDialogs = new HashMap<>();
    /**
     * Tracks shown dialog fragments by type, so showDialogFragment can close the previous fragment
     * of a type before opening a new one. Not every type is stored: the language interpretation
     * dialog never is.
     */
    protected HashMap<ZmDialogFragmentType, ZMDialogFragment> dialogFragments = new HashMap<>();

    @NonNull
    @Override
    protected String getProxyName() {
        // Fixed identifier that this proxy reports to its base class.
        return "ZmConfDialogUIProxy";
    }

    /**
     * Wires every observer group to the activity. Each observer reads the activity through
     * getActivity() when it fires, not through this parameter, so an event arriving after detach
     * is dropped by the null checks.
     */
    @Override
    public void attach(@NonNull ZMActivity activity) {
        // The base attach runs before any observers are registered, so liveDataBinder and
        // getActivity() refer to this activity by the time the observers below can fire.
        super.attach(activity);

        // cmd live data
        registerVideoCmdObservers(activity);

        observeArchiveErrorData(activity);
        observeConfDialogLiveData(activity);
        observeCmdEvents(activity);

        observeSceneLiveData(activity);
        observeConfLiveData(activity);
        observeConfUiCmds(activity);
    }

    /**
     * Registers observers keyed by integer command ids through addConfStatusObservers, as opposed
     * to the enum-keyed addObservers used by most other groups.
     */
    private void registerVideoCmdObservers(@Nullable ZMActivity activity) {
        SparseArray<Observer> observerSparseArray = new SparseArray<>();
        // Under id 76 the value is a participant name. A null name or a missing activity is logged
        // and ignored. Otherwise a long toast is shown with the name inserted into the
        // will-start-video-later message. showStartVideoDialog sends the same id 76 as a user
        // command.
        observerSparseArray.put(76,
                new Observer<String>() {
                    @Override
                    public void onChanged(String participantName) {
                        Activity activity = getActivity();
                        if (participantName == null || activity == null) {
                            WrongThreadReporter.logWarning("CMD_VIDEO_PARTICIPANT_UNMUTE_LATE");
                            return;
                        }
                        String message = activity.getString(R.string.zm_msg_video_xxx_will_start_video_later, participantName);
                        ZMToast.show(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
                    }
                });

        // Both activity arguments are the attached activity. The SparseArray tells the binder
        // which command id feeds each observer.
        liveDataBinder.addConfStatusObservers(activity, activity, observerSparseArray);
    }

    /**
     * Shows a cancelable one-button alert when the annotation event arrives. It is not stored in
     * alertDialogs, so each event builds a separate dialog.
     */
    private void showAnnotationJoinedDialog() {
        ZMActivity zmActivity = getActivity();
        if (zmActivity == null) {
            return;
        }
        new ZMAlertDialog.Builder(zmActivity)
                .setCancelable(true)
                .setMessage(R.string.zm_alert_non_annotation_joined)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    // The listener body is empty, so OK adds no action beyond what the alert does
                    // on its own when a button is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Chooses the feedback for the focus-mode-ending event from the current audio state, not from
     * the event value.
     */
    private void showFocusModeEndingTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // In focus mode a tip tagged TIP_FOCUS_MODE_ENDING is shown with the focus-mode-is-ending
        // text and 3000L as its last argument. Outside focus mode the polling dialog utility is
        // called with the constant 4 instead.
        if (AudioHelper.isInFocusMode()) {
            TipMessageHelper.show(
                    activity.getSupportFragmentManager(),
                    "TIP_FOCUS_MODE_ENDING",
                    null,
                    activity.getString(us.zoom.videomeetings.R.string.zm_tip_focus_mode_is_ending_293661),
                    3000L
            );
        } else {
            PollingDialogUtil.show(activity.getSupportFragmentManager(), 4);
        }
    }

    /**
     * Shows the cloud recording start error as a title-only alert. It is built fresh on every call
     * and is never tracked, so repeated events can stack dialogs.
     */
    private void showRecordCameraError() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Dialog dlg = new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_record_msg_start_cmr_error_5537)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        // The back key can close it, but a touch outside cannot, so the user has to acknowledge it
        // through OK or back.
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }


    /**
     * Reuses a single unable-to-record alert. The first call builds it, and later calls only call
     * show() again if it has been hidden. Because it is not cancelable, only the OK button closes
     * it.
     */
    private void showUnableToRecordDialog() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Null means no dialog was ever built, or onViewModeChanged discarded it in silent view.
        // In both cases a new one is created from the current activity.
        if (unableToRecordDialog == null) {
            unableToRecordDialog = new ZMAlertDialog.Builder(activity)
                    .setVerticalButtons(true)
                    .setMessage(R.string.zm_msg_unable_to_record_114474).setTitle(R.string.zm_title_unable_to_record_114474)
                    .setCancelable(false).setPositiveButton(R.string.zm_btn_ok, null).create();
            unableToRecordDialog.show();
        } else if (!unableToRecordDialog.isShowing()) {
            unableToRecordDialog.show();
        }
    }

    /**
     * Opens the webinar registration dialog, tagged with its class name. showLoginPrompt takes
     * this path when login is not required or when the user is already logged in.
     */
    private void showConfDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // The fragment manager is null-checked before it is used. When it is null, nothing is
        // shown.
        if (manager != null) {
            WebinarRegisterDialog registerDialog = new WebinarRegisterDialog();
            registerDialog.show(manager, WebinarRegisterDialog.class.getName());
        }
    }

    /**
     * Prefills the screen-name-and-email dialog from the conference context and falls back to
     * stored preferences for each field separately. For example, if the context has a screen name
     * but an empty email, the name comes from the context and the email from the "email"
     * preference, which defaults to "".
     */
    private void showScreenNameDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager != null) {
            String screenName = null;
            String email = null;
            // The context may be missing. Both values then stay null and both are taken from
            // preferences below.
            IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (defaultConfContext != null) {
                screenName = defaultConfContext.getMyScreenName();
                email = defaultConfContext.getMyEmail();
            }
            if (StringUtils.isEmptyOrNull(screenName)) {
                screenName = PreferenceUtil.readStringValue("screen_name", "");
            }
            if (StringUtils.isEmptyOrNull(email)) {
                email = PreferenceUtil.readStringValue("email", "");
            }
            ScreenNameEmailDialog.show(manager, screenName, email);
        }
    }

    /**
     * Registers observers for UI commands keyed by ZmConfUICmdType: talk permission, webinar
     * registration, backstage results, role change, free meeting upgrade, invitation sent and
     * telephone binding.
     */
    private void observeConfUiCmds(@NonNull ZMActivity activity) {
        HashMap<ZmConfUICmdType, Observer> observerHashMap = new HashMap<>();
        // The Integer is compared with 30. For example, 30 shows the allow-talk dialog and any
        // other value, such as 0, dismisses it through showAllowTalkDialog(false).
        observerHashMap.put(ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer allowMyTalk) {
                        if (allowMyTalk == null) {
                            WrongThreadReporter.logWarning("MY_VIEW_ONLY_TALK_CHANGED");
                            return;
                        }
                        showAllowTalkDialog(allowMyTalk == 30);
                    }
                });
        // The Boolean picks the prompt in showLoginPrompt: true goes down the webinar registration
        // and login path, and false opens the screen name dialog.
        observerHashMap.put(ZmConfUICmdType.JB_WEBINAR_NEED_REGISTER,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isNeedRegister) {
                        if (isNeedRegister == null) {
                            WrongThreadReporter.logWarning("JB_WEBINAR_NEED_REGISTER");
                            return;
                        }
                        showLoginPrompt(isNeedRegister);
                    }
                });
        // Only a successful leave from backstage (isJoin false, isSuccess true) can trigger the
        // recording reminder, and only when the record manager still needs the recording
        // disclaimer. A successful join, or a failed leave, does nothing.
        observerHashMap.put(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT,
                new Observer<BackstageResultData>() {
                    @Override
                    public void onChanged(BackstageResultData result) {
                        if (result == null) {
                            WrongThreadReporter.logWarning("ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT");
                            return;
                        }
                        if (!result.isJoin() && result.isSuccess()) {
                            RecordMgr recordMgr = ConfInstMgr.getInstance().getCurrentConfInst().getRecordMgr();
                            if (recordMgr != null && recordMgr.needPromptRecordingDisclaimer()) {
                                // Goes through showDialogFragment, so it closes any reminder of
                                // this type that is already tracked and respects the suppression
                                // check there.
                                showDialogFragment(new DialogInfo(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, null));
                            }
                        }
                    }
                });
        // Only a null value is rejected. Both true and false open the new panelist prompt, because
        // the value is not otherwise read.
        observerHashMap.put(ZmConfUICmdType.CHANGE_WEBINAR_ROLE_RECEIVE,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean show) {
                        FragmentActivity activity = getActivity();
                        if (show == null || activity == null) {
                            WrongThreadReporter.logWarning("CHANGE_WEBINAR_ROLE_RECEIVE");
                            return;
                        }
                        NewPromptToPanelistDialog.show(activity.getSupportFragmentManager());
                    }
                });
        // The Integer is passed unchanged to UpgradeFreeMeetingDialog.show. A null value or a
        // missing activity is logged and ignored.
        observerHashMap.put(ZmConfUICmdType.UPGRADE_THIS_FREE_MEETING,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer show) {
                        FragmentActivity activity = getActivity();
                        if (show == null || activity == null) {
                            WrongThreadReporter.logWarning("UPGRADE_THIS_FREE_MEETING");
                            return;
                        }
                        UpgradeFreeMeetingDialog.show(activity.getSupportFragmentManager(), show);
                    }
                });
        // The label is checked here and again in showInvitationSent. There an empty label shows
        // nothing, even though this observer accepted it.
        observerHashMap.put(ZmConfUICmdType.PT_INVITATION_SENT,
                new Observer<String>() {
                    @Override
                    public void onChanged(String label) {
                        Activity activity = getActivity();
                        if (label == null || activity == null) {
                            WrongThreadReporter.logWarning("PT_INVITATION_SENT");
                            return;
                        }
                        showInvitationSent(label);
                    }
                });

        // The binding event carries the operator and target user ids. showHostBindTelNotice
        // decides whether the local user gets a tip.
        observerHashMap.put(ZmConfUICmdType.HOST_BIND_TEL_NOTIFICATION,
                new Observer<HostBindTelData>() {
                    @Override
                    public void onChanged(HostBindTelData event) {
                        if (event == null) {
                            WrongThreadReporter.logWarning("HOST_BIND_TEL_NOTIFICATION");
                            return;
                        }
                        showHostBindTelNotice(event);
                    }
                });

        // Registers the enum-keyed map. The activity is passed twice, just as for the other
        // groups.
        liveDataBinder.addObservers(activity, activity, observerHashMap);
    }

    /**
     * Watches scene changes so that the bandwidth-limit alert can be closed in driving contexts.
     */
    private void observeSceneLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmSceneLiveDataType, Observer> observerHashMap = new HashMap<>();
        observerHashMap.put(ZmSceneLiveDataType.ON_SCENE_CHANGING,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isSceneChanging) {
                        if (isSceneChanging == null) {
                            WrongThreadReporter.logWarning("ON_SCENE_CHANGING");
                            return;
                        }
                        // The shared main view model is looked up for the current activity.
                        // Without it the scene state cannot be read, so the event is logged and
                        // dropped.
                        ConfMainViewModel sharedViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance()
                                .getViewModel(getActivity(), ConfMainViewModel.class.getName());
                        if (sharedViewModel == null) {
                            WrongThreadReporter.logWarning("ON_SCENE_CHANGING");
                            return;
                        }
                        ConfSceneState confSceneState = sharedViewModel.getSceneState();
                        ZmSceneUIInfo uiInfo = confSceneState.getCurrentSceneInfo();
                        // The alert is dismissed if drive mode is enabled globally or if the
                        // current scene reports driving. For example, drive mode off with a
                        // driving scene still dismisses it, while a null scene info relies on
                        // drive mode alone.
                        if (ChatSessionUtil.isDriveModeEnabled() ||
                                (uiInfo != null && uiInfo.isDriving())) {
                            dismissAlertDialog(ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO);
                        }
                    }
                });
        liveDataBinder.addObservers(activity, activity, observerHashMap);
    }

    /**
     * Registers the observers for conference live data: video started, view mode change and
     * temporary tip dismissal.
     */
    private void observeConfLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> observerHashMap = new HashMap<>();
        // After the local video starts, the virtual background manager is asked to check the
        // forced background tip, with the constant 1 as its second argument.
        observerHashMap.put(ZmConfLiveDataType.MY_VIDEO_STARTED,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        ZMActivity activity = getActivity();
                        if (unused == null || activity == null) {
                            WrongThreadReporter.logWarning("MY_VIDEO_STARTED");
                            return;
                        }
                        ZmVirtualBackgroundMgr.getInstance().checkShowForceVBTips(activity, 1);
                    }
                });

        // A view mode change reaches onViewModeChanged, which only acts when entering SILENT_VIEW.
        observerHashMap.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
            @Override
            public void onChanged(ZmConfViewMode viewMode) {
                ZMActivity activity = getActivity();
                if (viewMode == null || activity == null) {
                    WrongThreadReporter.logWarning("ON_CONF_VIEW_MODE_CHANGED");
                    return;
                }
                onViewModeChanged(viewMode);
            }
        });
        // The Boolean is only null-checked. Any non-null value closes the three temporary dialogs
        // in dismissTempTips.
        observerHashMap.put(ZmConfLiveDataType.DISMISS_TEMP_TIPS, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isIntercepted) {
                ZMActivity activity = getActivity();
                if (isIntercepted == null || activity == null) {
                    WrongThreadReporter.logWarning("DISMISS_TEMP_TIPS");
                    return;
                }
                dismissTempTips();
            }
        });

        liveDataBinder.addObservers(activity, activity, observerHashMap);
    }

    /**
     * The archive error value pairs a flag with a number. showArchivingFailedDialog receives the
     * flag as check and the number as the meeting number. A null value is dropped without a
     * warning, unlike the other groups.
     */
    private void observeArchiveErrorData(@NonNull ZMActivity activity) {
        HashMap<ZmConfDialogLiveDataType, Observer> observerHashMap = new HashMap<>();
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_ARCHIVE_ERROR_DIALOG,
                new Observer<BoolLongInfo>() {
                    @Override
                    public void onChanged(BoolLongInfo boolLongInfo) {
                        if (boolLongInfo == null) {
                            return;
                        }
                        showArchivingFailedDialog(boolLongInfo.isFlag(), boolLongInfo.getValue());
                    }
                });

        liveDataBinder.addObservers(activity, activity, observerHashMap);
    }

    /**
     * Registers the largest observer group. Most of these observers open a specific dialog, and a
     * few route through the shared showDialogFragment and showAlertDialog helpers so that those
     * dialogs are tracked per type.
     */
    private void observeConfDialogLiveData(@NonNull ZMActivity activity) {

        HashMap<ZmConfDialogLiveDataType, Observer> observerHashMap = new HashMap<>();
        // Passes the message info straight to the toast tip fragment on the activity's fragment
        // manager.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_TOAST_TIP,
                new Observer<MessageInfo>() {
                    @Override
                    public void onChanged(MessageInfo messageInfo) {
                        FragmentActivity activity = getActivity();
                        if (messageInfo == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_TOAST_TIP");
                            return;
                        }
                        ToastTipFragment.displayTip(activity.getSupportFragmentManager(), messageInfo);
                    }
                });

        // For this key null is a valid value and is not logged. A non-null raiser name shows or
        // updates the raise hand tip, and null dismisses it.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_RAISE_HAND_TIP,
                new Observer<String>() {
                    @Override
                    public void onChanged(String raiser) {
                        if (raiser == null) {
                            dismissRaiseHandTip();
                        } else {
                            showRaiseHandTip(raiser);
                        }
                    }
                });

        // Shows the share failure dialog for the given share type and passes true as its last
        // argument.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_SHARE_START_FAILED,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer shareType) {
                        FragmentActivity activity = getActivity();
                        if (activity == null || shareType == null) {
                            WrongThreadReporter.logWarning("SHARE_START_FAILED");
                            return;
                        }
                        ShareStartFailedDialog.show(activity, activity.getSupportFragmentManager(), shareType, true);
                    }
                });

        // The whole tip popup info is forwarded, so its contents decide how the tip looks.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_NORMAL_MESSAGE_TIP,
                new Observer<TipPopupInfo>() {
                    @Override
                    public void onChanged(TipPopupInfo info) {
                        FragmentActivity activity = getActivity();
                        if (info == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_NORMAL_MESSAGE_TIP");
                            return;
                        }
                        TipMessageHelper.show(activity.getSupportFragmentManager(), info);
                    }
                });

        // The error code is unboxed to int and inserted into the polling fetch failure alert.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_POLLING_RETRIEVE_DOC_FAILED,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer error) {
                        if (error == null) {
                            WrongThreadReporter.logWarning("SHOW_POLLING_RETRIEVE_DOC_FAILED");
                            return;
                        }
                        showPollingRetrieveFailed(error);
                    }
                });

        // Builds the switch call dialog with the wrapper's four fields as fragment arguments,
        // under the keys screenName, urlAction, isStart and confidence. The dialog is tagged with
        // its class name.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_SWITCH_CALL_DIALOG,
                new Observer<ZMSwitchCallConfIntentWrapper>() {
                    @Override
                    public void onChanged(ZMSwitchCallConfIntentWrapper switchCallConfIntent) {
                        FragmentActivity activity = getActivity();
                        if (switchCallConfIntent == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_SWITCH_CALL_DIALOG");
                            return;
                        }
                        FilterLauncher dialog = new FilterLauncher();
                        Bundle bundle = new Bundle();
                        bundle.putString("screenName", switchCallConfIntent.getmScreenName());
                        bundle.putString("urlAction", switchCallConfIntent.getmUrlAction());
                        bundle.putBoolean("isStart", switchCallConfIntent.isStart());
                        bundle.putBoolean("confidence", switchCallConfIntent.isConfidence());
                        dialog.setArguments(bundle);
                        dialog.show(activity.getSupportFragmentManager(), FilterLauncher.class.getName());
                    }
                });

        // Shows the incoming invitation for this item. HIDE_NEW_INCOMING_CALL_DIALOG later closes
        // it by user id.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_NEW_INCOMING_CALL_DIALOG,
                new Observer<PTAppProtos.InvitationItem>() {
                    @Override
                    public void onChanged(PTAppProtos.InvitationItem invitationItem) {
                        ZMActivity activity = getActivity();
                        if (invitationItem == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_NEW_INCOMING_CALL_DIALOG");
                            return;
                        }
                        IncomingInvitationDialog.showInvitation(activity, invitationItem);
                    }
                });

        // The Boolean content is unused; any non-null value opens the cannot-unmute dialog.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_CANNOT_UNMUTE_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        FragmentActivity activity = getActivity();
                        if (unused == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_CANNOT_UNMUTE_DIALOG");
                            return;
                        }
                        CannotUnmuteDialog.show(activity.getSupportFragmentManager());
                    }
                });

        // A new storage warning dialog is created for every non-null event and tagged with its
        // class name.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_CMR_FULL_STORAGE_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        FragmentActivity activity = getActivity();
                        if (unused == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_CMR_FULL_STORAGE_DIALOG");
                            return;
                        }

                        CmrFullStorageDialog cmrFullStorageWarningDialog = new CmrFullStorageDialog();
                        cmrFullStorageWarningDialog.show(activity.getSupportFragmentManager(), CmrFullStorageDialog.class.getName());
                    }
                });

        // Any non-null value shows the cloud recording error alert from showRecordCameraError.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isIntercepted) {
                        if (isIntercepted == null) {
                            WrongThreadReporter.logWarning("SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE");
                            return;
                        }
                        showRecordCameraError();
                    }
                });

        // Camera failure reported as a long toast on the application context. A null value or a
        // missing activity is logged under the SHOW_START_CAMERA_FAILED tag.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED_USING_TOAST,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isIntercepted) {
                        Activity activity = getActivity();
                        if (isIntercepted == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_START_CAMERA_FAILED");
                            return;
                        }
                        ZMToast.show(activity.getApplicationContext(), us.zoom.videomeetings.R.string.zm_alert_start_camera_failed_title, Toast.LENGTH_LONG);
                    }
                });

        // Camera failure reported through the permission flow instead. showCameraPermissionRequest
        // asks for the permission first and explains the failure only once the permission is
        // granted.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isIntercepted) {
                        if (isIntercepted == null) {
                            WrongThreadReporter.logWarning("SHOW_START_CAMERA_FAILED");
                            return;
                        }
                        showCameraPermissionRequest();
                    }
                });

        // The reason code is passed to CannotStartVideoDialog. onViewModeChanged closes this
        // dialog on entering silent view.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_CANNOT_START_VIDEO_DIALOG,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer reason) {
                        FragmentActivity activity = getActivity();
                        if (reason == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_CANNOT_START_VIDEO_DIALOG");
                            return;
                        }
                        CannotStartVideoDialog.show(activity.getSupportFragmentManager(), reason);
                    }
                });

        // Generic route for typed dialog fragments. showDialogFragment decides, from the
        // DialogInfo type, what to create and whether to track it.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT,
                new Observer<DialogInfo>() {
                    @Override
                    public void onChanged(DialogInfo dialogInfo) {
                        if (dialogInfo == null) {
                            WrongThreadReporter.logWarning("SHOW_DIALOG_FRAGMENT");
                            return;
                        }
                        showDialogFragment(dialogInfo);
                    }
                });

        // Generic route for prebuilt alerts. showAlertDialog replaces any tracked alert of the
        // same type.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_ALERT_DIALOG,
                new Observer<AlertDialogData>() {
                    @Override
                    public void onChanged(AlertDialogData alertDialogData) {
                        if (alertDialogData == null) {
                            WrongThreadReporter.logWarning("SHOW_ALERT_DIALOG");
                            return;
                        }
                        showAlertDialog(alertDialogData);
                    }
                });

        // Closes the invitation that belongs to this user id, matching what
        // SHOW_NEW_INCOMING_CALL_DIALOG opened.
        observerHashMap.put(ZmConfDialogLiveDataType.HIDE_NEW_INCOMING_CALL_DIALOG,
                new Observer<Long>() {
                    @Override
                    public void onChanged(Long userID) {
                        ZMActivity activity = getActivity();
                        if (userID == null || activity == null) {
                            WrongThreadReporter.logWarning("HIDE_NEW_INCOMING_CALL_DIALOG");
                            return;
                        }
                        IncomingInvitationDialog.dismissInvitation(activity, userID);
                    }
                });

        // Any non-null value opens the real name confirmation dialog on the activity.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_REAL_NAME_CONFIRM_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        ZMActivity activity = getActivity();
                        if (unused == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_REAL_NAME_CONFIRM_DIALOG");
                            return;
                        }
                        RealNameConfirmDialog.show(activity);
                    }
                });

        // The Boolean is forwarded unchanged to FreeMeetingAlertDialog.show.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean show) {
                        FragmentActivity activity = getActivity();
                        if (show == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_ALERT_FREE_MEETING_DIALOG");
                            return;
                        }
                        FreeMeetingAlertDialog.show(activity.getSupportFragmentManager(), show);
                    }
                });

        // The flag becomes the isPayer argument of showPayerReminder. The integer-keyed observer
        // under id 80 calls the same helper with false.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_PAYER_REMINDER_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isPlanA) {
                        ZMActivity activity = getActivity();
                        if (isPlanA == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_PAYER_REMINDER_DIALOG");
                            return;
                        }
                        showPayerReminder(isPlanA);
                    }
                });

        // The user id is formatted into the no-host message and shown as a call message dialog
        // tagged with its class name.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_CONF_NOHOST_DIALOG,
                new Observer<Long>() {
                    @Override
                    public void onChanged(Long userId) {
                        ZMActivity activity = getActivity();
                        if (userId == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_CONF_NOHOST_DIALOG");
                            return;
                        }
                        String msg = activity.getString(us.zoom.videomeetings.R.string.zm_msg_conf_no_host, userId);
                        CallMessageDialog.newInstance(msg)
                                .show(activity.getSupportFragmentManager(), CallMessageDialog.class.getName());
                    }
                });

        // The check here is written the other way round. The dialog opens only when both the value
        // and the activity are present, and every other case is logged.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_CLOSE_OTHER_MEETING_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean show) {
                        FragmentActivity activity = getActivity();
                        if (show != null && activity != null) {
                            CloseOtherMeetingDialog.show(activity.getSupportFragmentManager());
                        } else {
                            WrongThreadReporter.logWarning("SHOW_CLOSE_OTHER_MEETING_DIALOG");
                        }
                    }
                });

        // This event reuses the unable-to-record alert, so it shares the cached instance with
        // every other path that shows it.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_CONF_KMS_KEY_NOT_READY_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isIntercepted) {
                        if (isIntercepted == null) {
                            WrongThreadReporter.logWarning("SHOW_CONF_KMS_KEY_NOT_READY_DIALOG");
                            return;
                        }
                        showUnableToRecordDialog();
                    }
                });

        // The string is the fragment tag for the waiting dialog. HIDE_WAITING_DIALOG must send the
        // same tag for the dialog to be closed.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_WAITING_DIALOG,
                new Observer<String>() {
                    @Override
                    public void onChanged(String reason) {
                        if (reason == null) {
                            WrongThreadReporter.logWarning("SHOW_WAITING_DIALOG");
                            return;
                        }
                        showWaitingDialog(reason);
                    }
                });

        // The tag is passed to dismissWaitingDialog, which looks up the fragment by that tag.
        observerHashMap.put(ZmConfDialogLiveDataType.HIDE_WAITING_DIALOG,
                new Observer<String>() {
                    @Override
                    public void onChanged(String tag) {
                        if (tag == null) {
                            WrongThreadReporter.logWarning("HIDE_WAITING_DIALOG");
                            return;
                        }
                        dismissWaitingDialog(tag);
                    }
                });
        // Opens the host-key progress dialog. It stays open until a status arrives under id 114 or
        // the user cancels it.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_VERIFY_HOST_KEY_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isIntercepted) {
                        if (isIntercepted == null) {
                            WrongThreadReporter.logWarning("SHOW_VERIFY_HOST_KEY_DIALOG");
                            return;
                        }
                        showVerifyHostKeyDialog();
                    }
                });

        // true shows the allow-talk dialog and false dismisses it.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_CONF_ALLOW_TALK_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean showAllowTalkDialog) {
                        ZMActivity activity = getActivity();
                        if (showAllowTalkDialog == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_VERIFY_HOST_KEY_DIALOG");
                            return;
                        }
                        showAllowTalkDialog(showAllowTalkDialog);
                    }
                });

        // No null check here, because showAudioConfMessage itself returns on a null message.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_SELF_TELEPHONE_INFO,
                new Observer<String>() {
                    @Override
                    public void onChanged(String message) {
                        showAudioConfMessage(message);
                    }
                });

        // The room device info is kept for the call-back button built in showCallRoomFailDialog.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_CALL_ROOM_FAIL,
                new Observer<RoomDeviceInfo>() {
                    @Override
                    public void onChanged(RoomDeviceInfo roomDeviceInfo) {
                        if (roomDeviceInfo == null) {
                            WrongThreadReporter.logWarning("SHOW_CALL_ROOM_FAIL");
                            return;
                        }
                        showCallRoomFailDialog(roomDeviceInfo);
                    }
                });

        // Shows one live transcription request dialog for each pending request in the model, then
        // clears the list it received. If the view model cannot be found, nothing is shown and
        // nothing is logged.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_LIVE_TRANSCRIPTION_REQUEST_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean show) {
                        ZMActivity activity = getActivity();
                        if (show == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_LIVE_TRANSCRIPTION_REQUEST_DIALOG");
                            return;
                        }
                        LiveTranscriptConfModel confModel = (LiveTranscriptConfModel)
                            ConfViewModelProvider.getInstance().getViewModel(activity, LiveTranscriptConfModel.class.getName());
                        if (null != confModel) {
                            List<LiveTranscriptionRequestInfo> requestList = confModel.getTranscriptRequests();
                            for (LiveTranscriptionRequestInfo request : requestList) {
                                LiveTranscriptionRequestDialog.show(activity, request);
                            }
                            requestList.clear();
                        }
                    }
                });

        // The Integer is a string resource id, used as the start video dialog title.
        observerHashMap.put(ZmConfDialogLiveDataType.SHOW_ASK_START_VIDEO_DLG,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer resId) {
                        if (resId == null) {
                            WrongThreadReporter.logWarning("SHOW_ASK_START_VIDEO_DLG");
                            return;
                        }
                        showStartVideoDialog(resId);
                    }
                });
        liveDataBinder.addObservers(activity, activity, observerHashMap);
    }

    /**
     * Handles camera start failure only for permission-capable conference activities. For any
     * other activity type it does nothing.
     */
    private void showCameraPermissionRequest() {
        ZMActivity activity = getActivity();
        if (!(activity instanceof ZmBaseConfPermissionActivity)) {
            return;
        }
        ZmBaseConfPermissionActivity confPermissionActivity = (ZmBaseConfPermissionActivity) activity;
        // If the permission is missing, the activity requests it with request code 1015 and 500L,
        // and the method returns. The failure dialogs below are shown only when the permission is
        // already held.
        if (!PermissionUtils.hasPermission(confPermissionActivity, "android.permission.CAMERA")) {
            confPermissionActivity.requestPermission("android.permission.CAMERA", 1015, 500L);
            return;
        }
        // When camera use is blocked, the simple dialog gets 0 as its title argument and the
        // disable-camera-access message. Otherwise it gets the camera failure title and message.
        if (GoodSdkUtils.isCameraBlocked()) {
            DialogFactory.showSimpleDialog(confPermissionActivity, 0, us.zoom.videomeetings.R.string.zm_msg_disable_camera_access, us.zoom.videomeetings.R.string.zm_btn_ok);
        } else {
            DialogFactory.showSimpleDialog(confPermissionActivity, us.zoom.videomeetings.R.string.zm_alert_start_camera_failed_title, us.zoom.videomeetings.R.string.zm_alert_start_camera_failed_msg, us.zoom.videomeetings.R.string.zm_btn_ok);
        }
    }

    /**
     * Registers the observers keyed by integer command ids for conference status events, through
     * the same binder call as registerVideoCmdObservers.
     */
    private void observeCmdEvents(@NonNull ZMActivity activity) {
        SparseArray<Observer> observerSparseArray = new SparseArray<>();

        // Id 215 shows the focus-mode-ending feedback. The activity is checked inside
        // showFocusModeEndingTip rather than here.
        observerSparseArray.put(215,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        if (unused == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_VIDEO_FOCUS_MODE_ENDING");
                            return;
                        }
                        showFocusModeEndingTip();
                    }
                });

        // Id 49 builds a title-only timeout alert and sends it through showAlertDialog under
        // CMR_TIMEOUT_MESSAGE, so a repeated timeout replaces the earlier alert instead of
        // stacking a second one.
        observerSparseArray.put(49,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        ZMActivity activity = getActivity();
                        if (unused == null || activity == null) {
                            WrongThreadReporter.logWarning("CMD_CMR_START_TIMEOUT");
                            return;
                        }
                        final ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
                                .setTitle(R.string.zm_record_msg_start_cmr_timeout)
                                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setCancelable(true);
                        showAlertDialog(new AlertDialogData(builder, ZmAlertDialogType.CMR_TIMEOUT_MESSAGE));
                    }
                });

        // Id 86 asks for the recording reminder through showDialogFragment, where the suppression
        // check and the replacement rules apply.
        observerSparseArray.put(86,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        ZMActivity activity = getActivity();
                        if (unused == null || activity == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_REMINDER_RECORDING");
                            return;
                        }
                        showDialogFragment(new DialogInfo(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, null));
                    }
                });
        // For id 80, true opens the third-time payment reminder. false opens the payer reminder
        // with isPayer false.
        observerSparseArray.put(80,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isPlanA) {
                        FragmentActivity activity = getActivity();
                        if (isPlanA == null || activity == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_THIRDTIME_PAY_REMIND");
                            return;
                        }
                        if (isPlanA) {
                            ThirdTimePayRemindDialog.showDialog(activity.getSupportFragmentManager());
                        } else {
                            ZmConfDialogUIProxy.this.showPayerReminder(false);
                        }
                    }
                });
        // For id 82 the Boolean becomes the isPaid argument of showHostPaidReminder.
        observerSparseArray.put(82,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isFreeType) {
                        if (isFreeType == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_MEETING_UPGRADED");
                            return;
                        }
                        showHostPaidReminder(isFreeType);
                    }
                });

        // For id 112 the Long status is narrowed to int with intValue() before it goes to the
        // call-out status handler, with the constant 1 as its first argument.
        observerSparseArray.put(112,
                new Observer<Long>() {
                    @Override
                    public void onChanged(Long status) {
                        ZMActivity activity = getActivity();
                        if (status == null || activity == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_CALL_OUT_STATUS_CHANGED");
                            return;
                        }
                        AudioHelper.onCallOutStatusChanged(1, activity, status.intValue());
                    }
                });
        // Id 8 hands the activity to the conference-ready helper, with true as the second
        // argument.
        observerSparseArray.put(8,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        ZMActivity activity = getActivity();
                        if (unused == null || activity == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_READY");
                            return;
                        }
                        ConfReadyDialogHelper.onConfReady(activity, true);
                    }
                });
        // For id 114 the status goes to onHostKeyStatusChanged, which closes the progress dialog
        // and shows an error for any non-zero value.
        observerSparseArray.put(114,
                new Observer<Long>() {
                    @Override
                    public void onChanged(Long status) {
                        ZMActivity activity = getActivity();
                        if (status == null || activity == null) {
                            WrongThreadReporter.logWarning("CMD_CONF_VERIFY_HOSTKEY_STATUS");
                            return;
                        }
                        onHostKeyStatusChanged(status.longValue());
                    }
                });

        // Id 25 shows the annotation alert. That alert is not tracked.
        observerSparseArray.put(25,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        ZMActivity activity = getActivity();
                        if (unused == null || activity == null) {
                            WrongThreadReporter.logWarning("CMD_USER_NOT_SUPPORT_ANNOTATION_JOINED");
                            return;
                        }
                        showAnnotationJoinedDialog();
                    }
                });
        // Id 38 opens the share pronouns dialog on the activity's fragment manager.
        observerSparseArray.put(38,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        FragmentActivity activity = getActivity();
                        if (unused == null || activity == null) {
                            WrongThreadReporter.logWarning("CMD_AUTO_SHOW_SHARE_PRONOUNS_DLG");
                            return;
                        }
                        SharePronounsDialog.showDialog(activity.getSupportFragmentManager());
                    }
                });

        // Id 39 ignores the value completely, null included. Only a missing activity stops the
        // device test sheet from opening.
        observerSparseArray.put(39,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unused) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        DeviceTestActionSheet.show(activity.getSupportFragmentManager());
                    }
                });
        // Registers every observer in this SparseArray with the binder, keyed by the ids above.
        liveDataBinder.addConfStatusObservers(activity, activity, observerSparseArray);
    }

    /**
     * Closes the host-key progress dialog if there is one and clears the field, so the next
     * showVerifyHostKeyDialog call builds a fresh dialog.
     */
    private void dismissVerifyHostKeyDialog() {
        if (mVerifyHostKeyProgressDlg == null) {
            return;
        }
        mVerifyHostKeyProgressDlg.dismiss();
        mVerifyHostKeyProgressDlg = null;
    }

    /**
     * Shared by the MY_VIEW_ONLY_TALK_CHANGED and SHOW_CONF_ALLOW_TALK_DIALOG observers. Both the
     * show and the dismiss go through the activity's fragment manager.
     */
    private void showAllowTalkDialog(boolean show) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("showAllowTalkDialog");
            return;
        }
        if (show) {
            AllowTalkDialog.show(activity.getSupportFragmentManager());
        } else {
            AllowTalkDialog.dismiss(activity.getSupportFragmentManager());
        }
    }

    /**
     * Shows the generic waiting message under the given tag, so dismissWaitingDialog can later
     * find that fragment by the same tag.
     */
    private void showWaitingDialog(@NonNull String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        DialogUtils.showDialogForResId(fragmentManager, R.string.zm_msg_waiting, tag, true);
    }

    /**
     * Shows the raise hand tip or updates it in place with the raiser name, passing 0 as the last
     * argument.
     */
    private void showRaiseHandTip(String raiser) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        RaiseHandTip.showOrUpdate(activity.getSupportFragmentManager(), raiser, 0);
    }

    /**
     * Dismisses the tip only if it is currently shown, so a null raiser with no tip on screen does
     * nothing.
     */
    private void dismissRaiseHandTip() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        if (RaiseHandTip.isShown(fragmentManager)) {
            RaiseHandTip.dismiss(fragmentManager);
        }
    }

    /**
     * Closes three temporary dialogs (share webview, share start failure and temp tip) in one
     * step, in response to DISMISS_TEMP_TIPS.
     */
    private void dismissTempTips() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ShareWebviewDialog.dismiss(fragmentManager);
        ShareStartFailedDialog.dismiss(fragmentManager);
        TempTipDialog.dismiss(fragmentManager);
    }

    /**
     * Replaces any open free-meeting or payment prompt with a single host-paid message. An
     * upgradable free meeting wins over the isPaid flag. For example, canUpgradeThisFreeMeeting
     * true shows the upgrade success message even if isPaid is false. Otherwise isPaid true shows
     * the paid-meeting message and false shows the host-paid message.
     */
    private void showHostPaidReminder(boolean isPaid) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        // The three earlier prompts are dismissed first, so they cannot remain on top of the new
        // message.
        FreeMeetingAlertDialog.dismiss(fm);
        ThirdTimePayRemindDialog.dismiss(fm);
        UpgradeFreeMeetingDialog.dismiss(fm);

        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context != null && context.canUpgradeThisFreeMeeting()) {
            CallMessageDialog.newInstance(
                    us.zoom.videomeetings.R.string.zm_msg_upgrade_free_meeting_success_15609,
                    us.zoom.videomeetings.R.string.zm_msg_host_paid_title
            ).show(fm, "SimpleMessageDialog.msg_conf_free_meeting_start_reminder");
        } else if (isPaid) {
            CallMessageDialog.newInstance(
                    us.zoom.videomeetings.R.string.zm_msg_conf_paid_meeting_start_reminder,
                    us.zoom.videomeetings.R.string.zm_msg_host_paid_title
            ).show(fm, "SimpleMessageDialog.msg_conf_paid_meeting_start_reminder");
        } else {
            CallMessageDialog.newInstance(
                    us.zoom.videomeetings.R.string.zm_msg_conf_host_paid_reminder,
                    us.zoom.videomeetings.R.string.zm_msg_host_paid_title
            ).show(fm, "SimpleMessageDialog.msg_conf_host_paid_reminder");
        }
    }

    /**
     * Opens a dialog fragment by type and tracks the result. Any earlier fragment of the same type
     * is removed from the map and dismissed if it is showing. For a type with no branch below,
     * that dismissal is the only effect.
     */
    private void showDialogFragment(@NonNull DialogInfo dialogInfo) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("showDialogFragment");
            return;
        }
        ZmDialogFragmentType dialogFragmentType = dialogInfo.getType();
        ZMDialogFragment dialogFragment = dialogFragments.remove(dialogFragmentType);
        if (dialogFragment != null && dialogFragment.isShowing()) {
            dialogFragment.dismiss();
        }
        // Record control, live stream and NDI broadcast dialogs are stored after they are shown,
        // so a later call of the same type or onViewModeChanged can close them.
        if (dialogFragmentType == ZmDialogFragmentType.RecordControl) {
            dialogFragment = RecordControlFragment.show(activity.getSupportFragmentManager());
            dialogFragments.put(dialogFragmentType, dialogFragment);
        } else if (dialogFragmentType == ZmDialogFragmentType.LiveStreamDialog) {
            dialogFragment = HostChangeDialog.show(activity);
            dialogFragments.put(dialogFragmentType, dialogFragment);
        } else if (dialogFragmentType == ZmDialogFragmentType.LanguageInterpretationDialog) {
            // The language interpretation dialog is shown but not stored, so later calls cannot
            // dismiss it through the map.
            LanguageInterpretationDialog.show(activity);
        } else if (dialogFragmentType == ZmDialogFragmentType.NDI_BROADCAST_STATUS_CHANGED) {
            dialogFragment = NdiBroadcastDialog.show(activity);
            dialogFragments.put(dialogFragmentType, dialogFragment);
        } else if (dialogFragmentType == ZmDialogFragmentType.RECORDING_REMINDER_DIALOG) {
            // When the recording reminder is suppressed, nothing new is shown. The earlier
            // reminder has still been removed from the map and dismissed above.
            if (!AudioHelper.isRecordingReminderSuppressed()) {
                dialogFragment = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
                if (dialogFragment != null) {
                    if (dialogFragment.isShowing()) {
                        dialogFragment.dismiss();
                    }
                }
                // A new reminder instance is created on every call, shown with its class name as
                // tag, and stored so that silent view can close it.
                dialogFragment = RecordingReminderDialog.newInstance();
                dialogFragment.show(activity.getSupportFragmentManager(), RecordingReminderDialog.class.getName());
                dialogFragments.put(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, dialogFragment);
            }
        } else if (dialogFragmentType == ZmDialogFragmentType.ARCHIVE_REMINDER) {
            // The archive reminder needs a String in the dialog data. Any other data, null
            // included, shows nothing. It is stored only if show returned a dialog.
            Object obj = dialogInfo.getData();
            if (obj instanceof String) {
                ArchiveReminderDialog dlg = ArchiveReminderDialog.show(activity, (String) obj);
                if (dlg != null) {
                    dialogFragments.put(dialogFragmentType, dlg);
                }
            }
        }
    }

    /**
     * Shows a waiting-to-join toast tip with the label, passing the current drive mode flag along.
     * A null or empty label does nothing.
     */
    private void showInvitationSent(@Nullable String label) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(label)) {
            // The main view model is not used further. Its absence only causes the tip to be
            // skipped and a warning to be logged.
            ConfMainViewModel sharedViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, ConfMainViewModel.class.getName());
            if (sharedViewModel == null) {
                WrongThreadReporter.logWarning("PT_INVITATION_SENT");
                return;
            }
            ToastTipFragment.showMessageTip(activity.getSupportFragmentManager(), activity.getString(us.zoom.videomeetings.R.string.zm_msg_conf_waiting_to_join, label),
                    0L, ChatSessionUtil.isDriveModeEnabled());
        }
    }

    /**
     * Creates a new payer reminder for each call and tags it with its class name. Earlier
     * instances are not dismissed here.
     */
    private void showPayerReminder(boolean isPayer) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PayerReminderDialog dialog = PayerReminderDialog.newInstance(isPayer);
        dialog.show(activity.getSupportFragmentManager(), PayerReminderDialog.class.getName());
    }

    /**
     * Builds a cancelable alert whose title embeds the numeric error code. It is tracked under
     * POLLING_RETRIEVE_DOC_FAILED, so a second failure replaces the first alert instead of
     * stacking.
     */
    private void showPollingRetrieveFailed(int error) {
        Activity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("showPollingReadDocFailed");
            return;
        }
        String message = activity.getString(us.zoom.videomeetings.R.string.zm_polling_msg_failed_to_fetch_poll, error);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
                .setTitle(message)
                .setCancelable(true)
                .setPositiveButton(us.zoom.videomeetings.R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        showAlertDialog(new AlertDialogData(builder, ZmAlertDialogType.POLLING_RETRIEVE_DOC_FAILED));
    }

    /**
     * Public entry that opens the host-key progress dialog. It returns early without an activity,
     * or while a dialog is already held in the field, so repeated requests reuse the one on
     * screen.
     */
    public void showVerifyHostKeyDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mVerifyHostKeyProgressDlg != null)
            return;

        mVerifyHostKeyProgressDlg = new ProgressDialog(activity);

        // If the user cancels, the field is cleared, so a later verify request can open a new
        // dialog. Without this the guard above would block every future request.
        mVerifyHostKeyProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mVerifyHostKeyProgressDlg = null;
            }
        });

        // Android requires window features to be requested before the dialog's content is set up,
        // so this line must come before show().
        mVerifyHostKeyProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mVerifyHostKeyProgressDlg.setMessage(activity.getString(us.zoom.videomeetings.R.string.zm_msg_verifying_hostkey));
        mVerifyHostKeyProgressDlg.setCanceledOnTouchOutside(false);
        // Back can cancel it, which runs the listener above, but touches outside do not close it.
        mVerifyHostKeyProgressDlg.setCancelable(true);
        mVerifyHostKeyProgressDlg.show();
    }

    /**
     * Shows the audio conference information text in a cancelable alert. A null message is ignored
     * before the activity is even looked up.
     */
    private void showAudioConfMessage(@Nullable String msg) {
        if (msg == null) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_title_audio_conference)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Keeps at most one tracked alert per type. The old entry is removed and dismissed if showing,
     * a fresh dialog is created from the builder, and the new one is stored. For example, two
     * timeout events in a row leave only the second alert open.
     */
    private void showAlertDialog(@NonNull AlertDialogData alertDialogData) {
        ZMAlertDialog alertDialog = alertDialogs.remove(alertDialogData.getType());
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        alertDialog = alertDialogData.getBuilder().create();
        alertDialog.show();
        alertDialogs.put(alertDialogData.getType(), alertDialog);
    }

    /**
     * Removes the entry for the type and closes that alert if it is showing. The entry is dropped
     * even if the alert was already hidden.
     */
    private void dismissAlertDialog(@NonNull ZmAlertDialogType alertDialogType) {
        ZMAlertDialog alertDialog = alertDialogs.remove(alertDialogType);
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Tells the local user that the host or a co-host merged or separated their audio. It only
     * does so when the event's target user is the local user, judged by the node id of a CmmUser
     * built with 1 and the target user id.
     */
    private void showHostBindTelNotice(@NonNull HostBindTelData event) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CmmUser operator = new CmmUser(1, event.getOperatorUserId());
        CmmUser target = new CmmUser(1, event.getTargetUserId());

        String msg = "";
        String toastType = "";
        // Four cases are chosen from isMerged and the operator's role. For example, merged by a
        // co-host named in the event gives the TIP_AUDIO_MERGED_BY_COHOST tag and a message
        // containing that co-host's screen name.
        if (AudioHelper.isMyself(1, target.getNodeId())) {
            if (event.isMerged() && operator.isHost()) {
                toastType = "TIP_AUDIO_MERGED_BY_HOST";
                msg = activity.getString(us.zoom.videomeetings.R.string.zm_msg_audio_merged_by_host_116180);
            } else if (event.isMerged() && operator.isCoHost()) {
                toastType = "TIP_AUDIO_MERGED_BY_COHOST";
                msg = activity.getString(us.zoom.videomeetings.R.string.zm_msg_audio_merged_by_cohost_116180, operator.getScreenName());
            } else if (!event.isMerged() && operator.isHost()) {
                toastType = "TIP_AUDIO_SEPARATED_BY_HOST";
                msg = activity.getString(us.zoom.videomeetings.R.string.zm_msg_audio_separate_by_host_116180);
            } else if (!event.isMerged() && operator.isCoHost()) {
                toastType = "TIP_AUDIO_SEPARATED_BY_COHOST";
                msg = activity.getString(us.zoom.videomeetings.R.string.zm_msg_audio_separate_by_cohost_116180, operator.getScreenName());
            }

            // If the operator is neither host nor co-host, msg stays empty and nothing is shown. A
            // tip with the same tag that is already on screen is not shown twice.
            if (!"".equals(msg) && !TipMessageHelper.isShown(activity.getSupportFragmentManager(), toastType)) {
                TipMessageHelper.show(activity.getSupportFragmentManager(), toastType, null, msg, 3000L);
            }
        }
    }

    /**
     * Only SILENT_VIEW has an effect. It closes the unable-to-record alert, the recording
     * reminder, the start video dialog and the cannot-start-video dialog. Other view modes leave
     * all of them alone.
     */
    private void onViewModeChanged(ZmConfViewMode viewMode) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (viewMode == ZmConfViewMode.SILENT_VIEW) {
            // The cached alert is dismissed and dropped together, so the next unable-to-record
            // event builds a new one.
            if (unableToRecordDialog != null && unableToRecordDialog.isShowing()) {
                unableToRecordDialog.dismiss();
                unableToRecordDialog = null;
            }
            // The reminder is removed from tracking even when it is not showing.
            ZMDialogFragment fragment = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
            if (fragment != null && fragment.isShowing()) {
                fragment.dismiss();
            }
            if (startVideoDialog != null) {
                if (startVideoDialog.isShowing()) {
                    startVideoDialog.dismiss();
                    startVideoDialog = null;
                }
            }
            CannotStartVideoDialog.dismiss(activity.getSupportFragmentManager());
        }
    }

    /**
     * Any host-key status first closes the progress dialog. Status 0 ends there. Any other value,
     * for example 3, also shows the host key error dialog.
     */
    private void onHostKeyStatusChanged(long status) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        dismissVerifyHostKeyDialog();
        if (status != 0) {
            HostKeyErrorDialog.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * false opens the screen name dialog. true opens the registration dialog if there is no
     * conference context or the user is logged in either way, and otherwise opens the webinar
     * login prompt.
     */
    private void showLoginPrompt(boolean isWebinarNeedRegiste) {
        if (!isWebinarNeedRegiste) {
            showScreenNameDialog();
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context == null || context.isConfUserLogin() || context.isPTLogin()) {
            showConfDialog();
        } else {
            WebinarLoginPromptDialog.show(activity);
        }
    }


    /**
     * Finds the waiting dialog by tag and dismisses it allowing state loss, so the dismissal does
     * not throw if the activity's state has already been saved. If no fragment with the tag
     * exists, nothing happens.
     */
    private void dismissWaitingDialog(@NonNull String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        ZMDialogFragment dialogFragment = (ZMDialogFragment) fragmentManager.findFragmentByTag(tag);
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }


    /**
     * Replaces any current toast tip with a non-cancelable call-out failure alert. Cancel just
     * closes it. Call back shows the waiting-to-join tip with the device name and then broadcasts
     * a call-out request built from the device address and type, with IpcData type 2.
     */
    private void showCallRoomFailDialog(@NonNull RoomDeviceInfo deviceInfo) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ToastTipFragment.dismiss(activity.getSupportFragmentManager());
        new ZMAlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.zm_sip_callout_failed_27110)
                .setMessage(R.string.zm_msg_call_back_103311)
                .setPositiveButton(R.string.zm_lbl_context_menu_call_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The waiting tip appears before the broadcast is sent, and uses the same
                        // helper as the invitation sent event.
                        showInvitationSent(deviceInfo.getDevice().getDisplayName());

                        ZmCallOutRoomParam param = new ZmCallOutRoomParam(
                                deviceInfo.getDevice().getAddress(), deviceInfo.getType());
                        ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(),
                                new IpcData(2, param));
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create()
                .show();
    }


    /**
     * Builds the ask-to-start-video alert only once. Later calls reshow the cached dialog if it is
     * hidden. A different confirmMsgId is ignored until onViewModeChanged clears the cache,
     * because the title is set only when the dialog is created.
     */
    private void showStartVideoDialog(int confirmMsgId) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (startVideoDialog == null) {
            ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
                    .setTitle(confirmMsgId)
                    .setCancelable(false)
                    .setPositiveButton(R.string.zm_btn_start_my_video, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The view model is looked up when the button is pressed, using the
                            // current activity. Asking it not to mute the local video starts that
                            // video. If the model is missing, the button does nothing.
                            VideoConfModel model = (VideoConfModel) ConfViewModelProvider.getInstance()
                                    .getViewModel(getActivity(), VideoConfModel.class.getName());
                            if (model != null) {
                                model.muteMyVideo(false);

                            }
                        }
                    })
                    .setNegativeButton(R.string.zm_btn_start_my_video_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Start later sends user command 76 with 0L to the current conference
                            // instance. The participant observer is registered under the same id
                            // 76.
                            ConfInstMgr.getInstance().getCurrentConfInst().handleUserCmd(76, 0L);
                        }
                    });
            startVideoDialog = builder.create();
            startVideoDialog.show();
        } else {
            if (!startVideoDialog.isShowing()) {
                startVideoDialog.show();
            }
        }
    }


    /**
     * Always dismisses the archive tip first, then shows the archive failure dialog only if the
     * conference status reports that archiving failed. With check true the dialog appears only
     * when the helper says it is needed. With check false it appears anyway, and needshow is
     * passed on for the dialog's own use.
     */
    private void showArchivingFailedDialog(boolean check, long meetingNumber) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (TipMessageHelper.isShown(fm, TIP_ARCHIVE_DES)) {
            TipMessageHelper.dismiss(activity.getSupportFragmentManager(), TIP_ARCHIVE_DES);
        }
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        if (confStatus == null || !confStatus.isMeetingArchivingFailed()) {
            return;
        }
        // Example: if archiving failed and needShowArchivingFailedDialog returns false, check true
        // returns here, while check false still opens the dialog with needshow false and the
        // helper's message.
        boolean needshow = AudioHelper.needShowArchivingFailedDialog(confStatus, meetingNumber);
        if (!needshow && check) {
            return;
        }
        ArchiveFailedDialog.show(activity, meetingNumber,
                needshow, AudioHelper.getArchivingFailedMessage(activity, confStatus, meetingNumber));
    }

}
