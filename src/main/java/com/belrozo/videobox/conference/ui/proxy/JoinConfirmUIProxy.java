/*
 * Turns join-confirmation events into dialogs and follow-up actions on the activity this proxy is
 * attached to. attach registers two observer maps with liveDataBinder: one for join-confirm
 * LiveData types and one for conference UI commands. Each observer reads the current activity and
 * the payload when an event arrives, logs a warning keyed by the event name if either needed value
 * is missing, and otherwise shows a dialog or calls a helper. The helpers pick among the
 * name/passcode dialog, the waiting-room view, a scene refresh or leaving the meeting, based on
 * the confirm results and on JoinConfirmViewModel. The only state kept between events is the
 * cached guest-join alert.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.data.IpcData;
import com.belrozo.videobox.broadcast.model.common.ZmIntParam;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ConfirmMeetingInfoResult;
import com.belrozo.videobox.conference.model.data.ConfirmPasswordValidateResult;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.parceable.ZmNamePassCode;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.conference.ui.dialog.NamePassCodeDialog;
import com.belrozo.videobox.conference.ui.dialog.PreviewVideoDialog;
import com.belrozo.videobox.conference.ui.dialog.RealNameAuthDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.JoinConfirmViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmConfStateModel;
import com.belrozo.videobox.conference.viewmodel.state.TypedStringInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.MainSceneModel;
import com.belrozo.videobox.dialog.CdprConfirmDialog;
import com.belrozo.videobox.dialog.GdprConfirmDialog;
import com.belrozo.videobox.dialog.JoinWebinarDisclaimerDialog;
import com.belrozo.videobox.dialog.MultiVanityUrlDialog;
import com.belrozo.videobox.dialog.NetErrorDialog;
import com.belrozo.videobox.dialog.OnZoomJoinDisclaimerDialog;
import com.belrozo.videobox.dialog.UnmuteAudioPrivacyDialog;
import com.belrozo.videobox.dialog.UnreliableVanityUrlDialog;
import com.belrozo.videobox.fragment.PrivacyDisclaimerDialog;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Proxy for the join-confirmation steps; it inherits getActivity, liveDataBinder and the attach
 * lifecycle from ConfUIProxy.
 */
class JoinConfirmUIProxy extends ConfUIProxy {
    /**
     * Guest-join alert built on the first showGuestJoinDialog call and reused after that, so
     * repeated events never stack more than one copy of it.
     */
    @Nullable
    private ZMAlertDialog alertDialog;

