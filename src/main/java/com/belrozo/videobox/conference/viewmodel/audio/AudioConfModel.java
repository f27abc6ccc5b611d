/*
 * Turns conference callbacks into LiveData signals for the audio and recording UI, and carries out
 * audio actions such as mute, unmute and connecting computer audio. UI commands, user-status
 * events and action codes each enter through their own entry point, are dispatched by type or
 * numeric code, and end in getLiveData, getConfStatusLiveData or getConfCmdLiveData lookups or in
 * AudioSessionMgr calls. State is read from the ConfInstMgr singleton. The sibling models
 * ConfMainViewModel, TopTitleConfModel and LiveTranscriptConfModel are fetched by class name from
 * the owning view model and are checked for null first. A Handler runs the delayed audio connect,
 * and onCleared removes any pending run.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.audio.AudioStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfUserChecker;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.state.AudioConnectInfo;
import com.belrozo.videobox.conference.viewmodel.state.RecordStatusInfo;
import com.belrozo.videobox.conference.viewmodel.state.StartRecordInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.tracking.MeetingTrack;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

import java.util.List;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class AudioConfModel extends BaseConfModel {
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this model; the delayed connect runs on that thread.
     */
    @NonNull
    private Handler handler = new Handler();

    /**
     * One shared instance, so removeCallbacks in handleComputerAudio can cancel an earlier post
     * before posting again.
     */
    @NonNull
    private Runnable delayedAudioRunnable = new Runnable() {
        @Override
        public void run() {
            AudioHelper.connectAudio(0);
        }
    };

    public AudioConfModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    /**
     * Two signals are sent for one status change: the in-front flag only while someone observes
     * it, and the numeric status whenever that LiveData exists.
     */
    private void notifyAudioStatusChanged(int status) {
        ZmLiveData frontLiveData = getLiveData(ZmConfLiveDataType.IN_FORNT_MY_AUDIO_STATUS_CHANGED);
        if (frontLiveData!=null && frontLiveData.hasActiveObservers()) {
            frontLiveData.setValue(true);
        }
        ZmLiveData statusLiveData = getLiveData(ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED);
        if (statusLiveData != null) {
            statusLiveData.setValue(Integer.valueOf(status));
        }
    }

    @Override // com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message, @Nullable T data) {
        if (super.handleUICommand(message, data)) {
            return true;
        }
        ZmConfUICmdType cmdType = message.getCmdInfo().getType();
        int instType = message.getCmdInfo().getConfInstType();
        if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                return handleConfStatusCmd((CmdResult) data);
            }
        } else if (cmdType == ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED) {
            if (data instanceof Integer) {
                ZmLiveData talkLiveData = getLiveData(ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED);
                if (talkLiveData!=null) {
                    talkLiveData.postValue((Integer) data);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED) {
            if (data instanceof Integer) {
                ZmLiveData sourceLiveData = getLiveData(ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED);
                if (sourceLiveData!=null && sourceLiveData.hasActiveObservers()) {
                    sourceLiveData.setValue(true);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.ACTION_PREEMPTION_AUDIO) {
            if (data instanceof Integer) {
                // A preemption value of 2 is consumed silently, with no UI signal; any other
                // Integer sets the preemption LiveData to true.
                if (((Integer) data).intValue() == 2) {
                    return true;
                }
                ZmLiveData preemptionLiveData = getLiveData(ZmConfUICmdType.ACTION_PREEMPTION_AUDIO);
                if (preemptionLiveData != null) {
                    preemptionLiveData.setValue(true);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED) {
            if (data instanceof Integer) {
                notifyAudioStatusChanged(((Integer) data).intValue());
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED) {
            handleAudioTypeChanged(instType);
            return true;
        }
        return false;
    }

    private void handleAudioTypeChanged(int instType) {
        if (!AudioHelper.isInSilentMode()) {
            CmmUser myself = ConfInstMgr.getMyself();
            if (myself!=null) {
                ConfAppProtos.CmmAudioStatus audioStatusObj = myself.getAudioStatusObj();
                if (audioStatusObj!=null && instType == ConfInstMgr.getInstance().getActiveConfinstType()) {
                    long audiotype = audioStatusObj.getAudiotype();
                    ZmLiveData typeLiveData = getLiveData(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED);
                    if (typeLiveData!=null && typeLiveData.hasActiveObservers()) {
                        typeLiveData.setValue(Long.valueOf(audiotype));
                    }
                    // The sibling model is looked up by class name each time; if it is absent,
                    // only a warning is logged and the audio type signal has already gone out.
                    if (this.confViewModel != null) {
                        LiveTranscriptConfModel liveTranscriptConfModel = (LiveTranscriptConfModel) this.confViewModel.getConfModel(LiveTranscriptConfModel.class.getName());
                        if (liveTranscriptConfModel != null) {
                            liveTranscriptConfModel.notifyInterpretationChanged();
                        } else {
                            WrongThreadReporter.logWarning("onMyAudioTypeChanged");
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves driving mode from the per-conference parameter first. For example, a value of 1
     * gives true, a value of 0 gives false whatever the global setting is, and only -1 consults
     * the global setting.
     */
    private boolean isDrivingMode() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return false;
        }
        int drivingMode = confContext.getAppContextParams().getInt("drivingMode", -1);
        if (drivingMode == 1) {
            return true;
        }
        // -1 means unset: fall back to the global driving mode setting
        if (drivingMode != -1 || !AudioHelper.isDrivingModeOn()) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches conference command codes 5, 37, 85 and 112 and returns true for each of them. Any
     * other code returns false so the caller can treat it as unhandled.
     */
    private boolean handleConfStatusCmd(@NonNull CmdResult cmdResult) {
        int cmd = cmdResult.getCmd();
        if (cmd != 5) {
            // Code 37 is forwarded only when it comes from the currently active conference
            // instance type.
            if (cmd == 37) {
                if (cmdResult.getType() == ConfInstMgr.getInstance().getActiveConfinstType()) {
                    ZmLiveData cmdLiveData = getConfStatusLiveData(37);
                    if (cmdLiveData!=null) {
                        cmdLiveData.setValue(true);
                    }
                }
            } else if (cmd != 85) {
                // Code 112 forwards the command's own result value rather than a plain true flag.
                if (cmd != 112) {
                    return false;
                }
                ZmLiveData resultLiveData = getConfCmdLiveData(112);
                if (resultLiveData!=null) {
                    resultLiveData.setValue(cmdResult.getResult());
                }
            } else {
                updateRecordStatus();
            }
        } else {
            // For code 5, audio is stopped only in driving mode, and only when an audio manager
            // exists.
            AudioSessionMgr audioMgr = ConfInstMgr.getInstance().getAudioMgr();
            if (isDrivingMode() && audioMgr!=null) {
                audioMgr.stopAudio();
            }
        }
        return true;
    }

    private void hideRecordStatusView() {
        ZmLiveData liveData = getLiveData(ZmConfLiveDataType.CENTER_HIDE_RECORD_STATUS_VIEW);
        if (liveData!=null) {
            liveData.setValue(true);
        }
    }

    /**
     * The refresh flag is always posted. The recording notice logic then runs only when the
     * LiveData has active observers, the main view model does not report a blocked UI, and the app
     * is not in silent mode.
     */
    private void updateRecordStatus() {
        ZmLiveData recordLiveData = getConfStatusLiveData(85);
        if (recordLiveData!=null) {
            recordLiveData.postValue(true);
            if (recordLiveData.hasActiveObservers()) {
                // The blocked-UI check applies only when the owner is a ZmConfMainViewModel. A
                // missing ConfMainViewModel logs a warning and stops here, so neither the notice
                // nor the hide happens.
                if (this.confViewModel instanceof ZmConfMainViewModel) {
                    ConfMainViewModel confMainViewModel = (ConfMainViewModel) this.confViewModel.getConfModel(ConfMainViewModel.class.getName());
                    if (confMainViewModel == null) {
                        WrongThreadReporter.logWarning("sinkConfRecordStatus");
                        return;
                    } else if (confMainViewModel.getConfState().isUiBlocked()) {
                        return;
                    }
                }
                if (!AudioHelper.isInSilentMode()) {
                    RecordMgr recordMgr = ConfInstMgr.getInstance().getDefaultConfInst().getRecordMgr();
                    if (recordMgr != null) {
                        // A recording meeting leads to the notice path; otherwise the record
                        // status view is hidden.
                        if (!recordMgr.theMeetingisBeingRecording()) {
                            hideRecordStatusView();
                        } else {
                            startRecordingNotice();
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the first user in list order whose isRecording is true. With no such user or an empty
     * name the view is hidden, so the notice needs a named recorder.
     */
    private void startRecordingNotice() {
        String recorderName = null;
        CmmUserList userList = ConfInstMgr.getInstance().getDefaultConfInst().getUserList();
        if (userList == null) {
            hideRecordStatusView();
            return;
        }
        int i = 0;
        while (true) {
            if (i >= userList.getUserCount()) {
                break;
            }
            CmmUser user = userList.getUserAt(i);
            if (user != null && user.isRecording()) {
                recorderName = user.getScreenName();
                break;
            }
            i++;
        }
        if (StringUtils.isEmptyOrNull(recorderName)) {
            hideRecordStatusView();
        } else if (AudioStatusMgr.getInstance().isRecordingNoticeShown()) {
            hideRecordStatusView();
        } else {
            // The flag is set before the LiveData lookup, so the notice counts as shown even if
            // that LiveData is missing.
            AudioStatusMgr.getInstance().setRecordingNoticeShown(true);
            StartRecordInfo startRecordInfo = new StartRecordInfo();
            startRecordInfo.setUserName(recorderName);
            // The notice is visible for everyone who is not view-only. View-only users see it only
            // when the recording reminder is enabled.
            if (!ConfInstMgr.isViewOnly() || AudioHelper.isRecordingReminderEnabled()) {
                startRecordInfo.setShow(true);
            } else {
                startRecordInfo.setShow(false);
            }
            ZmLiveData liveData = getLiveData(ZmConfLiveDataType.CENTER_STARTING_RECORD);
            if (liveData!=null) {
                liveData.setValue(startRecordInfo);
            }
        }
    }

    @Override // com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel
    public void onCleared() {
        // Drops any pending delayed audio connect before the base class clears, so the runnable
        // cannot fire after this model is gone.
        this.handler.removeCallbacksAndMessages(null);
        super.onCleared();
    }

    /**
     * Reports the audio connect status and screen name of the user shown in the main scene. It
     * stops when that user is myself, or when the main model, its scene user or the looked-up user
     * is missing.
     */
    public void updateAudioConnectStatus() {
        if (this.confViewModel != null) {
            ConfMainViewModel confMainViewModel = (ConfMainViewModel) this.confViewModel.getConfModel(ConfMainViewModel.class.getName());
            if (confMainViewModel != null) {
                UserInstTypeInfo userInfo = confMainViewModel.getMainSceneUserInfo();
                if (userInfo != null) {
                    if (AudioHelper.isMyself(userInfo.getInstType(), userInfo.getUserId())) {
                        return;
                    }
                    CmmUser user = ConfInstMgr.getInstance().getConfInst(userInfo.getInstType()).getUserById(userInfo.getUserId());
                    if (user != null) {
                        int audioConnectStatus = user.getAudioConnectStatus();
                        ZmLiveData liveData = getLiveData(ZmConfLiveDataType.SHOW_AUDIO_CONNECT_STATUS);
                        if (liveData!=null) {
                            // safeString keeps the name field non-null when the user has no screen
                            // name.
                            liveData.setValue(new AudioConnectInfo(audioConnectStatus, StringUtils.safeString(user.getScreenName())));
                        }
                    }
                }
            }
        }
    }

    /**
     * Only raises the request flag; the permission check and unmute are left to the observer.
     */
    public void checkUnmuteRequest() {
        ZmLiveData liveData = getLiveData(ZmConfLiveDataType.CHECK_PERMISSION_AND_DO_UNMUTE_BY_REQUEST);
        if (liveData!=null) {
            liveData.setValue(true);
        }
    }

    /**
     * Reads my status on instance 0. Any audio type other than 2 connects at once. For type 2 it
     * first shows the telephone options, except for view-only users, and then schedules the
     * connect.
     */
    public void handleComputerAudio() {
        ConfAppProtos.CmmAudioStatus audioStatus = AudioHelper.getMyAudioStatus(0);
        if (audioStatus!=null) {
            if (audioStatus.getAudiotype() != 2) {
                AudioHelper.connectAudio(0);
                return;
            }
            if (!ConfInstMgr.isViewOnly()) {
                showTelephoneAudioOptions();
            }
            // Removing before posting collapses repeated calls into one connect, 200 ms after the
            // latest call.
            this.handler.removeCallbacks(this.delayedAudioRunnable);
            this.handler.postDelayed(this.delayedAudioRunnable, 200);
        }
    }

    /**
     * Returns null when the record manager, conference status or conference context is missing.
     * Otherwise it returns a snapshot of five flags read at call time, which does not update
     * afterwards.
     */
    @Nullable
    public RecordStatusInfo getRecordingState() {
        RecordMgr recordMgr = ConfInstMgr.getInstance().getDefaultConfInst().getRecordMgr();
        if (recordMgr == null) {
            return null;
        }
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        if (confStatus == null) {
            return null;
        }
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return null;
        }
        return new RecordStatusInfo(recordMgr.isRecordingInProgress(), recordMgr.theMeetingisBeingRecording(), confStatus.isCMRInConnecting(), recordMgr.isCMRPaused(), confContext.isHostOnlyCMREnabled());
    }

    /**
     * Runs only while the self-telephone LiveData has an active observer. Self telephony on sends
     * the other tele-conference info. An auto-called or cancelled call shows nothing. Any other
     * case signals the no-info dialog, passing along whether the UI is blocked.
     */
    public void showSelfTelephoneInfo() {
        ZmLiveData infoLiveData = getLiveData(ZmConfDialogLiveDataType.SHOW_SELF_TELEPHONE_INFO);
        if (infoLiveData!=null && infoLiveData.hasActiveObservers()) {
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (confContext == null) {
                return;
            }
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem == null) {
                return;
            }
            if (meetingItem.getIsSelfTelephonyOn()) {
                infoLiveData.setValue(meetingItem.getOtherTeleConfInfo());
                return;
            } else if (ConfDataHelper.getInstance().ismIsAutoCalledOrCanceledCall()) {
                return;
            } else {
                // Defaults to not blocked when the owner or the main model is missing, so the
                // dialog signal is still sent.
                boolean uiBlocked = false;
                if (this.confViewModel != null) {
                    ConfMainViewModel confMainViewModel = (ConfMainViewModel) this.confViewModel.getConfModel(ConfMainViewModel.class.getName());
                    if (confMainViewModel != null) {
                        uiBlocked = confMainViewModel.getConfState().isUiBlocked();
                    } else {
                        WrongThreadReporter.logWarning("handleCmdAudioShowAudioSelectionDlg");
                    }
                }
                ZmLiveData noInfoLiveData = getLiveData(ZmConfDialogLiveDataType.SHOW_NO_SELF_TELEPHONE_INFO);
                if (noInfoLiveData!=null) {
                    noInfoLiveData.setValue(Boolean.valueOf(uiBlocked));
                }
            }
        }
    }

    /**
     * Same choice as showSelfTelephoneInfo, but with no active-observer requirement and no
     * auto-called check. This is the path used by toggleMute and handleComputerAudio.
     */
    public void showTelephoneAudioOptions() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
                if (meetingItem.getIsSelfTelephonyOn()) {
                    ZmLiveData infoLiveData = getLiveData(ZmConfDialogLiveDataType.SHOW_SELF_TELEPHONE_INFO);
                    if (infoLiveData!=null) {
                        infoLiveData.setValue(meetingItem.getOtherTeleConfInfo());
                        return;
                    }
                    return;
                }
                ZmLiveData noInfoLiveData = getLiveData(ZmConfDialogLiveDataType.SHOW_NO_SELF_TELEPHONE_INFO);
                if (noInfoLiveData!=null) {
                    boolean uiBlocked = false;
                    if (this.confViewModel != null) {
                        ConfMainViewModel confMainViewModel = (ConfMainViewModel) this.confViewModel.getConfModel(ConfMainViewModel.class.getName());
                        if (confMainViewModel != null) {
                            uiBlocked = confMainViewModel.getConfState().isUiBlocked();
                        } else {
                            WrongThreadReporter.logWarning("showAudioOptions");
                        }
                    }
                    noInfoLiveData.setValue(Boolean.valueOf(uiBlocked));
                }
            }
        }
    }

    public void showAudioSelectionDialog() {
        ZmLiveData liveData = getLiveData(ZmConfLiveDataType.SHOW_AUDIO_SELECTION_DLG);
        if (liveData!=null) {
            liveData.setValue(true);
        }
    }

    /**
     * For any audio type other than 2 it flips my mute state and tracks the new state. For
     * example, muted true leads to muteAudio(false) and tracking with false. Type 2 shows the
     * telephone options instead.
     */
    public void toggleMute() {
        ConfAppProtos.CmmAudioStatus audioStatus = AudioHelper.getMyAudioStatus(0);
        if (audioStatus!=null) {
            if (audioStatus.getAudiotype() != 2) {
                boolean isMuted = audioStatus.getIsMuted();
                muteAudio(!isMuted);
                MeetingTrack.trackOption8or9(!isMuted);
                return;
            }
            showTelephoneAudioOptions();
        }
    }

    @Override // com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel
    public boolean onUsersStatusChanged(int instType, boolean flag, int event, @NonNull List<Long> list) {
        if (super.onUsersStatusChanged(instType, flag, event, list)) {
            return true;
        }
        if (event == 10) {
            postAudioEvent(new UserInstTypeListInfo(instType, list));
            return true;
        } else if (event == 13) {
            ZmLiveData eventLiveData = getConfCmdLiveData(13);
            if (eventLiveData != null && eventLiveData.hasActiveObservers()) {
                eventLiveData.setValue(new UserInstTypeListInfo(instType, list));
            }
            return true;
        } else if (event == 23) {
            if (AudioHelper.isInSilentMode()) {
                return false;
            }
            ZmLiveData eventLiveData = getConfCmdLiveData(23);
            if (eventLiveData != null && eventLiveData.hasActiveObservers()) {
                eventLiveData.setValue(new UserInstTypeListInfo(instType, list));
            }
            return true;
        } else if (event != 82) {
            return false;
        } else {
            postAudioEvent(new UserInstTypeListInfo(instType, list));
            return true;
        }
    }

    /**
     * Maps action codes to audio operations: 1016 toggles mute, 1015 applies the mute-on-entry
     * setting, and 1021 connects computer audio. Any other code returns false.
     */
    public boolean handleAudioAction(int action) {
        if (action == 1016) {
            toggleMute();
            return true;
        } else if (action == 1015) {
            AudioSessionMgr audioMgr = ConfInstMgr.getInstance().getAudioMgr();
            if (audioMgr!=null) {
                // Mute-on-entry true mutes, and false takes the unmute path, including its
                // permission check.
                muteAudio(audioMgr.isMuteOnEntryOn());
            }
            return true;
        } else if (action == 1021) {
            handleComputerAudio();
            return true;
        } else {
            return false;
        }
    }

    @Override // com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel
    public boolean onUserStatusChanged(int instType, int event, long userId, int extra) {
        if (super.onUserStatusChanged(instType, event, userId, extra)) {
            return true;
        }
        if (event == 57) {
            hideRecordStatusView();
            ZmLiveData eventLiveData = getConfCmdLiveData(57);
            if (eventLiveData!=null) {
                eventLiveData.setValue(new UserInstTypeInfo(instType, userId));
            }
        }
        return false;
    }

    @Override
    @NonNull
    protected String getModelName() {
        return "ZmAudioConfModel";
    }

    /** The audio tip's action: true joins my computer audio, false leaves it. */
    public void onActionStateChanged(boolean join) {
        AudioSessionMgr audioMgr = ConfInstMgr.getInstance().getAudioMgr();
        if (audioMgr == null) {
            return;
        }
        if (join) {
            audioMgr.startAudio();
        } else {
            audioMgr.stopAudio();
        }
    }

    /** The host asked me to speak and I agreed: my audio is unmuted. */
    public void allowTalk() {
        muteAudio(false);
    }

    /**
     * Does nothing without an audio manager. Muting always stops audio. Unmuting starts audio only
     * if canUnmuteMyself allows it, otherwise it shows the cannot-unmute dialog. In each of these
     * cases the toolbar is then scheduled to hide after 5000 ms.
     */
    public void muteAudio(boolean mute) {
        AudioSessionMgr audioMgr = ConfInstMgr.getInstance().getAudioMgr();
        if (audioMgr == null) {
            return;
        }
        if (mute) {
            audioMgr.stopAudio();
        } else if (audioMgr.canUnmuteMyself()) {
            audioMgr.startAudio();
        } else {
            ZmLiveData liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_CANNOT_UNMUTE_DIALOG);
            if (liveData!=null) {
                liveData.setValue(true);
            }
        }
        if (this.confViewModel != null) {
            TopTitleConfModel topTitleConfModel = (TopTitleConfModel) this.confViewModel.getConfModel(TopTitleConfModel.class.getName());
            if (topTitleConfModel != null) {
                topTitleConfModel.hideToolbarDelayed(5000L);
            } else {
                WrongThreadReporter.logWarning("muteAudio");
            }
        }
    }

    /**
     * Shows the allow-talk dialog and refreshes the toolbar only when the given user is myself in
     * the default instance and my audio is currently muted. Any other user or state does nothing.
     */
    public void showAllowTalkDialog(@NonNull UserInstTypeInfo userInstTypeInfo) {
        ConfAppProtos.CmmAudioStatus audioStatusObj;
        IConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        int confinstType = confInst.getConfinstType();
        CmmUser myself = confInst.getMyself();
        if (myself!=null) {
            ConfUserChecker userChecker = ConfInstMgr.getInstance().getConfStatus(userInstTypeInfo.getInstType());
            // The assignment inside the condition runs only after the same-user check passes, so
            // the audio status is read just for myself.
            if (userChecker != null && userChecker.isSameUser(confinstType, myself.getNodeId(), userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId()) && (audioStatusObj = myself.getAudioStatusObj()) != null && audioStatusObj.getIsMuted()) {
                ZmLiveData dialogLiveData = getLiveData(ZmConfDialogLiveDataType.SHOW_CONF_ALLOW_TALK_DIALOG);
                if (dialogLiveData!=null) {
                    dialogLiveData.setValue(true);
                }
                ZmLiveData toolbarLiveData = getLiveData(ZmConfLiveDataType.REFRESH_TOOLBAR);
                if (toolbarLiveData!=null) {
                    toolbarLiveData.setValue(true);
                }
            }
        }
    }

    /**
     * Always posts the general audio-status flag, then hands the user list to the LiveData keyed
     * by code 10 while it has active observers. Event 82 therefore also reaches observers of code
     * 10.
     */
    private void postAudioEvent(@NonNull UserInstTypeListInfo info) {
        ZmLiveData statusLiveData = getLiveData(ZmConfLiveDataType.AUDIO_STATUS_CHANGED);
        if (statusLiveData != null) {
            statusLiveData.postValue(true);
        }
        ZmLiveData eventLiveData = getConfCmdLiveData(10);
        if (eventLiveData != null && eventLiveData.hasActiveObservers()) {
            eventLiveData.setValue(info);
        }
    }
}
