/*
 * Turns conference events into on-screen reactions for the activity the proxy is attached to.
 * attach registers observers through the inherited liveDataBinder on the activity's conference
 * view model live data, some keyed by enum types and some by integer command ids. Most observers
 * log a warning and return on a null value, then either pass the event to a view model fetched
 * from ConfViewModelProvider (audio, video, share, leave, common or main) or call a private
 * handler here that shows toasts, tips or dialogs, or leaves the meeting. The private handlers
 * call getActivity() again each time and return quietly when it is null, so events that arrive
 * without an activity do nothing. The handler field holds delayed work, and detach clears it
 * before the base class detaches.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.app.Activity;
import android.os.Handler;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.broadcast.model.pt.ZmPtCommonEventParam;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.model.intent.IntegrationLaunchRequest;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.conference.ui.bottomsheet.VerifyCodeBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.IncomingInvitationDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.AppSignalConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.CommonConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.VideoConfModel;
import com.belrozo.videobox.conference.viewmodel.state.ConfIntentState;
import com.belrozo.videobox.conference.viewmodel.state.LeaveCallErrorInfo;
import com.belrozo.videobox.conference.viewmodel.state.TripleFlagInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.dialog.conf.ConfAdminDialog;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.share.ShareAppMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.view.SecurityCodeDialog;
import com.belrozo.videobox.view.TipMessageHelper;
import com.belrozo.videobox.view.ToastTipFragment;


import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.UrlUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public class ConfStatusUIProxy extends com.belrozo.videobox.conference.ui.proxy.ConfUIProxy {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the proxy, so posted
     * runnables run there. The audio-selection observer posts a 500 ms delayed runnable through
     * it, and detach removes every pending callback.
     */
    @NonNull
    Handler handler = new Handler();
    /**
     * 软弹退
     */
    @NonNull
    private Observer<ConfIntentState> askToLeaveObserver = new Observer<ConfIntentState>() {
        @Override
        public void onChanged(ConfIntentState confIntentState) {
            // LiveData can deliver null. That case is only logged, so handleAskToLeave can rely on
            // its @NonNull parameter.
            if (confIntentState == null) {
                WrongThreadReporter.logWarning("ZmPTAskToLeaveInfo");
                return;
            }
            handleAskToLeave(confIntentState);
        }
    };
    /**
     * 同步头像权限变化
     */
    @NonNull
    private Observer<Boolean> avatarPermissionObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (aBoolean == null) {
                WrongThreadReporter.logWarning("CMD_CONF_AVATAR_PERMISSION_CHANGED");
                return;
            }
            // The Boolean becomes updateAvatarPermission's showToast flag. True shows the
            // hide-profile-picture toast and then refreshes the active scene avatar. False only
            // refreshes the avatar.
            updateAvatarPermission(aBoolean.booleanValue());
        }
    };

    /**
     * 同步会议暂停消息
     */
    @NonNull
    private Observer<Boolean> suspendObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean suspend) {
            Activity activity = getActivity();
            // The Boolean's content is never read. Any non-null value shows the suspend-success
            // toast, as long as an activity is present.
            if (suspend == null || activity == null) {
                WrongThreadReporter.logWarning("CMD_CONF_AVATAR_PERMISSION_CHANGED");
                return;
            }
            ZMToast.show(activity,
                    activity.getString(R.string.zm_lbl_suspend_success_toast_200528), 1);
        }
    };

    @Override
    @NonNull
    protected String getProxyName() {
        return "ZmConfStatusUIProxy";
    }

    @Override
    public void attach(@NonNull ZMActivity activity) {
        super.attach(activity);
        ConfViewModelProvider provider = ConfViewModelProvider.getInstance();
        ZmBaseConfViewModel baseConfViewModel = provider.getConfViewModel(activity);
        if (baseConfViewModel == null) {
            WrongThreadReporter.logWarning("attach");
            return;
        }
        // The conference status entry with id 140 feeds avatarPermissionObserver. Like the two
        // lookups below, it may return null, and then only this observer is skipped.
        ZmLiveData zmConfAvatarPermissionChanged = baseConfViewModel.getLiveDataMgr().getConfStatusLiveData(140);
        if (zmConfAvatarPermissionChanged != null) {
            liveDataBinder.addObserver(zmConfAvatarPermissionChanged, zmConfAvatarPermissionChanged.wrapObserver(
                    avatarPermissionObserver));
        } else {
            WrongThreadReporter.logWarning("attach");
        }

        ZmLiveData liveData = baseConfViewModel.getLiveDataMgr().getLiveData(ZmConfUICmdType.SUSPEND_MEETING_RECEIVED);
        if (liveData != null) {
            liveDataBinder.addObserver(liveData, liveData.wrapObserver(
                    suspendObserver));
        } else {
            WrongThreadReporter.logWarning("attach");
        }
        ZmLiveData zmPtAskToLeaveInfo = baseConfViewModel.getLiveDataMgr().getLiveData(LeaveLiveDataType.PT_ASK_TO_LEAVE);
        if (zmPtAskToLeaveInfo != null) {
            liveDataBinder.addObserver(zmPtAskToLeaveInfo, zmPtAskToLeaveInfo.wrapObserver(
                    askToLeaveObserver));
        } else {
            WrongThreadReporter.logWarning("attach");
        }

        // Enum-keyed groups are bound through addObservers. Integer-keyed groups go through
        // addConfCmdObservers (host commands) or addConfStatusObservers (conference commands).
        // Every group receives the activity as both of its first two arguments.
        observeLiveDataTypes(activity);
        observeLeaveLiveData(activity);
        observeConfCommands(activity);
        observeUiCommands(activity);
        observeHostCommands(activity);
    }

    private void observeLiveDataTypes(@NonNull ZMActivity activity) {
        // Raw Observer values let one map hold observers with different payload types, Boolean and
        // TripleFlagInfo here.
        HashMap<ZmConfLiveDataType, Observer> liveDataObservables = new HashMap<>();
        liveDataObservables.put(ZmConfLiveDataType.SHOW_AUDIO_SELECTION_DLG, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("CMD_AUTO_SHOW_AUDIO_SELECTION_DLG");
                    return;
                }
                // The telephone info is shown 500 ms after the event, not at once. AudioConfModel
                // is looked up when the runnable runs rather than when the event arrives, so a
                // null lookup at that moment means nothing is shown. detach cancels the runnable
                // if it is still pending.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioConfModel audioConfModel = (AudioConfModel)
                                ConfViewModelProvider.getInstance().getViewModel(getActivity(), AudioConfModel.class.getName());
                        if (audioConfModel != null) {
                            audioConfModel.showSelfTelephoneInfo();
                        }
                    }
                }, 500);
            }
        });

        liveDataObservables.put(ZmConfLiveDataType.HOST_CHANGE, new Observer<TripleFlagInfo>() {
            @Override
            public void onChanged(TripleFlagInfo flagInfo) {
                // Only the null case is acted on, by logging. A non-null TripleFlagInfo causes no
                // action in this observer.
                if (flagInfo == null) {
                    WrongThreadReporter.logWarning("HOST_CHANGE");
                }
            }
        });
        liveDataBinder.addObservers(activity, activity, liveDataObservables);
    }

    private void observeUiCommands(@NonNull ZMActivity activity) {
        HashMap<ZmConfUICmdType, Observer> uiCmdObservables = new HashMap<>();
        uiCmdObservables.put(ZmConfUICmdType.JUMP_TO_EXTERNAL_URL, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // The URL is passed on even when it is null. handleExternalUrl then skips opening
                // it but still leaves and finishes a ConfActivity2.
                handleExternalUrl(url);
            }
        });

        uiCmdObservables.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<ZmPtCommonEventParam>() {
            @Override
            public void onChanged(ZmPtCommonEventParam eventParam) {
                if (eventParam == null) {
                    WrongThreadReporter.logWarning("PT_COMMON_EVENT");
                    return;
                }
                // Only a non-null parameter reaches handlePtCommonEvent, which switches on its
                // event number.
                handlePtCommonEvent(eventParam);
            }
        });

        uiCmdObservables.put(ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED, new Observer<Integer>() {
            @Override
            public void onChanged(Integer aInteger) {
                ZMActivity activity = getActivity();
                if (aInteger == null || activity == null) {
                    WrongThreadReporter.logWarning("MY_AUDIO_STATUS_CHANGED");
                    return;
                }
                // The Integer is unboxed into AudioHelper.onMyAudioStatusChanged only after both
                // it and the activity have passed the null check.
                AudioHelper.onMyAudioStatusChanged(activity, aInteger);
            }
        });
        liveDataBinder.addObservers(activity, activity, uiCmdObservables);
    }

    private void observeLeaveLiveData(@NonNull ZMActivity activity) {
        HashMap<LeaveLiveDataType, Observer> leaveLiveDataObservables = new HashMap<>();
        leaveLiveDataObservables.put(LeaveLiveDataType.LEAVE_WITH_ERROR_CODE, new Observer<LeaveCallErrorInfo>() {
            @Override
            public void onChanged(LeaveCallErrorInfo leaveCallErrorInfo) {
                if (leaveCallErrorInfo == null) {
                    WrongThreadReporter.logWarning("LEAVE_WITH_ERROR_CODE");
                    return;
                }
                ZMActivity activity = getActivity();
                // Only a ConfActivity2 can leave with an error code. Any other activity type gets
                // the event and does nothing. The error code and the customize flag are passed on
                // unchanged.
                if (activity instanceof ConfActivity2) {
                    ConfLeaveHelper.leaveConferenceWithCode(((ConfActivity2) activity),
                            leaveCallErrorInfo.getErrorCode(), leaveCallErrorInfo.isCustomize());
                }
            }
        });

        leaveLiveDataObservables.put(LeaveLiveDataType.CONF_CANNOT_START_TOKENEXPIRE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ZMActivity activity = getActivity();
                if (aBoolean == null || activity == null) {
                    WrongThreadReporter.logWarning("CONF_CANNOT_START_TOKENEXPIRE");
                    return;
                }

                // The token-expired message is shown for any activity type and comes before the
                // leave. The leave-and-finish step applies only when the activity is a
                // ConfActivity2.
                MeetingEndMessageActivity.showTokenExpired(activity);
                if (activity instanceof ConfActivity2) {
                    ConfLeaveHelper.leaveAndFinish(((ConfActivity2) activity));
                }
            }
        });
        liveDataBinder.addObservers(activity, activity, leaveLiveDataObservables);
    }

    private void observeHostCommands(@NonNull ZMActivity activity) {
        SparseArray<Observer> hostUICmdObservables = new SparseArray<>();
        // This observer never reads the value it is given, and it has no null check. It builds its
        // own UserInstTypeInfo from the default conference instance type and user id 0L, then asks
        // CommonConfViewModel to handle a host change.
        hostUICmdObservables.put(60, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (commonConfViewModel != null) {
                    commonConfViewModel.handleHostChange(new UserInstTypeInfo(
                            ConfInstMgr.getInstance().getDefaultConfInst().getConfinstType(), 0L));
                }
            }
        });
        // Unlike key 60, this observer passes the delivered UserInstTypeInfo unchanged to
        // handleHostChange, after a null check.
        hostUICmdObservables.put(1, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("CMD_HOST_CHANGED");
                    return;
                }
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (commonConfViewModel != null) {
                    commonConfViewModel.handleHostChange(userInstTypeInfo);
                }
            }
        });

        // A non-null info goes to handleCoHostChange, not handleHostChange. A missing
        // CommonConfViewModel is skipped without a warning.
        hostUICmdObservables.put(50, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("CMD_USER_ASSIGNCOHOST");
                    return;
                }
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (commonConfViewModel != null) {
                    commonConfViewModel.handleCoHostChange(userInstTypeInfo);
                }
            }
        });

        // Keys 41, 42, 45 and 46 share the same body: a non-null info goes to
        // handleRaiseHandChange, and only their warning text differs.
        hostUICmdObservables.put(41, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo info) {
                if (info == null) {
                    WrongThreadReporter.logWarning("CMD_USER_RAISE_HAND");
                    return;
                }
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (commonConfViewModel != null) {
                    commonConfViewModel.handleRaiseHandChange(info);
                }
            }
        });
        hostUICmdObservables.put(42, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo info) {
                if (info == null) {
                    WrongThreadReporter.logWarning("CMD_USER_LOWER_HAND");
                    return;
                }
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (commonConfViewModel != null) {
                    commonConfViewModel.handleRaiseHandChange(info);
                }
            }
        });
        hostUICmdObservables.put(45, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo info) {
                if (info == null) {
                    WrongThreadReporter.logWarning("CMD_USER_LOWER_HAND");
                    return;
                }
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (commonConfViewModel != null) {
                    commonConfViewModel.handleRaiseHandChange(info);
                }
            }
        });

        hostUICmdObservables.put(46, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo info) {
                if (info == null) {
                    WrongThreadReporter.logWarning("CMD_USER_NAME_CHANGED");
                    return;
                }
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (commonConfViewModel != null) {
                    commonConfViewModel.handleRaiseHandChange(info);
                }
            }
        });
        // A non-null info opens the allow-talk dialog through AudioConfModel. This is the only
        // host command here that goes to the audio view model.
        hostUICmdObservables.put(57, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("CMD_AUDIO_HOST_ASK_UNMUTE");
                    return;
                }
                AudioConfModel audioConfModel = (AudioConfModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), AudioConfModel.class.getName());
                if (audioConfModel != null) {
                    audioConfModel.showAllowTalkDialog(userInstTypeInfo);
                }
            }
        });
        // A non-null info opens the ask-to-start-video dialog through VideoConfModel.
        hostUICmdObservables.put(26, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("CMD_VIDEO_REQUEST_UNMUTE_BYHOST");
                    return;
                }
                VideoConfModel videoConfModel = (VideoConfModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), VideoConfModel.class.getName());
                if (videoConfModel != null) {
                    videoConfModel.showAskStartVideoDialog(userInstTypeInfo);
                }
            }
        });
        // Returns on null without logging, unlike the other host commands. Only the user id is
        // taken from the info and passed to showDialogForId.
        hostUICmdObservables.put(94, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    return;
                }
                showDialogForId(userInstTypeInfo.getUserId());
            }
        });
        // This group is bound with addConfCmdObservers. The conference-command group below uses
        // addConfStatusObservers.
        liveDataBinder.addConfCmdObservers(activity, activity, hostUICmdObservables);
    }

    private void observeConfCommands(@NonNull ZMActivity activity) {
        SparseArray<Observer> confUICmdObservables = new SparseArray<>();
        // Two separate guards, one for the Long and one for LeaveConfModel, each log and return.
        // The failure value then goes to onConfFail.
        confUICmdObservables.put(2, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                if (aLong == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_FAIL");
                    return;
                }
                LeaveConfModel leaveConfModel = (LeaveConfModel) ConfViewModelProvider
                        .getInstance().getViewModel(getActivity(), LeaveConfModel.class.getName());
                if (leaveConfModel == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_FAIL");
                    return;
                }
                leaveConfModel.onConfFail(aLong);
            }
        });
        confUICmdObservables.put(85, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ZMActivity activity = getActivity();
                if (aBoolean == null || activity == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_RECORD_STATUS");
                    return;
                }

                // The recording reminder needs a RecordMgr on the current conference instance that
                // reports the meeting is being recorded. Either check failing returns without a
                // warning.
                RecordMgr recordMgr = ConfInstMgr.getInstance().getCurrentConfInst().getRecordMgr();
                if (recordMgr == null) {
                    return;
                }
                if (!recordMgr.theMeetingisBeingRecording()) {
                    return;
                }
                AppSignalConfModel appSignalConfModel = (AppSignalConfModel)
                        ConfViewModelProvider.getInstance().getViewModel(activity, AppSignalConfModel.class.getName());
                if (appSignalConfModel != null) {
                    // The webinar-style tip is shown with the recording-reminder title and the
                    // RECORD_REMINDER_ALERT constant, through AppSignalConfModel.
                    appSignalConfModel.showWebinarTip(R.string.zm_alert_remind_recording_title_webinar_68355, CommonConstants.RECORD_REMINDER_ALERT);
                }
            }
        });

        confUICmdObservables.put(78, new Observer<Long>() {
            @Override
            public void onChanged(Long hostId) {
                // The Long is read as a host id and unboxed into handleFreeMeetingUpgrade, but
                // only when both it and CommonConfViewModel are present.
                if (hostId == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_PAYREMINDER");
                    return;
                }
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (commonConfViewModel == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_PAYREMINDER");
                    return;
                }
                commonConfViewModel.handleFreeMeetingUpgrade(hostId.longValue());
            }
        });


        confUICmdObservables.put(110, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("CMD_ROSTER_ATTRIBUTE_CHANGED_FORALL");
                    return;
                }
                // User id -1L is passed both to the emoji reaction dispatch and to
                // handleRaiseHandChange. The emoji dispatch runs before the view model lookup, so
                // it happens even when CommonConfViewModel is missing.
                ZmEmojiReactionMgr.getInstance().getVideoEmojiCtrl().dispatchEmojiReactionEvent(
                        new UserInstTypeInfo(ConfInstMgr.getInstance().getDefaultConfInst().getConfinstType(), -1L));
                CommonConfViewModel commonConfViewModel = (CommonConfViewModel)
                        ConfViewModelProvider.getInstance().getViewModel(getActivity(), CommonConfViewModel.class.getName());
                if (commonConfViewModel != null) {
                    commonConfViewModel.handleRaiseHandChange(new UserInstTypeInfo(
                            ConfInstMgr.getInstance().getDefaultConfInst().getConfinstType(), -1L));
                }
            }
        });

        confUICmdObservables.put(174, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_REMOTE_ADMIN_EXIST_STATUS_CHANGED");
                    return;
                }

                // The Boolean's content is not used. handleRemoteAdminStatus reads the
                // remote-admin state again from the default conference status. Passing true allows
                // the admin-left tip when no admin remains.
                handleRemoteAdminStatus(true);
            }
        });
        confUICmdObservables.put(199, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_ASSISTANT_ADMIN_EXIST_STATUS_CHANGED");
                    return;
                }
                // As with key 174, the value only triggers the call. updateAssistantAdminStatus
                // reads the assistant state itself.
                updateAssistantAdminStatus();
            }
        });
        confUICmdObservables.put(177, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                if (aLong == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_INFO_BARRIER_CHANGED");
                    return;
                }
                // The Long is treated as a type mask and unboxed for handleBarrierChange, which
                // acts only when the mask blocks sharing.
                handleBarrierChange(aLong.longValue());
            }
        });

        confUICmdObservables.put(178, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_E2E_SECURITY_CODE_CHANGED");
                    return;
                }
                // Any non-null value refreshes the verify-code sheet and may open the security
                // code dialog.
                refreshVerifyCodeSheet();
            }
        });

        confUICmdObservables.put(37, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ZMActivity activity = getActivity();
                if (aBoolean == null || activity == null) {
                    WrongThreadReporter.logWarning("CMD_AUTO_SHOW_AUDIO_SELECTION_DLG");
                    return;
                }
                // Three gates come in order. AudioHelper.isAudioSelectionBlocked(0, activity) must
                // be false, a default conference context must exist, and that context must have
                // auto-show of the join-audio dialog enabled. Only then does AudioConfModel show
                // the audio selection dialog.
                if (AudioHelper.isAudioSelectionBlocked(0, activity)) {
                    return;
                }
                IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
                if (confContext != null && confContext.isAutoShowJoinAudioDialogEnabled()) {
                    AudioConfModel audioConfModel = (AudioConfModel)
                            ConfViewModelProvider.getInstance().getViewModel(activity, AudioConfModel.class.getName());
                    if (audioConfModel != null) {
                        audioConfModel.showAudioSelectionDialog();
                    }
                }
            }
        });
        liveDataBinder.addConfStatusObservers(activity, activity, confUICmdObservables);
    }

    /**
     * Runs two independent steps. First it refreshes the verify-code bottom sheet if one is added
     * under its tag. Then it shows SecurityCodeDialog when the E2E security code is non-empty and
     * the context reports an E2E-encrypted meeting. The second step runs even when no sheet is
     * showing. An empty or null code stops the method before the context is read.
     */
    private void refreshVerifyCodeSheet() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VerifyCodeBottomSheet verifyCodeBottomSheet =
                (VerifyCodeBottomSheet) activity.getSupportFragmentManager()
                        .findFragmentByTag("ZmNewInMeetingVerifyCodeSheet");
        // A fragment found by tag is refreshed only while it is added to the activity.
        if (verifyCodeBottomSheet != null && verifyCodeBottomSheet.isAdded()) {
            verifyCodeBottomSheet.refresh();
        }
        String e2eCode = ConfInstMgr.getInstance().getDefaultConfInst().getE2EMeetingSecurityCode();
        if (StringUtils.isEmptyOrNull(e2eCode)) {
            return;
        }
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext != null && confContext.isE2EEncMeeting()) {
            SecurityCodeDialog.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * A missing conference status counts as no assistant. When an assistant exists, the
     * "assistant" admin dialog is shown. Otherwise that dialog is dismissed, and a left tip is
     * shown for 3000 ms.
     */
    private void updateAssistantAdminStatus() {
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        boolean isAssistantExist = confStatus == null ? false : confStatus.isAssistantAdminExisting();
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isAssistantExist) {
            ConfAdminDialog.showDialog(activity.getSupportFragmentManager(), "assistant");
        } else {
            ConfAdminDialog.dismiss(activity.getSupportFragmentManager(), "assistant");
            // TipMessageType.TIP_ASSISTANT_LEFT.name() is the same string as the literal tag
            // passed to show below. So if a tip with that tag is already showing, a repeated event
            // does not add a second one.
            if (!TipMessageHelper.isShown(activity.getSupportFragmentManager(), TipMessageType.TIP_ASSISTANT_LEFT.name())) {
                TipMessageHelper.show(activity.getSupportFragmentManager(), "TIP_ASSISTANT_LEFT",
                        null, activity.getString(
                                R.string.zm_remote_assistant_leave_304234),
                        3000L);
            }
        }
    }

    /**
     * showToast only controls the toast. The avatar refresh through ConfMainViewModel happens
     * either way, and a missing view model is logged.
     */
    private void updateAvatarPermission(boolean showToast) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (showToast) {
            ZMToast.show(activity, activity.getString(
                    R.string.zm_lbl_hide_profile_picture_success_toast_200528), 1);
        }
        ConfMainViewModel confMainViewModel = (ConfMainViewModel)
                ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
        if (confMainViewModel != null) {
            confMainViewModel.updateActiveSceneAvatar();
        } else {
            WrongThreadReporter.logWarning("sinkAvatarPermissionChanged");
        }
    }

    /**
     * Acts only when ShareUtils reports that the mask blocks sharing. A mask that allows sharing
     * does nothing here. When sharing is blocked, the steps run in order: stop an active, unpaused
     * share; tell ShareConfModel that sharing is disallowed; show the unable-to-share tip for 3000
     * ms; and read the same text aloud for accessibility.
     */
    private void handleBarrierChange(long typeMask) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (ShareUtils.isShareBlockedByInfoBarrier(typeMask)) {
            // 当前设置不允许共享
            if (ShareAppMgr.getInstance().isSharing()) {
                // A paused share is left as it is. Only a share that is both active and not paused
                // is stopped.
                if (!AudioHelper.isSharePaused()) {
                    AudioHelper.stopShare(activity);
                }
            }

            ShareConfModel shareConfModel = (ShareConfModel)
                    ConfViewModelProvider.getInstance().getViewModel(activity, ShareConfModel.class.getName());
            if (shareConfModel != null) {
                shareConfModel.onShareDisallowed();
            } else {
                WrongThreadReporter.logWarning("updateBarrierChange");
            }
            // The tip and the notice to ShareConfModel appear even when no share was running, so
            // the user is told about the block either way.
            TipMessageHelper.show(activity.getSupportFragmentManager(), TipMessageType.TIP_UNABLE_TO_SHARE.name(),
                    null, activity.getString(R.string.zm_unable_to_share_in_meeting_msg_93170),
                    3000L);
            // When spoken feedback is on, the same message is also announced from the window's
            // decor view, so screen-reader users hear it as well as see the tip.
            if (AccessibilityUtil.isSpokenFeedbackEnabled(activity)) {
                AccessibilityUtil.announceForAccessibility(activity.getWindow().getDecorView(),
                        activity.getString(R.string.zm_unable_to_share_in_meeting_msg_93170));
            }
        }
    }

    @Override
    public void detach() {
        // Passing null removes every pending runnable and message on handler, including the
        // delayed telephone-info callback. This happens before the base detach, so posted work
        // does not run after detach.
        handler.removeCallbacksAndMessages(null);
        super.detach();
    }

    private void showDialogForId(long userId) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Only the user id and the activity's fragment manager are passed on. A missing activity
        // means no dialog.
        MeetingUIHelper.showSelfHostDialog(userId, activity.getSupportFragmentManager());
    }

    /**
     * Takes three steps on one state, in order. It launches the integration request if there is
     * one, finishes a ConfActivity2 with true when the state is marked handled, then starts the
     * wrapped conference intent if there is one. The steps do not depend on each other, so one
     * state can trigger all three.
     */
    private void handleAskToLeave(@NonNull final ConfIntentState confIntentState) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        IntegrationLaunchRequest request = confIntentState.getIntent();
        if (request != null) {
            request.launch(activity);
        }
        if (confIntentState.isHandled() && activity instanceof ConfActivity2) {
            ((ConfActivity2) activity).finish(true);
        }
        ZMConfIntentWrapper confIntentInfo = confIntentState.getWrapper();
        if (confIntentInfo != null) {
            PreMeetingUtils.startConfIntent(activity, confIntentInfo);
        }
    }

    /**
     * Needs an activity, a parsed invitation and ConfMainViewModel. A missing view model is
     * logged; the other two cases return silently. No message appears when the sender's screen
     * name is empty or null.
     */
    private void handleCallDeclined(@Nullable PTAppProtos.InvitationItem bean) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (bean == null) {
            return;
        }

        ConfMainViewModel mainViewModel = (ConfMainViewModel)
                ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
        if (mainViewModel == null) {
            WrongThreadReporter.logWarning("onCallDeclined");
            return;
        }

        String declinedBy = bean.getFromUserScreenName();
        if (!StringUtils.isEmptyOrNull(declinedBy)) {
            // The timeout flag picks between the two messages. Both are shown for 3000 ms, flipped
            // while the main view shows its default scene.
            if (bean.getIsTimeOut()) {
                ToastTipFragment.showMessageTip(activity.getSupportFragmentManager(),
                        activity.getString(
                                R.string.zm_msg_xxx_is_timeout_decline_134181,
                                declinedBy), 3000L,
                        mainViewModel.getSceneState().isMainDefault());
            } else {
                ToastTipFragment.showMessageTip(activity.getSupportFragmentManager(),
                        activity.getString(
                                R.string.zm_msg_xxx_did_not_answer_93541,
                                declinedBy), 3000L,
                        mainViewModel.getSceneState().isMainDefault());
            }
        }
    }

    /**
     * Users in silent mode get nothing. When a remote admin exists, the "admin" dialog is shown.
     * When there is none, the dialog is dismissed and the left tip shown only if tipFlag is true;
     * with tipFlag false nothing happens. A missing conference status counts as no remote admin.
     */
    private void handleRemoteAdminStatus(boolean tipFlag) {
        CmmUser user = ConfInstMgr.getMyself();
        if (user != null && user.inSilentMode()) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        boolean isRemoteAdmin = confStatus == null ? false : confStatus.isRemoteAdminExisting();
        if (isRemoteAdmin) {
            ConfAdminDialog.showDialog(activity.getSupportFragmentManager(), "admin");
        } else if (tipFlag) {
            ConfAdminDialog.dismiss(activity.getSupportFragmentManager(), "admin");
            // As with the assistant tip, the enum name() matches the literal tag passed to show,
            // so the remote-admin-left tip is not shown a second time while it is still up.
            if (!TipMessageHelper.isShown(activity.getSupportFragmentManager(), TipMessageType.TIP_REMOTE_ADMIN_LEFT.name())) {
                TipMessageHelper.show(activity.getSupportFragmentManager(), "TIP_REMOTE_ADMIN_LEFT",
                        null, activity.getString(
                                R.string.zm_msg_meeting_remote_admin_leave_113385),
                        3000L);
            }
        }
    }

    /**
     * Opening the URL and leaving do not depend on each other. An empty or null URL is not opened,
     * but a ConfActivity2 still leaves and finishes. A non-empty URL is opened first, with the
     * true flag passed to UrlUtils.openUrl as given.
     */
    private void handleExternalUrl(@Nullable String strUrl) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(strUrl)) {
            UrlUtils.openUrl(activity, strUrl, true);
        }
        if (activity instanceof ConfActivity2) {
            ConfLeaveHelper.leaveAndFinish(((ConfActivity2) activity));
        }
    }

    /**
     * pt 公共监听事件
     */
    private void handlePtCommonEvent(@NonNull ZmPtCommonEventParam event) {
        // Events 1 and 2 both parse the content as an InvitationItem. A parse failure is swallowed
        // and leaves the item null, so the handler that follows returns without showing anything.
        // Any other event number is ignored.
        switch (event.getEvent()) {
            case 1:
                PTAppProtos.InvitationItem bean = null;
                try {
                    bean = PTAppProtos.InvitationItem.parseFrom(event.getContent());
                } catch (InvalidProtocolBufferException e) {
                }
                // Event 1 goes to the incoming-invitation path.
                handleInvitation(bean);
                break;
            case 2:
                PTAppProtos.InvitationItem invitationItem = null;
                try {
                    invitationItem = PTAppProtos.InvitationItem.parseFrom(event.getContent());
                } catch (InvalidProtocolBufferException e) {
                }
                // Event 2 goes to the declined-call path, which shows a timeout or did-not-answer
                // message named after the sender.
                handleCallDeclined(invitationItem);

                break;
        }
    }

    /**
     * The invitation is shown in the incoming-invitation dialog.
     */
    private void handleInvitation(@Nullable PTAppProtos.InvitationItem item) {
        // Returns without a dialog when the activity is gone or when parsing produced no item.
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (item == null) {
            return;
        }
        IncomingInvitationDialog.showInvitation(activity, item);
    }
}
