/*
 * Relays conference events into keyed live-data channels that UI observers read. The caller's
 * dispatch invokes onUserStatusChanged, onUsersStatusChanged and handleUICommand. Each first
 * offers the event to the base model and handles it here only when the base returns false. Each
 * returns false for commands it does not know, so the caller can route them elsewhere, and
 * conference status commands reach handleConfStatusChanged through handleUICommand. A PT listener,
 * added in onCreated and removed in onCleared, feeds one more channel. The public helpers read the
 * current conference through ConfInstMgr, publish a result on a channel, and sometimes call
 * sibling models found by class name on confViewModel.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.TextJoiner;

import com.belrozo.videobox.broadcast.model.pt.ZmPtCommonEventParam;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMAskToLeaveIntentWrapper;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.CommonConfState;
import com.belrozo.videobox.conference.model.data.CMRPrivilegeResult;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.HostBindTelData;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.model.intent.IntegrationActions;
import com.belrozo.videobox.conference.model.intent.IntegrationLaunchRequest;
import com.belrozo.videobox.conference.model.intent.ZmCallTimeoutDeclineAction;
import com.belrozo.videobox.conference.model.intent.ZmShowCallNotAnsweredAction;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.BasePromptToPanelistDialog;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.ToggleStateInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.conference.viewmodel.state.TripleFlagInfo;
import com.belrozo.videobox.conference.viewmodel.state.ConfIntentState;
import com.belrozo.videobox.conference.viewmodel.state.LobbyUiInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.audio.state.UserCmdInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.delegate.PTUIDelegation;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ShareUtils;

import java.util.List;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

/**
 * View-model part that turns conference commands, conference status changes, UI commands and a PT
 * custom event into values on keyed live-data channels. Sibling models are looked up through
 * this.confViewModel by class name, and each lookup may return null.
 */
public class CommonConfViewModel extends BaseConfModel {
   /**
    * The listener is kept in a field so that the same instance onCreated adds can be removed in
    * onCleared. Only custom event type 1 is handled, and its long value goes unchanged to
    * PT_CUSTOM_EVENT_CALL_ERROR. Any other type is ignored. When the channel is missing, the event
    * is dropped and only a warning is logged.
    */
   @NonNull
   private PTUI.IPTUIListener ptuiListener = new PTUI.SimplePTUIListener() {
      @Override
      public void onPTAppCustomEvent(int type, long value) {
         if (type == 1) {
            ZmLiveData<Long> bindedLiveData = CommonConfViewModel.this.getLiveData(ZmConfLiveDataType.PT_CUSTOM_EVENT_CALL_ERROR);
            if (bindedLiveData != null) {
               bindedLiveData.setValue(value);
            } else {
               WrongThreadReporter.logWarning("PT_CUSTOM_EVENT_CALL_ERROR");
            }
         } 
      }
   };

   public CommonConfViewModel(@NonNull ZmBaseConfViewModel zmBaseConfViewModel) {
      super(zmBaseConfViewModel);
   }

   @Override
   public void onCreated() {
      super.onCreated();
      // Each onCreated adds this one field instance, and nothing in this class reassigns the
      // field, so onCleared removes exactly what was added.
      PTUIDelegation.getInstance().addPTUIListener(this.ptuiListener);
   }

   @Override
   public void onCleared() {
      // The listener is removed before the base teardown, so no custom event reaches this model
      // while super.onCleared runs.
      PTUIDelegation.getInstance().removePTUIListener(this.ptuiListener);
      super.onCleared();
   }