    /**
     * Builds a map from each join-confirm LiveData type to its observer and hands the whole map to
     * liveDataBinder in one call. The observers call getActivity() each time an event is delivered
     * rather than using this method's parameter. If no activity is attached by then, the event is
     * only logged.
     */
    private void observeJoinConfirmLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmJoinConfirmMLiveDataType, Observer> liveDataObserverMap = new HashMap<>();
        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_PRIVACY_DISCLAIMER,
                new Observer<CustomizeInfo>() {
                    @Override
                    public void onChanged(CustomizeInfo customizeInfo) {
                        // Both the activity and the customize info are required, because
                        // PrivacyDisclaimerDialog.show takes both.
                        ZMActivity activity = getActivity();
                        if (activity == null || customizeInfo == null) {
                            WrongThreadReporter.logWarning("SHOW_PRIVACY_DISCLAIMER");
                            return;
                        }

                        PrivacyDisclaimerDialog.show(activity, customizeInfo);
                    }
                });

        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_NET_ERROR_DIALOG,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer errorCode) {
                        // A null error code is rejected before unboxing, because
                        // NetErrorDialog.show takes the code directly.
                        ZMActivity activity = getActivity();
                        if (errorCode == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_NET_ERROR_DIALOG");
                            return;
                        }
                        NetErrorDialog.show(activity, errorCode);
                    }
                });

        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_JOIN_WEBINAR_DISCLAIMER,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean show) {
                        // The Boolean value itself is never checked. Any non-null value, including
                        // false, shows the disclaimer, so only null suppresses it.
                        FragmentActivity activity = getActivity();
                        if (show == null || activity == null) {
                            WrongThreadReporter.logWarning(
                                    "SHOW_JOIN_WEBINAR_DISCLAIMER");
                            return;
                        }
                        JoinWebinarDisclaimerDialog.show(activity.getSupportFragmentManager());
                    }
                });

        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_ON_ZOOM_JOIN_DISCLAIMER,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean show) {
                        // Same rule as the webinar disclaimer: any non-null Boolean shows the
                        // dialog through the activity's support fragment manager.
                        FragmentActivity activity = getActivity();
                        if (show == null || activity == null) {
                            WrongThreadReporter.logWarning("SHOW_ON_ZOOM_JOIN_DISCLAIMER");
                            return;
                        }
                        OnZoomJoinDisclaimerDialog.show(activity.getSupportFragmentManager());
                    }
                });

        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_LOGIN_WHEN_JOIN,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean show) {
                        // No activity check is needed here, because showLoginToJoinDialog does its
                        // own check and returns quietly when there is no activity.
                        if (show == null) {
                            WrongThreadReporter.logWarning("SHOW_LOGIN_WHEN_JOIN");
                            return;
                        }
                        showLoginToJoinDialog();
                    }
                });

        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_NAME_PASSWORD,
                new Observer<ZmNamePassCode>() {
                    @Override
                    public void onChanged(@Nullable ZmNamePassCode zmNamePassCode) {
                        // The passcode data is forwarded unchanged. showNamePasswordDialog closes
                        // the real-name dialog before it opens this one.
                        if (zmNamePassCode == null) {
                            WrongThreadReporter.logWarning("SHOW_NAME_PASSWORD");
                            return;
                        }
                        showNamePasswordDialog(zmNamePassCode);
                    }
                });

        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_CDPR_CONFIRM_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean show) {
                        // Any non-null Boolean shows the consent dialog. The value's true/false
                        // meaning is not used.
                        ZMActivity activity = getActivity();
                        if (activity == null || show == null) {
                            WrongThreadReporter.logWarning("SHOW_CDPR_CONFIRM_DIALOG");
                            return;
                        }

                        CdprConfirmDialog.show(activity);
                    }
                });

        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_GDPR_CONFIRM_DIALOG,
                new Observer<TypedStringInfo>() {
                    @Override
                    public void onChanged(@Nullable TypedStringInfo typedStringInfo) {
                        ZMActivity activity = getActivity();
                        if (activity == null || typedStringInfo == null) {
                            WrongThreadReporter.logWarning("SHOW_GDPR_CONFIRM_DIALOG");
                            return;
                        }

                        // Any GDPR dialog already on screen is dismissed first, so that only one
                        // is shown and it carries the newest id, type, title and text.
                        GdprConfirmDialog gdprConfirmDialog = GdprConfirmDialog
                                .findDialog(activity.getSupportFragmentManager());
                        if (gdprConfirmDialog != null) {
                            gdprConfirmDialog.dismiss();
                        }

                        GdprConfirmDialog.show(activity, typedStringInfo.getId(),
                                typedStringInfo.getType(), typedStringInfo.getTitle(),
                                typedStringInfo.getText());
                    }
                });

        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean guestNeedJoinWebinar) {
                        // The flag is only null-checked. Both true and false lead to the same
                        // three-button guest dialog.
                        if (guestNeedJoinWebinar == null) {
                            WrongThreadReporter
                                    .logWarning("SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN");
                            return;
                        }
                        showGuestJoinDialog();
                    }
        });

        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING,
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String accountEmail) {
                        // Only a missing activity stops this one. A null account email is still
                        // passed on to UnmuteAudioPrivacyDialog.showDialog.
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            WrongThreadReporter.logWarning(
                                    "SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING");
                            return;
                        }
                        UnmuteAudioPrivacyDialog.showDialog(activity.getSupportFragmentManager(),
                                accountEmail);
                    }
                });

        liveDataObserverMap.put(
                ZmJoinConfirmMLiveDataType.SHOW_PREVIEW_VIDEO_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean show) {
                        // Any non-null Boolean opens the video preview dialog on the current
                        // activity.
                        ZMActivity activity = getActivity();
                        if (activity == null || show == null) {
                            WrongThreadReporter.logWarning("SHOW_PREVIEW_VIDEO_DIALOG");
                            return;
                        }

                        PreviewVideoDialog.show(activity);
                    }
                });

        // Registers every observer above against the activity in a single call.
        liveDataBinder.addObservers(activity, activity, liveDataObserverMap);
    }

    /**
     * Shows the cached guest-join alert, building it on first use. Because it is not cancelable,
     * the user has to pick sign-in, join as guest, or cancel. If it is already showing, the call
     * does nothing.
     */
    private void showGuestJoinDialog() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (this.alertDialog == null) {
            this.alertDialog = new ZMAlertDialog.Builder(activity)
                .setVerticalButtons(true)
                .setMessage(R.string.zm_alert_join_tip_87408)
                .setTitle(R.string.zm_alert_join_the_meeting_title_87408)
                .setCancelable(false)
                .setPositiveButton(R.string.zm_alert_sign_in_to_join_title_87408,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends a broadcast to the application with the fixed IPC payload
                            // before asking the conference instance to start the guest
                            // login-to-join flow.
                            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(),
                                    new IpcData(13, new ZmIntParam(47)));
                            ConfInstMgr.getInstance().getDefaultConfInst()
                                    .loginToJoinMeetingForGuest();
                        }
                    })
                .setNeutralButton(R.string.zm_btn_join_as_guest_87408, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continues joining without signing in.
                        ConfInstMgr.getInstance().getDefaultConfInst().continueJoinAsGuest();
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the leave reason to the conference instance first. It then
                        // leaves and finishes, but only when the current activity is a
                        // ConfActivity2; for any other activity only the reason is reported.
                        ConfInstMgr.getInstance().getDefaultConfInst()
                                .notifyConfLeaveReason(String.valueOf(1), true);

                        ZMActivity activity = getActivity();
                        if (activity instanceof ConfActivity2) {
                            ConfLeaveHelper.leaveAndFinish((ConfActivity2) activity);
                        }
                    }
                }).create();
        }

        if (!this.alertDialog.isShowing()) {
            this.alertDialog.show();
        }
    }

    /**
     * Builds a fresh sign-in prompt on every call; unlike the guest alert, it is not cached. The
     * title and button text depend on isConfUserLogin: a signed-in user gets the switch-account
     * title and button, anyone else gets the sign-in title and login button. Both cases share the
     * same message.
     */
    private void showLoginToJoinDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance()
                .getDefaultConfContext();
        // Without a conference context there is no way to tell whether the user is signed in, so
        // no dialog is shown.
        if (defaultConfContext == null) {
            return;
        }
        String title;
        String message;
        String buttonText;
        if (defaultConfContext.isConfUserLogin()) {
            title = activity.getString(R.string.zm_join_auth_fail_switch_title_164979);
            message = activity.getString(R.string.zm_join_auth_fail_msg_164979);
            buttonText = activity.getString(R.string.zm_switch_account_129757);
        } else {
            title = activity.getString(R.string.zm_join_auth_fail_sign_title_164979);
            message = activity.getString(R.string.zm_join_auth_fail_msg_164979);
            buttonText = activity.getString(R.string.zm_btn_login);
        }

        ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In both cases the positive button starts the same login-to-join flow;
                        // only the labels differ.
                        ConfInstMgr.getInstance().getDefaultConfInst()
                                .loginToJoinMeeting();
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the meeting only if the current activity is a
                        // ConfActivity2, read again when the button is tapped.
                        ZMActivity activity = getActivity();
                        if (activity instanceof ConfActivity2) {
                            ConfLeaveHelper.leaveAndFinish((ConfActivity2) activity);
                        }
                    }
                })
                .create();
        // The Back key may dismiss this dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Registers observers for the conference UI commands that drive the join checks: the
     * vanity-URL confirmations, real-name verification, the meeting-info and password results, and
     * the meeting status.
     */
    private void observeConfUiCommands(@NonNull ZMActivity activity) {
        HashMap<ZmConfUICmdType, Observer> liveDataObserverMap = new HashMap<>();
        liveDataObserverMap.put(ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL,
                new Observer<CustomizeInfo>() {
                    @Override
                    public void onChanged(@Nullable CustomizeInfo customizeInfo) {
                        FragmentActivity activity = getActivity();
                        // The customize info is required, because the unreliable-URL dialog is
                        // built from it.
                        if (customizeInfo == null || activity == null) {
                            WrongThreadReporter
                                    .logWarning("JB_CONFIRM_UNRELIABLE_VANITY_URL");
                            return;
                        }
                        UnreliableVanityUrlDialog
                                .show(activity.getSupportFragmentManager(), customizeInfo);
                    }
                });

        liveDataObserverMap.put(ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean show) {
                        FragmentActivity activity = getActivity();
                        // Any non-null Boolean shows the multi-URL chooser. Its value is not read.
                        if (show == null || activity == null) {
                            WrongThreadReporter
                                    .logWarning("JB_CONFIRM_MULTI_VANITY_URLS");
                            return;
                        }
                        MultiVanityUrlDialog.show(activity.getSupportFragmentManager());
                    }
                });

        liveDataObserverMap.put(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean show) {
                        ZMActivity activity = getActivity();
                        // Any non-null Boolean opens the real-name verification dialog.
                        if (show == null || activity == null) {
                            WrongThreadReporter
                                    .logWarning("JB_CONFIRM_VERIFY_MEETING_INFO");
                            return;
                        }
                        RealNameAuthDialog.show(activity);
                    }
                });

        liveDataObserverMap.put(ZmConfUICmdType.JB_CONFIRM_MEETING_INFO,
                new Observer<ConfirmMeetingInfoResult>() {
                    @Override
                    public void onChanged(@Nullable ConfirmMeetingInfoResult result) {
                        // Result handling, including the password and screen-name branches, is in
                        // handleMeetingInfoConfirm.
                        if (result == null) {
                            WrongThreadReporter
                                    .logWarning("JB_CONFIRM_MEETING_INFO");
                            return;
                        }
                        handleMeetingInfoConfirm(result);
                    }
                });

        liveDataObserverMap.put(ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT,
                new Observer<ConfirmPasswordValidateResult>() {
                    @Override
                    public void onChanged(@Nullable ConfirmPasswordValidateResult result) {
                        // The success, wait and failure branches are in
                        // handlePasswordValidateResult.
                        if (result == null) {
                            WrongThreadReporter
                                    .logWarning("JB_CONFIRM_PASSWORD_VALIDATE_RESULT");
                            return;
                        }
                        handlePasswordValidateResult(result);
                    }
                });

        liveDataObserverMap.put(ZmConfUICmdType.JB_CONFIRM_MEETING_STATUS,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean status) {
                        if (status == null) {
                            WrongThreadReporter
                                    .logWarning("JB_CONFIRM_MEETING_STATUS");
                            return;
                        }
                        // The status value is not examined beyond null. Any non-null value
                        // restarts join confirmation through the activity's JoinConfirmViewModel.
                        JoinConfirmViewModel confirmModel = (JoinConfirmViewModel) ConfViewModelProvider
                                .getInstance()
                                .getViewModel(getActivity(), JoinConfirmViewModel.class.getName());

                        if (confirmModel == null) {
                            WrongThreadReporter.logWarning("confirmModel");
                            return;
                        }

                        confirmModel.startJoinConfirm();
                    }

                });

        // Registers the command observers in one call, the same way as the LiveData observers.
        liveDataBinder.addObservers(activity, activity, liveDataObserverMap);
    }

    @Override
    public void attach(@NonNull ZMActivity activity) {
        // The base attach runs first. Then the command observers and the join-confirm observers
        // are registered, in that order.
        super.attach(activity);
        observeConfUiCommands(activity);
        observeJoinConfirmLiveData(activity);
    }

    /**
     * Closes the real-name dialog before opening the name/passcode dialog, so the two are never on
     * screen together.
     */
    private void showNamePasswordDialog(@NonNull ZmNamePassCode data) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        RealNameAuthDialog.dismissFromActivity(activity, true);
        NamePassCodeDialog.show(activity, data);
    }

    /**
     * Acts only on a successful result; a failed result changes nothing here. Case by case: with a
     * password, the name/passcode dialog opens, and its name field is hidden if the result already
     * has a screen name or pre-filled from saved preferences otherwise. With no password and no
     * screen name, the name is sent without any dialog, but only while touch exploration is on.
     * With neither missing, nothing is shown. Every success then refreshes the main scene.
     */
    private void handleMeetingInfoConfirm(@NonNull ConfirmMeetingInfoResult result) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        JoinConfirmViewModel confirmModel = (JoinConfirmViewModel) ConfViewModelProvider
                .getInstance()
                .getViewModel(activity, JoinConfirmViewModel.class.getName());
        // Without the view model, neither the name flag nor a submit can be recorded, so nothing
        // is shown.
        if (confirmModel == null) {
            return;
        }

        if (result.isSuccess()) {
            if (result.hasPassword()) {
                // 展示名称+密码弹窗
                RealNameAuthDialog.dismissFromActivity(activity, true);
                // Example: a result with a password and a screen name produces a dialog with the
                // name field hidden, asking only for the passcode.
                ZmNamePassCode zmNamePassCode = new ZmNamePassCode();
                if (result.hasScreenName()) {
                    zmNamePassCode.setShowScreenName(false);
                } else {
                    zmNamePassCode.setScreenName(
                            PreferenceUtil.readStringValue("screen_name", ""));
                    // Records that a name dialog was opened; this happens only when the user has
                    // to supply a name.
                    confirmModel.setNameDialogShown(true);
                }
                NamePassCodeDialog.show(activity, zmNamePassCode);
            } else {
                if (!result.hasScreenName()) {
                    // A null AccessibilityManager, or one that is off, skips the automatic submit.
                    // In that case a result with no password and no name opens no dialog here.
                    AccessibilityManager am = (AccessibilityManager) activity
                            .getSystemService(Context.ACCESSIBILITY_SERVICE);
                    String name =
                            PreferenceUtil.readStringValue("screen_name", "");
                    // 无障碍触摸浏览开启时，直接用保存的名称提交
                    if (am != null && am.isEnabled() && am.isTouchExplorationEnabled()) {
                        // Falls back to the device's default name when no name was saved, so the
                        // submit never sends an empty saved name.
                        if (StringUtils.isEmptyOrNull(name)) {
                            name = Mainboard.getMainboard().getDeviceDefaultName();
                        }

                        // Submits an empty password together with the chosen name, because this
                        // branch has no password requirement.
                        confirmModel.submitNamePassword("", name);
                    }
                }
            }

            // Runs after every successful result, whichever branch was taken above. It looks up
            // the view model through getActivity() again.
            MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider
                    .getInstance()
                    .getViewModel(getActivity(), MainSceneModel.class.getName());
            if (mainSceneModel != null) {
                mainSceneModel.refreshScene();
            }
        }
    }

    /**
     * Handles the password check result. On success with isNeedWait, the view switches to the
     * waiting-for-join mode. On success without a wait, nothing happens here. On failure, the
     * name/passcode dialog reopens with the name hidden and the incorrect-password flag set.
     */
    private void handlePasswordValidateResult(
            @NonNull ConfirmPasswordValidateResult result) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (result.isSuccess()) {
            if (result.isNeedWait()) {
                ZmConfStateModel stateModel = (ZmConfStateModel) ConfViewModelProvider
                        .getInstance()
                        .getViewModel(activity, ZmConfStateModel.class.getName());
                // If the state model is missing, the view mode is left unchanged.
                if (stateModel != null) {
                    stateModel.switchConfViewMode(ZmConfViewMode.WAITING_JOIN_VIEW);
                }
            }
        } else {
            // 密码错误需要处理
            RealNameAuthDialog.dismissFromActivity(activity, true);
            // Example: a failed check produces a passcode-only dialog that is marked as a retry
            // after a wrong passcode.
            ZmNamePassCode zmNamePassCode = new ZmNamePassCode();
            zmNamePassCode.setShowScreenName(false);
            zmNamePassCode.setIncorrectPassword(true);
            NamePassCodeDialog.show(activity, zmNamePassCode);
        }
    }

    /**
     * Identifying name for this proxy, returned to the base class.
     */
    @Override
    @NonNull
    protected String getProxyName() {
        return "ZmJoinConfirmUIProxy";
    }
}
