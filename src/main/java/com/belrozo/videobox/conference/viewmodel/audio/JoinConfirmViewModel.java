/*
 * Turns conference UI commands and join-time checks into values on typed live data channels that
 * the join screens observe. handleUICommand lets the base model try each command first, then
 * routes the rest by type to the live data registered under that same type. startJoinConfirm reads
 * the default conference context and raises the first prompt that applies, or switches to the
 * conference view when no confirmation is needed. submitNamePassword sends the user's answer back
 * to the conference instance. Two flags are shared: startJoinConfirm sets confirmed, which
 * submitNamePassword reads, and nameDialogShown keeps the name dialog from being raised again
 * until setNameDialogShown clears it.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.audio.CommonStatusManager;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.ConfirmMeetingInfoResult;
import com.belrozo.videobox.conference.model.data.ConfirmMeetingStatusResult;
import com.belrozo.videobox.conference.model.data.ConfirmPasswordValidateResult;
import com.belrozo.videobox.conference.model.data.GuestRoleData;
import com.belrozo.videobox.conference.model.data.VerifyMeetingInfoData;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.parceable.ZmNamePassCode;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.TypedStringInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class JoinConfirmViewModel extends BaseConfModel {
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONFIRMED = 1;

    /**
     * Set to true on the first line of startJoinConfirm and never reset in this class.
     * submitNamePassword switches to the conference view only after startJoinConfirm has run at
     * least once.
     */
    private boolean confirmed = false;

    /**
     * Stops repeated startJoinConfirm calls from raising the name dialog again while the screen
     * name is still empty. Only setNameDialogShown(false) allows the dialog to show again.
     */
    private boolean nameDialogShown = false;

    public JoinConfirmViewModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }


    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> command, @Nullable T data) {
        // The base model gets the first chance at every command; its result short-circuits the
        // routing below.
        boolean ret = super.handleUICommand(command, data);
        if (ret) {
            return ret;
        }

        ZmConfUICmdType cmd = command.getCmdInfo().getType();
        if (cmd == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                return onConfStatusChanged((CmdResult) data);
            }
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO) {
            // This channel carries no payload, only a true signal, so observers react to each post
            // rather than to a value.
            ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO);
            if (liveData == null) {
                WrongThreadReporter.logWarning("JB_CONFIRM_VERIFY_MEETING_INFO");
                return false;
            } else {
                liveData.setValue(true);
            }
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS) {
            ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS);
            if (liveData == null) {
                WrongThreadReporter.logWarning("JB_CONFIRM_MULTI_VANITY_URLS");
                return false;
            } else {
                liveData.setValue(true);
            }
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL) {
            // The payload comes from the current conference context, not from the command data.
            // With no context the command is reported as not handled.
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (confContext == null) {
                return false;
            }
            CustomizeInfo info = confContext.getJoinMeetingConfirmInfo();
            ZmLiveData<CustomizeInfo> liveData = getLiveData(ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL);
            if (liveData == null) {
                WrongThreadReporter.logWarning("JB_CONFIRM_MULTI_VANITY_URLS");
                return false;
            } else {
                liveData.setValue(info);
            }
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_MEETING_INFO) {
            // The result object is forwarded as is, without any checks, to observers of the same
            // command type.
            if (data instanceof ConfirmMeetingInfoResult) {
                ZmLiveData<ConfirmMeetingInfoResult> liveData = getLiveData(ZmConfUICmdType.JB_CONFIRM_MEETING_INFO);
                if (liveData == null) {
                    WrongThreadReporter.logWarning("JB_CONFIRM_MEETING_INFO");
                    return false;
                } else {
                    ConfirmMeetingInfoResult result = (ConfirmMeetingInfoResult) data;
                    liveData.setValue(result);
                }
            }
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT) {
            if (data instanceof ConfirmPasswordValidateResult) {
                ZmLiveData<ConfirmPasswordValidateResult> liveData = getLiveData(ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT);
                if (liveData == null) {
                    WrongThreadReporter.logWarning("JB_CONFIRM_PASSWORD_VALIDATE_RESULT");
                    return false;
                } else {
                    ConfirmPasswordValidateResult result = (ConfirmPasswordValidateResult) data;
                    liveData.setValue(result);
                }
            }
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_MEETING_STATUS) {
            if (data instanceof ConfirmMeetingStatusResult) {
                ConfirmMeetingStatusResult result = (ConfirmMeetingStatusResult) data;
                // A status that cannot join now is consumed silently. Only a joinable status emits
                // true to observers.
                if (!result.isCanJoinNow()) {
                    return true;
                } else {
                    ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.JB_CONFIRM_MEETING_STATUS);
                    if (liveData == null) {
                        WrongThreadReporter.logWarning("JB_CONFIRM_MEETING_STATUS");
                        return false;
                    } else {
                        liveData.setValue(true);
                    }
                }
            }
            return true;
        } else if (cmd == ZmConfUICmdType.JB_REQUEST_REAL_NAME_AUTH_SMS) {
            if (data instanceof Integer) {
                ZmLiveData<Integer> liveData = getLiveData(ZmConfUICmdType.JB_REQUEST_REAL_NAME_AUTH_SMS);
                if (liveData == null) {
                    WrongThreadReporter.logWarning("JB_REQUEST_REAL_NAME_AUTH_SMS");
                    return false;
                } else {
                    Integer result = (Integer) data;
                    liveData.setValue(result);
                }
            }
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO_RESULT) {
            if (data instanceof VerifyMeetingInfoData) {
                ZmLiveData<VerifyMeetingInfoData> liveData = getLiveData(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO_RESULT);
                if (liveData == null) {
                    WrongThreadReporter.logWarning("JB_CONFIRM_VERIFY_MEETING_INFO_RESULT");
                    return false;
                } else {
                    VerifyMeetingInfoData result = (VerifyMeetingInfoData) data;
                    liveData.setValue(result);
                }
            }
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_VERIFY_MY_GUEST_ROLE_RESULT) {
            if (data instanceof GuestRoleData) {
                ZmLiveData<GuestRoleData> liveData = getLiveData(ZmConfUICmdType.JB_CONFIRM_VERIFY_MY_GUEST_ROLE_RESULT);
                if (liveData != null) {
                    GuestRoleData result = (GuestRoleData) data;
                    // Unlike the other branches, this one uses postValue rather than setValue. A
                    // missing live data here is neither logged nor reported as failure.
                    liveData.postValue(result);
                }
            }
            return true;
        } else if (cmd == ZmConfUICmdType.JB_WEBINAR_NEED_REGISTER) {
            if (data instanceof Boolean) {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.JB_WEBINAR_NEED_REGISTER);
                // When no live data is registered, the value is dropped but the command still
                // counts as handled.
                if (liveData != null) {
                    Boolean result = (Boolean) data;
                    liveData.setValue(result);
                }
            }
            return true;
        } else if (cmd == ZmConfUICmdType.JUMP_TO_EXTERNAL_URL) {
            if (data instanceof String) {
                ZmLiveData<String> liveData = getLiveData(ZmConfUICmdType.JUMP_TO_EXTERNAL_URL);
                if (liveData != null) {
                    String result = (String) data;
                    liveData.setValue(result);
                }
            }
            return true;
        }
        // Reached for unrecognised types, and for a status-changed command whose data is not a
        // CmdResult.
        return false;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmJoinConfirmModel";
    }

    private boolean onConfStatusChanged(@NonNull CmdResult result) {
        return true;
    }

    // Shows the first pending join confirmation, or switches to the conference view when none is needed.
    public void startJoinConfirm() {
        // Set before the context check, so getConfirmed() is true even when there is no context
        // and nothing else happens.
        confirmed = true;
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return;
        }
        // At most one prompt is raised per call, chosen by the first matching condition in this
        // fixed order. Later checks are reached only on a later call, once earlier ones no longer
        // apply.
        if (confContext.needUserConfirmToJoinOrStartMeeting()) {
            if (confContext.needPromptJoinMeetingDisclaimer()) {
                CustomizeInfo customizeInfo = confContext.getJoinMeetingDisclaimer();
                // A missing or empty disclaimer raises the network error dialog instead of an
                // empty disclaimer.
                if (customizeInfo == null || customizeInfo.isEmpty()) {
                    ZmLiveData<Integer> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_NET_ERROR_DIALOG);
                    if (liveData != null) {
                        liveData.setValue(2);
                    }
                } else {
                    customizeInfo.setType(2);
                    ZmLiveData<CustomizeInfo> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_PRIVACY_DISCLAIMER);
                    if (liveData != null) {
                        liveData.setValue(customizeInfo);
                    }
                }
            } else if (confContext.needPromptOnZoomJoinDisclaimer()) {
                ZmLiveData<Boolean> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_ON_ZOOM_JOIN_DISCLAIMER);
                if (liveData != null) {
                    liveData.setValue(true);
                }
            } else if (confContext.needPromptJoinWebinarDisclaimer()) {
                ZmLiveData<Boolean> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_JOIN_WEBINAR_DISCLAIMER);
                if (liveData != null) {
                    liveData.setValue(true);
                }
            } else if (confContext.needPromptLoginWhenJoin()) {
                ZmLiveData<Boolean> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_LOGIN_WHEN_JOIN);
                if (liveData != null) {
                    liveData.setValue(true);
                }
            } else {
                // All four values are read up front, though only the GDPR branch uses the two
                // URLs.
                String defaultScreenName = confContext.getMyScreenName();
                boolean needConfirmGDPR = confContext.needConfirmGDPR();
                String url1 = confContext.getToSUrl();
                String url2 = confContext.getPrivacyUrl();
                // The name dialog outranks every check below it. With an empty screen name and
                // GDPR needed, only the name dialog is shown on this call.
                if (StringUtils.isEmptyOrNull(defaultScreenName)) {
                    // This early return also skips the network type update at the end of the
                    // method.
                    if (nameDialogShown) {
                        return;
                    }
                    nameDialogShown = true;
                    // The name field is prefilled from the same preference key that
                    // submitNamePassword writes.
                    String name = PreferenceUtil.readStringValue("screen_name", "");
                    ZmNamePassCode passCode = new ZmNamePassCode();
                    passCode.setScreenName(name);
                    // The password field is hidden because this dialog asks only for a name.
                    passCode.setShowPassword(false);
                    ZmLiveData<ZmNamePassCode> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_NAME_PASSWORD);
                    if (liveData != null) {
                        liveData.setValue(passCode);
                    }
                } else if (needConfirmGDPR && !StringUtils.isEmptyOrNull(url1) && !StringUtils.isEmptyOrNull(url2)) {
                    TypedStringInfo typedStringInfo = new TypedStringInfo(
                            0, 2, url1, url2
                    );
                    ZmLiveData<TypedStringInfo> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_GDPR_CONFIRM_DIALOG);
                    if (liveData != null) {
                        liveData.setValue(typedStringInfo);
                    }
                } else if (confContext.needPromptChinaMeetingPrivacy()) {
                    ZmLiveData<Boolean> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_CDPR_CONFIRM_DIALOG);
                    if (liveData != null) {
                        liveData.setValue(true);
                    }
                } else if (confContext.needPromptGuestParticipantLoginWhenJoin()) {
                    ZmLiveData<Boolean> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN);
                    if (liveData != null) {
                        liveData.setValue(true);
                    }
                } else if (confContext.needPromptUnmuteAudioPrivacyWhenJoinMeeting()) {
                    // The host name may be null when there is no meeting item; observers receive
                    // that null as is.
                    MeetingInfoProtos.MeetingInfoProto meetingInfo = confContext.getMeetingItem();
                    ZmLiveData<String> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING);
                    if (liveData != null) {
                        liveData.setValue(meetingInfo == null ? null : meetingInfo.getMeetingHostName());
                    }
                } else if (confContext.needConfirmVideoPrivacyWhenJoinMeeting()) {
                    // With no camera there is nothing to preview, so video privacy is confirmed
                    // directly without a dialog. If none of these conditions match, nothing is
                    // posted.
                    if (ZMCameraMgr.getNumberOfCameras() <= 0) {
                        ConfInstMgr.getInstance().getDefaultConfInst().onUserConfirmVideoPrivacy(true);
                    } else {
                        ZmLiveData<Boolean> liveData = getLiveData(ZmJoinConfirmMLiveDataType.SHOW_PREVIEW_VIDEO_DIALOG);
                        if (liveData != null) {
                            liveData.setValue(true);
                        }
                    }
                }
            }
        } else {
            // The conference view is shown only when no call prompt is pending. The state model is
            // looked up from the parent view model by its class name.
            if (!ConfStatusManager.getInstance().shouldShowCallPrompt()) {
                ZmBaseConfViewModel viewModel = this.confViewModel;
                if (viewModel != null) {
                    ZmConfStateModel stateModel = (ZmConfStateModel) viewModel.getConfModel(ZmConfStateModel.class.getName());
                    if (stateModel != null) {
                        stateModel.switchConfViewMode(ZmConfViewMode.CONF_VIEW);
                    } else {
                        WrongThreadReporter.logWarning("confirmNamePassword");
                    }
                }
            }
        }
        // Runs on every path except the missing-context return and the early name-dialog return.
        CommonStatusManager.getInstance().updateNetworkType();
    }

    public boolean getConfirmed() {
        return confirmed;
    }

    public void startPreview() {
        ZmLiveData<Boolean> liveData = getLiveData(ZmJoinConfirmMLiveDataType.START_PREVIEW);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    /**
     * A non-empty password takes the password path, which stores the name only if it is non-empty
     * and never switches the view here. An empty or null password stores the name unconditionally
     * and confirms the join. It then switches to the conference view only if startJoinConfirm has
     * run and no call prompt is pending.
     */
    public void submitNamePassword(String password, String newScreenName) {
        if (!StringUtils.isEmptyOrNull(password)) {
            if (!StringUtils.isEmptyOrNull(newScreenName)) {
                PreferenceUtil.saveStringValue("screen_name", newScreenName);
            }
            ConfInstMgr.getInstance().getDefaultConfInst().onUserInputPassword(password, newScreenName, false);
        } else {
            PreferenceUtil.saveStringValue("screen_name", newScreenName);
            ConfInstMgr.getInstance().getDefaultConfInst().onUserConfirmToJoin(true, newScreenName);
            if (getConfirmed()) {
                if (!ConfStatusManager.getInstance().shouldShowCallPrompt()) {
                    ZmBaseConfViewModel viewModel = this.confViewModel;
                    if (viewModel != null) {
                        ZmConfStateModel stateModel = (ZmConfStateModel) viewModel.getConfModel(ZmConfStateModel.class.getName());
                        if (stateModel != null) {
                            stateModel.switchConfViewMode(ZmConfViewMode.CONF_VIEW);
                        } else {
                            WrongThreadReporter.logWarning("confirmNamePassword");
                        }
                    }
                }
            }
        }
    }

    /**
     * Callers clear this to let startJoinConfirm raise the name dialog again.
     */
    public void setNameDialogShown(boolean show) {
        this.nameDialogShown = show;
    }
}