   /**
    * Returns true when this model or its base consumed the user command. Channel writes below
    * mostly use postValue. Command 27, command 51, commands 60 to 62 and command 94 use setValue.
    */
   @Override
   public boolean onUserStatusChanged(int confInstType, int confCmd, long lParam, int cmdLParam) {
      // Every user command is published for the spoken announcements first, as the conference
      // commands are in handleConfStatusChanged.
      ZmLiveData<UserCmdInfo> spokenLiveData = this.getLiveData(ZmConfLiveDataType.PROCESS_SPOKEN_ACCESSIBILITY_FOR_USER_CMD);
      if (spokenLiveData != null) {
         spokenLiveData.setValue(new UserCmdInfo(confCmd, lParam));
      }
      // The base model gets the command first, and a true from it skips the switch. The
      // spoken-accessibility channel above has already been written either way.
      if (super.onUserStatusChanged(confInstType, confCmd, lParam, cmdLParam)) {
         return true;
      } else {
         switch (confCmd) {
            // Each numbered case wraps confInstType and lParam in a UserInstTypeInfo and writes it
            // to the channel keyed by the same command number. For example, command 41 with lParam
            // 7 reaches observers of getConfCmdLiveData(41) as (confInstType, 7).
            case 1:
               ZmLiveData<UserInstTypeInfo> bindedLiveData = this.getConfCmdLiveData(1);
               if (bindedLiveData != null) {
                  bindedLiveData.postValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            // Command 27 passes no user data on; the toolbar channel only receives true as a
            // refresh signal.
            case 27:
               ZmLiveData<Boolean> refToolbarLiveData1 = this.getLiveData(ZmConfLiveDataType.REFRESH_TOOLBAR);
               if (refToolbarLiveData1 != null) {
                  refToolbarLiveData1.setValue(true);
               }
               break;
            case 41:
               ZmLiveData<UserInstTypeInfo> optionLiveData = this.getConfCmdLiveData(41);
               if (optionLiveData != null) {
                  optionLiveData.postValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            case 42:
               ZmLiveData<UserInstTypeInfo> hostLiveData = this.getConfCmdLiveData(42);
               if (hostLiveData != null) {
                  hostLiveData.postValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            case 45:
               ZmLiveData<UserInstTypeInfo> cohostLiveData = this.getConfCmdLiveData(45);
               if (cohostLiveData != null) {
                  cohostLiveData.postValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            case 46:
               ZmLiveData<UserInstTypeInfo> manbrAudioStatusLiveData = this.getConfCmdLiveData(46);
               if (manbrAudioStatusLiveData != null) {
                  manbrAudioStatusLiveData.postValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            case 50:
               ZmLiveData<UserInstTypeInfo> nameLiveData = this.getConfCmdLiveData(50);
               if (nameLiveData != null) {
                  nameLiveData.postValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            case 51:
               ZmLiveData<UserInstTypeInfo> userInfoLiveData = this.getConfCmdLiveData(51);
               if (userInfoLiveData != null) {
                  userInfoLiveData.setValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            case 60:
            case 61:
            // Commands 60, 61 and 62 all publish to the channel keyed 60. UserInstTypeInfo carries
            // only confInstType and lParam, so observers cannot tell which of the three arrived.
            case 62:
               ZmLiveData<UserInstTypeInfo> bo5LiveData = this.getConfCmdLiveData(60);
               if (bo5LiveData != null) {
                  bo5LiveData.setValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            // Command 72 writes no channel and instead asks the share model to recompute its
            // status. It is still reported as handled when confViewModel or the share model is
            // missing.
            case 72:
               if (this.confViewModel != null) {
                  ShareConfModel shareConfModel = (ShareConfModel)this.confViewModel.getConfModel(ShareConfModel.class.getName());
                  if (shareConfModel != null) {
                     shareConfModel.updateShareStatus();
                  }
               }
               break;
            case 91:
               ZmLiveData<UserInstTypeInfo> hostChangeLiveData = this.getConfCmdLiveData(91);
               if (hostChangeLiveData != null) {
                  hostChangeLiveData.postValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            case 92:
               ZmLiveData<UserInstTypeInfo> coHostChangeLiveData = this.getConfCmdLiveData(92);
               if (coHostChangeLiveData != null) {
                  coHostChangeLiveData.postValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            case 94:
               ZmLiveData<UserInstTypeInfo> bindToPBXChangeLiveData = this.getConfCmdLiveData(94);
               if (bindToPBXChangeLiveData != null) {
                  bindToPBXChangeLiveData.setValue(new UserInstTypeInfo(confInstType, lParam));
               }
               break;
            // Unknown commands return false so the caller can offer them to other models.
            default:
               return false;
         }

         return true;
      }
   }

   @Override
   public boolean onUsersStatusChanged(int confInstType, boolean confStatus, int confCmd, @NonNull List<Long> userIdList) {
      if (super.onUsersStatusChanged(confInstType, confStatus, confCmd, userIdList)) {
         return true;
      } else {
         switch (confCmd) {
            // Commands 15 and 16 both land on the channel keyed 16. The list is written only while
            // that channel has active observers, so an event that arrives with no observer is
            // dropped rather than kept as the channel's latest value.
            case 15:
            case 16:
               ZmLiveData<UserInstTypeListInfo> lowerHandsLiveData = this.getConfCmdLiveData(16);
               if (lowerHandsLiveData != null && lowerHandsLiveData.hasActiveObservers()) {
                  lowerHandsLiveData.setValue(new UserInstTypeListInfo(confInstType, userIdList));
               }
               break;
            default:
               return false;
         }

         return true;
      }
   }

   @Override
   @NonNull
   protected String getModelName() {
      return "ZmCommonConfModel";
   }

   @Override
   public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message, @Nullable T payload) {
      if (super.handleUICommand(message, payload)) {
         return true;
      } else {
         ZmConfUICmdType cmd = message.getCmdInfo().getType();
         if (cmd == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (payload instanceof CmdResult) {
               return this.handleConfStatusChanged((CmdResult)payload);
            }
         } else if (cmd == ZmConfUICmdType.PT_ASK_TO_LEAVE) {
            if (payload instanceof Integer) {
               this.handlePTAskToLeave((Integer)payload);
            }

            return true;
         } else if (cmd == ZmConfUICmdType.CALL_TIME_OUT) {
            // A call timeout stops here when the call prompt is skipped or there is no default
            // context. Otherwise the channel gets the 1-on-1 buddy's screen name for the prompt.
            if (AudioHelper.shouldSkipCallPrompt()) {
               return true;
            }

            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (confContext == null) {
               return true;
            }

            ZmLiveData<String> bindedLiveData = this.getLiveData(ZmConfUICmdType.CALL_TIME_OUT);
            if (bindedLiveData != null) {
               bindedLiveData.setValue(confContext.get1On1BuddyScreeName());
            }

            return true;
         } else if (cmd == ZmConfUICmdType.DEVICE_STATUS_CHANGED) {
            // This branch and several below forward the payload unchanged to the channel keyed by
            // the same command, but only when the payload has the expected type.
            if (payload instanceof CmdResult) {
               ZmLiveData<CmdResult> bindedLiveData = this.getLiveData(ZmConfUICmdType.DEVICE_STATUS_CHANGED);
               if (bindedLiveData != null) {
                  bindedLiveData.setValue((CmdResult)payload);
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.CHANGE_WEBINAR_ROLE_RECEIVE) {
            // The panelist prompt timer is cancelled for either payload value. Only a move to
            // panelist (true) is published, and false ends here.
            if (payload instanceof Boolean) {
               BasePromptToPanelistDialog.cancelPanelistPromptTimer();
               boolean toPanelist = (Boolean)payload;
               if (!toPanelist) {
                  return true;
               }

               ZmLiveData<Boolean> bindedLiveData = this.getLiveData(ZmConfUICmdType.CHANGE_WEBINAR_ROLE_RECEIVE);
               if (bindedLiveData != null) {
                  bindedLiveData.setValue(toPanelist);
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.UPGRADE_THIS_FREE_MEETING) {
            // Status 0 is dropped; any other status, such as 3, is written as is.
            if (payload instanceof Integer) {
               int status = (Integer)payload;
               if (status == 0) {
                  return true;
               }

               ZmLiveData<Integer> bindedLiveData = this.getLiveData(ZmConfUICmdType.UPGRADE_THIS_FREE_MEETING);
               if (bindedLiveData != null) {
                  bindedLiveData.setValue(status);
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.CHECK_CMR_PRIVILEGE) {
            // A non-zero getRet() shows the privilege error and stops there. With ret 0, recording
            // starts at once when canStartNow() holds; otherwise the full-storage dialog is shown
            // instead.
            if (payload instanceof CMRPrivilegeResult) {
               CMRPrivilegeResult cmrPrivilegeResult = (CMRPrivilegeResult)payload;
               if (cmrPrivilegeResult.getRet() != 0) {
                  ZmLiveData<Boolean> bindedLiveData = this.getLiveData(ZmConfDialogLiveDataType.SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE);
                  if (bindedLiveData != null) {
                     bindedLiveData.setValue(true);
                  }

                  return true;
               }

               if (cmrPrivilegeResult.canStartNow()) {
                  AudioHelper.startCloudRecording();
               } else {
                  ZmLiveData<Boolean> bindedLiveData = this.getLiveData(ZmConfDialogLiveDataType.SHOW_CMR_FULL_STORAGE_DIALOG);
                  if (bindedLiveData != null) {
                     bindedLiveData.setValue(true);
                  }
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.SUSPEND_MEETING_RECEIVED) {
            // Suspend, setting change, role-change stop and picture-in-picture commands pass no
            // payload to observers, and each writes true as a signal.
            ZmLiveData<Boolean> showSuspendNotificationDialogLiveData = this.getLiveData(ZmConfUICmdType.SUSPEND_MEETING_RECEIVED);
            if (showSuspendNotificationDialogLiveData != null) {
               showSuspendNotificationDialogLiveData.setValue(true);
            }

            return true;
         } else if (cmd == ZmConfUICmdType.PT_INVITATION_SENT) {
            // A null or empty name is not published, so observers of this channel never receive an
            // empty invitation name.
            if (payload instanceof String) {
               String unverifiedName = (String)payload;
               if (StringUtils.isEmptyOrNull(unverifiedName)) {
                  return true;
               }

               ZmLiveData<String> bindedLiveData = this.getLiveData(ZmConfUICmdType.PT_INVITATION_SENT);
               if (bindedLiveData != null) {
                  bindedLiveData.setValue(unverifiedName);
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.NEW_EMOJI_REACTION_RECEIVED) {
            // Emoji reactions bypass the live-data channels and go straight to the video emoji
            // controller.
            if (payload instanceof UserInstTypeInfo) {
               ZmEmojiReactionMgr.getInstance().getVideoEmojiCtrl().dispatchEmojiReactionEvent((UserInstTypeInfo)payload);
            }

            return true;
         } else if (cmd == ZmConfUICmdType.PT_COMMON_EVENT) {
            if (payload instanceof ZmPtCommonEventParam) {
               ZmPtCommonEventParam param = (ZmPtCommonEventParam)payload;
               ZmLiveData<ZmPtCommonEventParam> bindedLiveData = this.getLiveData(ZmConfUICmdType.PT_COMMON_EVENT);
               if (bindedLiveData != null) {
                  bindedLiveData.setValue(param);
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.HOST_BIND_TEL_NOTIFICATION) {
            if (payload instanceof HostBindTelData) {
               ZmLiveData<HostBindTelData> bindedLiveData = this.getLiveData(ZmConfUICmdType.HOST_BIND_TEL_NOTIFICATION);
               if (bindedLiveData != null) {
                  bindedLiveData.setValue((HostBindTelData)payload);
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.DOWNLOAD_TEMP_VB_STATUS) {
            if (payload instanceof Integer) {
               ZmLiveData<Integer> bindedLiveData = this.getLiveData(ZmConfUICmdType.DOWNLOAD_TEMP_VB_STATUS);
               if (bindedLiveData != null) {
                  bindedLiveData.setValue((Integer)payload);
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.SETTING_STATUS_CHANGED) {
            ZmLiveData<Boolean> noAudioToastLiveData = this.getLiveData(ZmConfUICmdType.SETTING_STATUS_CHANGED);
            if (noAudioToastLiveData != null) {
               noAudioToastLiveData.setValue(true);
            }

            return true;
         } else if (cmd == ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT) {
            if (payload instanceof Boolean) {
               ZmLiveData<Boolean> optimizeBackgroundBlurLiveData = this.getLiveData(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT);
               if (optimizeBackgroundBlurLiveData != null) {
                  optimizeBackgroundBlurLiveData.setValue((Boolean)payload);
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.STOP_CHANGE_WEBINAR_ROLE) {
            ZmLiveData<Boolean> stopChangeWebinarRoleLiveData = this.getLiveData(ZmConfUICmdType.STOP_CHANGE_WEBINAR_ROLE);
            if (stopChangeWebinarRoleLiveData != null) {
               stopChangeWebinarRoleLiveData.setValue(true);
            }

            return true;
         } else if (cmd == ZmConfUICmdType.PREPARE_ENTER_PICTURE_IN_PICTURE) {
            ZmLiveData<Boolean> enterPipLiveData = this.getLiveData(ZmConfUICmdType.PREPARE_ENTER_PICTURE_IN_PICTURE);
            if (enterPipLiveData != null) {
               enterPipLiveData.setValue(true);
            }

            return true;
         } else if (cmd == ZmConfUICmdType.ON_IDP_VERIFY_RESULT) {
            // This result is written to the channel keyed by
            // ZmConfLiveDataType.ON_IDP_VERIFY_RESULT, not to the UI command key that the
            // neighbouring branches use.
            if (payload instanceof Integer) {
               ZmLiveData<Integer> idpVerifyResultLiveData = this.getLiveData(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT);
               if (idpVerifyResultLiveData != null) {
                  idpVerifyResultLiveData.setValue((Integer)payload);
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.ON_REFRESH_PRESENTING_AND_WATCHWEBINAR) {
            // Only the payload's type is checked. Its Boolean value does not change what happens,
            // which is an active-video refresh on the main scene model.
            if (payload instanceof Boolean) {
               if (this.confViewModel != null) {
                  ConfMainViewModel model = (ConfMainViewModel)this.confViewModel.getConfModel(ConfMainViewModel.class.getName());
                  if (model != null) {
                     model.refreshActiveVideo();
                  }
               }
            }

            return true;
         } else if (cmd == ZmConfUICmdType.ON_ATTENDEE_USER_LIST_CHANGE) {
            // As above, the Boolean value is ignored, and the main scene model recomputes its
            // scene UI positions.
            if (payload instanceof Boolean) {
               if (this.confViewModel != null) {
                  ConfMainViewModel model = (ConfMainViewModel)this.confViewModel.getConfModel(ConfMainViewModel.class.getName());
                  if (model != null) {
                     model.updateSceneUiPos();
                  }
               }
            }

            return true;
         }

         // Unrecognised UI commands fall through to false so other handlers can take them.
         return false;
      }
   }

   /**
    * Publishes the raw CmdResult for spoken accessibility first, then maps the command number to
    * its channel. It returns true for every listed command, even when that command's channel is
    * missing, and false from default for the rest. Most boolean channels receive a plain true as a
    * signal. Cases 2, 73, 78, 114 and 177 pass getResult() through. Cases 28, 80, 82 and 140 turn
    * the result into a boolean.
    */
   private boolean handleConfStatusChanged(@NonNull CmdResult cmdResult) {
      ZmLiveData<CmdResult> acceptibilityResultBindedLiveData = this.getLiveData(ZmConfLiveDataType.PROCESS_SPOKEN_ACCESSIBILITY_FOR_CONF_CMD);
      if (acceptibilityResultBindedLiveData != null) {
         acceptibilityResultBindedLiveData.setValue(cmdResult);
      }

      switch (cmdResult.getCmd()) {
         case 1:
            ZmLiveData<Boolean> connectingLiveData = this.getConfStatusLiveData(1);
            if (connectingLiveData != null) {
               connectingLiveData.setValue(true);
            }

            return true;
         case 2:
            ZmLiveData<Long> connectedLiveData = this.getConfStatusLiveData(2);
            if (connectedLiveData != null) {
               connectedLiveData.setValue(cmdResult.getResult());
            }

            return true;
         case 8:
            ZmLiveData<Boolean> closingLiveData = this.getConfStatusLiveData(8);
            if (closingLiveData != null) {
               closingLiveData.setValue(true);
            }

            return true;
         case 9:
            ZmLiveData<Boolean> disconnectedLiveData = this.getConfStatusLiveData(9);
            if (disconnectedLiveData != null) {
               disconnectedLiveData.postValue(true);
            }

            return true;
         case 25:
            ZmLiveData<Boolean> leaveLobbyLiveData = this.getConfStatusLiveData(25);
            if (leaveLobbyLiveData != null) {
               leaveLobbyLiveData.setValue(true);
            }

            return true;
         // The end-meeting channel gets true only for result 1, so any other result, such as 0,
         // writes false. The main scene model is then re-initialised and its active video
         // refreshed. That step is skipped silently when confViewModel or the main model is
         // missing.
         case 28:
            ZmLiveData<Boolean> endMeetingLiveData = this.getConfStatusLiveData(28);
            if (endMeetingLiveData != null) {
               endMeetingLiveData.setValue(cmdResult.getResult() == 1L);
            }

            if (this.confViewModel != null) {
               ConfMainViewModel mainViewModel = (ConfMainViewModel)this.confViewModel.getConfModel(ConfMainViewModel.class.getName());
               if (mainViewModel != null) {
                  mainViewModel.initScene();
                  mainViewModel.refreshActiveVideo();
               }
            }

            return true;
         // The edited signal is written only while the channel is observed. Without an active
         // observer it is dropped, not stored for a later one.
         case 33:
            ZmLiveData<Boolean> editedLiveData = this.getConfStatusLiveData(33);
            if (editedLiveData != null && editedLiveData.hasActiveObservers()) {
               editedLiveData.setValue(true);
            }

            return true;
         case 39:
            ZmLiveData<Boolean> destroyLiveData = this.getConfStatusLiveData(39);
            if (destroyLiveData != null) {
               destroyLiveData.postValue(true);
            }

            return true;
         case 49:
            ZmLiveData<Boolean> needAuthLiveData = this.getConfStatusLiveData(49);
            if (needAuthLiveData != null) {
               needAuthLiveData.setValue(true);
            }

            return true;
         // Live-stream status writes no channel directly; checkLiveStreamPrompt decides the prompt
         // channel's value.
         case 51:
            this.checkLiveStreamPrompt();
            return true;
         case 56:
            ZmLiveData<Boolean> hostDirectorConnectedLiveData = this.getConfStatusLiveData(56);
            if (hostDirectorConnectedLiveData != null) {
               hostDirectorConnectedLiveData.postValue(true);
            }

            return true;
         case 73:
            ZmLiveData<Long> nohostLiveData = this.getLiveData(ZmConfDialogLiveDataType.SHOW_CONF_NOHOST_DIALOG);
            if (nohostLiveData != null) {
               nohostLiveData.setValue(cmdResult.getResult());
            }

            return true;
         case 74:
            ZmLiveData<Boolean> closeOtherMeetingDialogLiveData = this.getLiveData(ZmConfDialogLiveDataType.SHOW_CLOSE_OTHER_MEETING_DIALOG);
            if (closeOtherMeetingDialogLiveData != null) {
               closeOtherMeetingDialogLiveData.setValue(true);
            }

            return true;
         // Result 11 asks the default conference instance to check the CMR privilege, and result
         // 12 shows the KMS key dialog. Any other result does nothing but still counts as handled.
         case 75:
            if (cmdResult.getResult() == 11L) {
               ConfInstMgr.getInstance().getDefaultConfInst().checkCMRPrivilege();
            } else if (cmdResult.getResult() == 12L) {
               ZmLiveData<Boolean> KMSKeyNotReadyDialogLiveData = this.getLiveData(ZmConfDialogLiveDataType.SHOW_CONF_KMS_KEY_NOT_READY_DIALOG);
               if (KMSKeyNotReadyDialogLiveData != null) {
                  KMSKeyNotReadyDialogLiveData.setValue(true);
               }
            }

            return true;
         case 78:
            ZmLiveData<Long> autoRecordLiveData = this.getConfStatusLiveData(78);
            if (autoRecordLiveData != null) {
               autoRecordLiveData.setValue(cmdResult.getResult());
            }

            return true;
         // Cases 79 and 81 share the free-meeting alert channel: 79 writes false and 81 writes
         // true. handleFreeMeetingUpgrade can also write false to the same channel.
         case 79:
            ZmLiveData<Boolean> freeMeetingDisplayDialogLiveData = this.getLiveData(ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG);
            if (freeMeetingDisplayDialogLiveData != null) {
               freeMeetingDisplayDialogLiveData.setValue(false);
            }

            return true;
         case 80:
            ZmLiveData<Boolean> webinarAttendeeLiveData = this.getConfStatusLiveData(80);
            if (webinarAttendeeLiveData != null) {
               webinarAttendeeLiveData.setValue(cmdResult.getResult() == 1L);
            }

            return true;
         case 81:
            ZmLiveData<Boolean> freeMeetingAlertDialogLiveData = this.getLiveData(ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG);
            if (freeMeetingAlertDialogLiveData != null) {
               freeMeetingAlertDialogLiveData.setValue(true);
            }

            return true;
         case 82:
            ZmLiveData<Boolean> tranferredLiveData = this.getConfStatusLiveData(82);
            if (tranferredLiveData != null) {
               tranferredLiveData.setValue(cmdResult.getResult() == 1L);
            }

            return true;
         case 86:
            ZmLiveData<Boolean> needPwdLiveData = this.getConfStatusLiveData(86);
            if (needPwdLiveData != null) {
               needPwdLiveData.setValue(true);
            }

            return true;
         case 103:
            ZmLiveData<Boolean> needRegLiveData = this.getConfStatusLiveData(103);
            if (needRegLiveData != null) {
               needRegLiveData.setValue(true);
            }

            return true;
         case 110:
            ZmLiveData<Boolean> endLiveData = this.getConfStatusLiveData(110);
            if (endLiveData != null) {
               endLiveData.postValue(true);
            }

            return true;
         case 114:
            ZmLiveData<Long> changeBitrateLiveData = this.getConfStatusLiveData(114);
            if (changeBitrateLiveData != null) {
               changeBitrateLiveData.setValue(cmdResult.getResult());
            }

            return true;
         // The screen-name change channel is true only when the result is 0, so any non-zero
         // result reads as false.
         case 140:
            ZmLiveData<Boolean> alterHostScreenNameLiveData = this.getConfStatusLiveData(140);
            if (alterHostScreenNameLiveData != null) {
               alterHostScreenNameLiveData.setValue(cmdResult.getResult() == 0L);
            }

            return true;
         case 151:
            ZmLiveData<Boolean> closeLiveData = this.getConfStatusLiveData(151);
            if (closeLiveData != null) {
               closeLiveData.setValue(true);
            }

            return true;
         case 166:
            ZmLiveData<Boolean> disablePicTakerYetLiveData = this.getConfStatusLiveData(166);
            if (disablePicTakerYetLiveData != null) {
               disablePicTakerYetLiveData.postValue(true);
            }

            return true;
         case 174:
            ZmLiveData<Boolean> aaaNoHostLiveData = this.getConfStatusLiveData(174);
            if (aaaNoHostLiveData != null) {
               aaaNoHostLiveData.postValue(true);
            }

            return true;
         case 177:
            ZmLiveData<Long> reCallLiveData = this.getConfStatusLiveData(177);
            if (reCallLiveData != null) {
               reCallLiveData.postValue(cmdResult.getResult());
            }

            return true;
         case 178:
            ZmLiveData<Boolean> reCallDoneLiveData = this.getConfStatusLiveData(178);
            if (reCallDoneLiveData != null) {
               reCallDoneLiveData.postValue(true);
            }

            return true;
         case 182:
            ZmLiveData<Boolean> hostOffLiveData = this.getConfStatusLiveData(182);
            if (hostOffLiveData != null) {
               hostOffLiveData.setValue(true);
            }

            return true;
         case 199:
            ZmLiveData<Boolean> needAuthKBEliveData = this.getConfStatusLiveData(199);
            if (needAuthKBEliveData != null) {
               needAuthKBEliveData.postValue(true);
            }

            return true;
         // The value comes from ShareUtils.isWebinarShareEnabled(), not from cmdResult, so
         // observers get the setting as it stands when the status arrives.
         case 214:
            boolean webinarEnabledShare = ShareUtils.isWebinarShareEnabled();
            ZmLiveData<Boolean> attendeeChatPriviledgeLiveData = this.getConfStatusLiveData(214);
            if (attendeeChatPriviledgeLiveData != null) {
               attendeeChatPriviledgeLiveData.postValue(webinarEnabledShare);
            }

            return true;
         case 217:
            ZmLiveData<Boolean> receiveUserPermissionLiveData = this.getConfStatusLiveData(217);
            if (receiveUserPermissionLiveData != null) {
               receiveUserPermissionLiveData.setValue(true);
            }

            return true;
         case 218:
            ZmLiveData<Boolean> assignAnnotatorPermissionLiveData = this.getConfStatusLiveData(218);
            if (assignAnnotatorPermissionLiveData != null) {
               assignAnnotatorPermissionLiveData.postValue(true);
            }

            return true;
         // Unlisted status commands return false, which handleUICommand passes back to its caller.
         default:
            return false;
      }
   }

   /**
    * Channel 181 is set to true only when the event concerns this user. The tip is recomputed in
    * every case, so other users' hand changes still update the tip that hosts see.
    */
   public void handleRaiseHandChange(@NonNull UserInstTypeInfo idm) {
      if (AudioHelper.isMyself(idm.getInstType(), idm.getUserId())) {
         ZmLiveData<Boolean> myRaiseHandLiveData = this.getConfStatusLiveData(181);
         if (myRaiseHandLiveData != null) {
            myRaiseHandLiveData.setValue(true);
         }
      }

      this.updateRaiseHandTip();
   }

   /**
    * Flags are published for the local user only while in a meeting; outside a meeting nothing is
    * written. The muted flag carries co-host status and the locked flag carries host status.
    * Hidden is set only when getUserCount(true) is at least 2, this user is host and the meeting
    * is not end-to-end encrypted. For example, a host alone in the meeting leaves hidden unset.
    */
   public void handleHostChange(@NonNull UserInstTypeInfo idm) {
      if (ConfInstMgr.isInMeeting()) {
         CmmUser me = ConfInstMgr.getMyself(1);
         boolean isMeHost = me != null && me.isHost();
         boolean isMeCoHost = me != null && me.isCoHost();
         IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
         boolean isE2EMeeting = defaultConfContext != null && defaultConfContext.isE2EEncMeeting();
         TripleFlagInfo hostInfo = new TripleFlagInfo();
         hostInfo.setMuted(isMeCoHost);
         hostInfo.setLocked(isMeHost);
         if (ConfInstMgr.getUserCount(true) >= 2 && isMeHost && !isE2EMeeting) {
            hostInfo.setHidden(true);
         }

         ZmLiveData<TripleFlagInfo> hostChangeLiveData = this.getLiveData(ZmConfLiveDataType.HOST_CHANGE);
         if (hostChangeLiveData != null) {
            hostChangeLiveData.setValue(hostInfo);
         }
      }

   }

   /**
    * Nothing is published outside a meeting or when AudioHelper says to skip. The sharing flag
    * marks an event about this user, and in that case the title starts as this user's name. The
    * recording flag holds whether this user is host. When recording is false, the event's user is
    * looked up and, if that user is a co-host, their name replaces the title. For example, a host
    * who sees another user made co-host gets sharing false, recording true and no title.
    */
   public void handleCoHostChange(@NonNull UserInstTypeInfo idm) {
      if (ConfInstMgr.isInMeeting()) {
         if (!AudioHelper.shouldSkipCoHostChange()) {
            ToggleStateInfo coHostInfo = new ToggleStateInfo();
            coHostInfo.setSharing(AudioHelper.isMyselfEvent(idm));
            if (coHostInfo.isSharing()) {
               coHostInfo.setTitle(AudioHelper.getMyselfScreenName());
            }

            coHostInfo.setRecording(AudioHelper.isMyselfHost());
            if (!coHostInfo.isRecording()) {
               CmmUser user = ConfInstMgr.getInstance().getConfInst(idm.getInstType()).getUserById(idm.getUserId());
               if (user != null && user.isCoHost()) {
                  coHostInfo.setTitle(user.getScreenName());
               }
            }

            ZmLiveData<ToggleStateInfo> coHostChangeLiveData = this.getLiveData(ZmConfLiveDataType.CO_HOST_CHANGE);
            if (coHostChangeLiveData != null) {
               coHostChangeLiveData.setValue(coHostInfo);
            }
         }
      }
   }

   /**
    * First refreshes the unencrypted-data flag on the model registered under this class's name,
    * then settles prompt channel 51. With live streaming off, the channel is set to false. With
    * live streaming on, a webinar tip shown by AppSignalConfModel also leads to false. Otherwise,
    * a context that needs the disclaimer posts true, and a context that does not need it leads to
    * false. Nothing is written when confViewModel or the channel is missing.
    */
   private void checkLiveStreamPrompt() {
      if (this.confViewModel != null) {
         CommonConfViewModel model = (CommonConfViewModel)this.confViewModel.getConfModel(CommonConfViewModel.class.getName());
         if (model != null) {
            model.updateUnencryptedDataState();
         }

         ZmLiveData<Boolean> livePromptLiveData = this.getConfStatusLiveData(51);
         if (livePromptLiveData != null) {
            IDefaultConfStatus status = ConfInstMgr.getInstance().getDefaultConfStatus();
            if (status != null && status.isLiveOn()) {
               AppSignalConfModel appSignalConfModel = (AppSignalConfModel)this.confViewModel.getConfModel(AppSignalConfModel.class.getName());
               if (appSignalConfModel == null || !appSignalConfModel.showWebinarTip(R.string.zm_alert_remind_livestreamed_title_webinar_267230, CommonConstants.WEBINAR_LIVESTREAM_TIP)) {
                  IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
                  if (confContext != null && confContext.needPromptLiveStreamDisclaimer()) {
                     // With live on but the prompt skipped, the channel is left unchanged.
                     if (AudioHelper.shouldSkipLiveStreamPrompt()) {
                        return;
                     }

                     livePromptLiveData.postValue(true);
                     return;
                  }

               }
               // No prompt: the channel still carries the change, so the status bar's live mark
               // shows it now.
               livePromptLiveData.setValue(false);
            } else {
               livePromptLiveData.setValue(false);
            }
         }
      }
   }

   /**
    * The webinar flag is always filled in. Lobby display is only considered in a meeting with a
    * default status, and a null status returns early with just the webinar flag set. For a webinar
    * where the local user cannot be found, the lobby is also hidden.
    */
   @NonNull
   public LobbyUiInfo buildLobbyState() {
      LobbyUiInfo lobbyUiInfo = new LobbyUiInfo();
      lobbyUiInfo.setWebinar(AudioHelper.isWebinar());
      if (ConfInstMgr.isInMeeting()) {
         IConfInst confInst = ConfInstMgr.getInstance().getCurrentConfInst();
         IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
         if (confStatus == null) {
            return lobbyUiInfo;
         }

         if (confStatus.isLobbyStart()) {
            lobbyUiInfo.setShowLobby(true);
            if (lobbyUiInfo.isWebinar()) {
               CmmUser user = confInst.getMyself();
               // View-only attendees who cannot talk do not see the lobby
               if (user == null || user.isViewOnlyUser() && !user.isViewOnlyUserCanTalk()) {
                  lobbyUiInfo.setShowLobby(false);
               }
            }
         }
      }

      return lobbyUiInfo;
   }

   /**
    * Publishes a ConfIntentState that carries the reason as its request code. Reasons 0 and 10 are
    * marked handled with no intent. Reasons 50 and 51 return early when the call prompt is
    * skipped. Otherwise they attach a launch request that names the 1-on-1 buddy, which is left
    * off when there is no context, and are marked handled.
    */
   private void handlePTAskToLeave(int reason) {
      IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
      ZmLiveData<ConfIntentState> acceptLeaveLiveData1 = this.getLiveData(LeaveLiveDataType.PT_ASK_TO_LEAVE);
      ConfIntentState askToLeaveSetting = new ConfIntentState();
      askToLeaveSetting.setRequestCode(reason);
      switch (reason) {
         case 0:
         case 10:
            askToLeaveSetting.setHandled(true);
            if (acceptLeaveLiveData1 != null) {
               acceptLeaveLiveData1.setValue(askToLeaveSetting);
            }
            break;
         case 50:
            if (AudioHelper.shouldSkipCallPrompt()) {
               return;
            }

            if (confContext != null) {
               askToLeaveSetting.setIntent(new IntegrationLaunchRequest(268435456, IntegrationActions.showCallNotAnsweredMessage, new ZmShowCallNotAnsweredAction(confContext.get1On1BuddyScreeName())));
            }

            askToLeaveSetting.setHandled(true);
            if (acceptLeaveLiveData1 != null) {
               acceptLeaveLiveData1.setValue(askToLeaveSetting);
            }
            break;
         case 51:
            if (AudioHelper.shouldSkipCallPrompt()) {
               return;
            }

            if (confContext != null) {
               askToLeaveSetting.setIntent(new IntegrationLaunchRequest(268435456, IntegrationActions.showCallTimeoutDeclineMessage, new ZmCallTimeoutDeclineAction(confContext.get1On1BuddyScreeName())));
            }

            askToLeaveSetting.setHandled(true);
            if (acceptLeaveLiveData1 != null) {
               acceptLeaveLiveData1.setValue(askToLeaveSetting);
            }
            break;
         default:
            // For any other reason, when no one observes LEAVE_WITH_ERROR_CODE, the leave is
            // prepared even if the PT_ASK_TO_LEAVE channel is missing. The reason is then wrapped
            // for that channel without being marked handled. With an observer present, the reason
            // goes to ZmConfStateModel instead, and only a missing state model is logged.
            ZmLiveData<Boolean> acceptLeaveLiveData = this.getLiveData(LeaveLiveDataType.LEAVE_WITH_ERROR_CODE);
            if (acceptLeaveLiveData == null || !acceptLeaveLiveData.hasActiveObservers()) {
               ConfStatusManager.getInstance().prepareLeave();
               askToLeaveSetting.setWrapper(new ZMAskToLeaveIntentWrapper(reason));
               if (acceptLeaveLiveData1 != null) {
                  acceptLeaveLiveData1.setValue(askToLeaveSetting);
                  return;
               }

               return;
            }

            if (this.confViewModel == null) {
               return;
            }

            ZmConfStateModel zmConfStateModel = (ZmConfStateModel)this.confViewModel.getConfModel(ZmConfStateModel.class.getName());
            if (zmConfStateModel != null) {
               zmConfStateModel.handleAskToLeave(reason);
               return;
            }

            WrongThreadReporter.logWarning("handleOnPTAskToLeave");
      }

   }

   /**
    * Reason 1 means a free meeting; any other value, such as 0, is treated as not free. Only a
    * free meeting that the context allows upgrading writes false to the free-meeting alert
    * channel. Every other case writes isFreeMeet to the payer reminder channel, so reason 0 writes
    * false there, and a free meeting that cannot be upgraded writes true.
    */
   public void handleFreeMeetingUpgrade(long reason) {
      boolean isFreeMeet;
      if (reason == 1L) {
         isFreeMeet = true;
      } else {
         isFreeMeet = false;
      }

      IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();

      if (isFreeMeet && confContext != null && confContext.canUpgradeThisFreeMeeting()) {
         ZmLiveData<Boolean> freeMeetingDisplayDialogLiveData = this.getLiveData(ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG);
         if (freeMeetingDisplayDialogLiveData != null) {
            freeMeetingDisplayDialogLiveData.setValue(false);
         }
      } else {
         ZmLiveData<Boolean> freeMeetingAlertDialogLiveData = this.getLiveData(ZmConfDialogLiveDataType.SHOW_PAYER_REMINDER_DIALOG);
         if (freeMeetingAlertDialogLiveData != null) {
            freeMeetingAlertDialogLiveData.setValue(isFreeMeet);
         }
      }

   }

   /**
    * Writes only true, and only when the context enables the unencrypted-data prompt. Nothing in
    * this class resets the channel to false.
    */
   public void updateUnencryptedDataState() {
      IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
      if (confContext != null && confContext.isUnencryptedDataPromptEnabled()) {
         ZmLiveData<Boolean> fileTransFerDisableLiveData = this.getLiveData(ZmConfLiveDataType.ON_UNENCRYPTED_CHANGE);
         if (fileTransFerDisableLiveData != null) {
            fileTransFerDisableLiveData.setValue(true);
         }

      }
   }

   /**
    * Builds the raise-hand tip for the local user returned by getMyself(1), and writes nothing
    * when that user is missing. For a host or co-host, the tip is null at zero hands, the single
    * raiser's name at one, and the count in parentheses otherwise, so three raised hands give (3).
    * Other users see their own screen name while their hand is up and null otherwise.
    */
   public void updateRaiseHandTip() {
      CmmUser me = ConfInstMgr.getMyself(1);
      if (me != null) {
         ZmLiveData<String> raiseHandLiveData = this.getLiveData(ZmConfDialogLiveDataType.SHOW_RAISE_HAND_TIP);
         if (me.isHostCoHost()) {
            int raisedHandCount = this.countRaisedHands();
            if (raisedHandCount == 0) {
               if (raiseHandLiveData != null) {
                  raiseHandLiveData.setValue(null);
               }
            } else {
               // getRaiseHandUserName can return null. A single raised hand whose name cannot be
               // found therefore clears the tip, just as zero hands do.
               String tip = this.getRaiseHandUserName();
               // With several raised hands only the count is shown
               if (raisedHandCount != 1) {
                  tip = TextJoiner.concat("(", raisedHandCount, ")");
               }

               if (raiseHandLiveData != null) {
                  raiseHandLiveData.setValue(tip);
               }
            }
         } else if (!me.getRaiseHandState()) {
            if (raiseHandLiveData != null) {
               raiseHandLiveData.setValue(null);
            }
         } else if (raiseHandLiveData != null) {
            raiseHandLiveData.setValue(StringUtils.safeString(me.getScreenName()));
         }

      }
   }

   /**
    * Counts meeting users with a raised hand, then for webinars adds the count from the
    * raised-hand API. A missing user list gives 0, and a missing status or API leaves only the
    * in-list count.
    */
   private int countRaisedHands() {
      int count = 0;
      CmmUserList userList = ConfInstMgr.getUserList();
      if (userList == null) {
         return count;
      } else {
         for (int i = 0; i < userList.getUserCount(); ++i) {
            CmmUser user = userList.getUserAt(i);
            if (user != null && user.getRaiseHandState()) {
               ++count;
            }
         }

         if (AudioHelper.isWebinar()) {
            // Webinar attendees' raised hands count only while raised hands are shown
            IDefaultConfStatus status = ConfInstMgr.getInstance().getDefaultConfStatus();
            if (status == null || !status.isShowRaiseHand()) {
               return count;
            }

            ZoomRaiseHandInWebinar api = ConfInstMgr.getInstance().getDefaultConfInst().getRaiseHandAPIObj();
            if (api == null) {
               return count;
            }

            count += api.getRaisedHandCount();
         }

         return count;
      }
   }

   /**
    * Returns the first in-list user with a hand up, and failing that, the first raised-hand
    * attendee from the webinar API. It returns null when the user list or the conference status is
    * missing, or when neither source yields a name. Unlike countRaisedHands, this method consults
    * the API without checking for a webinar.
    */
   @Nullable
   private String getRaiseHandUserName() {
      CmmUserList userList = ConfInstMgr.getUserList();
      if (userList == null) {
         return null;
      } else if (ConfInstMgr.getInstance().getConfStatus() == null) {
         return null;
      } else {
         for (int i = 0; i < userList.getUserCount(); ++i) {
            CmmUser user = userList.getUserAt(i);
            if (user != null && user.getRaiseHandState()) {
               return user.getScreenName();
            }
         }

         ZoomRaiseHandInWebinar api = ConfInstMgr.getInstance().getDefaultConfInst().getRaiseHandAPIObj();
         if (api == null) {
            return null;
         } else {
            List<ZoomQABuddy> hands = api.getRaisedHandAttendees();
            if (hands != null && !hands.isEmpty()) {
               ZoomQABuddy hand = hands.get(0);
               if (hand != null) {
                  return hand.getName();
               }
            }

            return null;
         }
      }
   }

   /**
    * Clears the picture-in-picture signal by writing false to the same channel that
    * PREPARE_ENTER_PICTURE_IN_PICTURE sets to true.
    */
   public void resetPictureInPictureState() {
      ZmLiveData<Boolean> enterPipLiveData = this.getLiveData(ZmConfUICmdType.PREPARE_ENTER_PICTURE_IN_PICTURE);
      if (enterPipLiveData != null) {
         enterPipLiveData.setValue(false);
      }

   }

   /** The meeting-wide state, as the main scene model keeps it. */
   @NonNull
   public CommonConfState getConfState() {
      // Without confViewModel or the main scene model, each call builds a new CommonConfState, so
      // changes made to that object are not kept by this model.
      ConfMainViewModel main = this.confViewModel == null ? null
              : (ConfMainViewModel) this.confViewModel.getConfModel(ConfMainViewModel.class.getName());
      return main != null ? main.getConfState() : new CommonConfState(this.confViewModel);
   }
}
