/*
 * Keeps the conference's current view mode and turns conference events (status codes, command
 * results, login results) into values on live-data channels that the UI observes. handleUICommand
 * offers each command to the base model first, then routes it by command type to a private
 * handler. buildUiStatus works out which view to show from meeting and connection state, and
 * resolveViewState writes that choice back into viewMode. The deferredViewSwitch flag links
 * session readiness to the view mode: the session-ready UI refresh is held back until
 * setConfViewMode reports CONF_VIEW. Sibling models are looked up by class name on the owning view
 * model, and a missing one is reported through WrongThreadReporter.logWarning and skipped.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.LoginResult;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.state.ConfUiStatusInfo;
import com.belrozo.videobox.conference.viewmodel.state.LeaveCallErrorInfo;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.conference.viewmodel.state.StringToggleInfo;
import com.belrozo.videobox.conference.viewmodel.state.WaitJoinInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.GallerySceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.MainSceneModel;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.share.ShareAppMgr;
import com.belrozo.videobox.util.zmurl.StatusSync;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

/**
 * Implements ViewModeCallback so view-mode changes reach onViewModeChanged, which forwards only
 * SILENT_VIEW to the share model.
 */
public class ZmConfStateModel extends BaseConfModel implements ViewModeCallback {

  /**
   * Current view mode, starting at VERIFYING_MEETING_VIEW. setConfViewMode, switchConfViewMode,
   * resolveViewState and handleSilentModeChanged write it. handleSessionReady reads it, and
   * resolveViewState passes it to buildUiStatus as the fallback mode.
   */
  @NonNull
  private ZmConfViewMode viewMode = ZmConfViewMode.VERIFYING_MEETING_VIEW;
  /**
   * Set by handleSessionReady when the call is still connecting or the view is not CONF_VIEW.
   * While it is true, refreshUiWhenSessionReady returns at once. Only setConfViewMode(CONF_VIEW)
   * clears it, and it then runs the refresh.
   */
  private boolean deferredViewSwitch = false;
  /**
   * Stored and returned unchanged through setStateInfo and getStateInfo; nothing else in this
   * class reads it.
   */
  @Nullable
  private PaddingInfo stateInfo;

  public ZmConfStateModel(@NonNull ZmBaseConfViewModel viewModel) {
    super(viewModel);
  }

  @Override
  public <T> boolean handleUICommand(@NonNull UICommandMessage<T> uiCommandMessage,
      @Nullable T data) {
    // The base model gets the first chance, so any command it claims never reaches the type checks
    // below.
    if (super.handleUICommand(uiCommandMessage, data)) {
      return true;
    }

    ZmConfUICmdType type = uiCommandMessage.getCmdInfo().getType();
    // When launch parameters are ready, false is published on UPDATE_UI_STATUS, and the command
    // counts as handled even when that channel is missing.
    if (type == ZmConfUICmdType.LAUNCH_CONF_PARAM_READY) {
      ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.UPDATE_UI_STATUS);
      if (liveData != null) {
        liveData.setValue(false);
      }
      return true;
    } else if (type == ZmConfUICmdType.CONF_STATUS_CHANGED) {
      // A payload that is not an Integer is still claimed (true). An Integer takes the status
      // handler's result, so unknown codes report unhandled.
      if (data instanceof Integer) {
        return handleConfStatusChanged((int) data);
      }
      return true;
    } else if (type == ZmConfUICmdType.LOGIN_RESULT_EVENT) {
      if (data instanceof LoginResult) {
        final LoginResult data1 = (LoginResult) data;
        // The payload is unpacked into three flags so the login handler does not depend on the
        // LoginResult type.
        dispatchLoginResult(data1.isSuccess(), data1.isAuthed(), data1.getAuthRet());
      }
      return true;
    } else if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
      if (data instanceof CmdResult) {
        // Only a CmdResult payload can be handled here; any other payload leaves the command
        // unhandled (false).
        return handleCmdStatusChanged((CmdResult) data);
      }
      return false;
    }
    return false;
  }

  /**
   * Returns true for each listed status code and false for any other, so handleUICommand reports
   * unknown codes as unhandled.
   */
  private boolean handleConfStatusChanged(int status) {
    switch (status) {
      case 23:
        // handled, nothing to do
        break;
      case 13:
        notifyConfReady();
        break;
      case 14:
        // A forced silent-mode dispatch happens only when a default context exists,
        // isE2EEncMeeting holds and inSilentMode holds; otherwise nothing is published for this
        // code.
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext != null) {
          if (defaultConfContext.isE2EEncMeeting()) {
            if (defaultConfContext.inSilentMode()) {
              dispatchSilentMode(true);
            }
          }
        }
        break;
      case 15:
        // AudioHelper is told about the session before handleSessionReady runs, with the
        // application instance as its context.
        AudioHelper.onSessionReady(VideoBoxApplication.getNonNullInstance());
        handleSessionReady();
        break;
      case 16:
        // When isPairedZR holds, the paired info is cleared before the main scene is deactivated.
        if (AudioHelper.isPairedZR()) {
          PTAppDelegation.getInstance().clearPairedZRInfo();
        }
        ZmBaseConfViewModel viewModel = this.confViewModel;
        if (viewModel != null) {
          final MainSceneModel sceneModel =
              (MainSceneModel) viewModel.getConfModel(MainSceneModel.class.getName());
          if (sceneModel != null) {
            sceneModel.setActive(false);
          } else {
            WrongThreadReporter.logWarning("onConfStatusChanged");
          }
        } else {
          WrongThreadReporter.logWarning("onConfStatusChanged");
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * For a paired ZR with a meeting item, moveMeeting is sent the meeting number and password.
   * CONF_READY then gets true in every case, including when no context exists.
   */
  private void notifyConfReady() {
    IDefaultConfContext ctx = ConfInstMgr.getInstance().getDefaultConfContext();
    if (ctx != null && AudioHelper.isPairedZR()) {
      MeetingInfoProtos.MeetingInfoProto item = ctx.getMeetingItem();
      if (item != null) {
        PTAppDelegation.getInstance().moveMeeting(true, item.getMeetingNumber(), item.getPassword());
      }
    }
    ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.CONF_READY);
    if (liveData != null) {
      liveData.setValue(true);
    }
  }

  /**
   * Updates the interpretation language list and syncs status, then either defers the UI refresh
   * or runs it, and finally publishes CONF_SESSION_READY.
   */
  private void handleSessionReady() {
    InterpretationMgr interpretationObj =
        ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
    if (interpretationObj != null) {
      interpretationObj.setCustomIntrpreteLanList();
    }

    ConfInstMgr.getInstance().getDefaultConfInst().getConfLTTMgr();

    StatusSync.getInstance().syncStatus();

    // While the call is connecting, the method returns before the refresh and before
    // CONF_SESSION_READY is published. The refresh then waits for setConfViewMode(CONF_VIEW).
    if (ConfStatusManager.getInstance().isCallConnecting()) {
      deferredViewSwitch = true;
      return;
    }

    // For example, if viewMode is WAITING_JOIN_VIEW the flag is set, the refresh below returns at
    // once, and CONF_SESSION_READY is still published as true.
    if (viewMode != ZmConfViewMode.CONF_VIEW) {
      deferredViewSwitch = true;
    }

    refreshUiWhenSessionReady();

    ZmLiveData<Boolean> sessionRestoredLiveData = getLiveData(
        ZmConfLiveDataType.CONF_SESSION_READY);
    if (sessionRestoredLiveData != null) {
      sessionRestoredLiveData.setValue(true);
    }
  }

  /**
   * Does nothing while a switch is deferred. Otherwise it refreshes the app list on
   * AppSignalConfModel and then posts true on UPDATE_UI_WHEN_SESSION_READY.
   */
  private void refreshUiWhenSessionReady() {
    if (deferredViewSwitch) {
      return;
    }

    ZmBaseConfViewModel viewModel = this.confViewModel;
    if (null != viewModel) {
      AppSignalConfModel appSignalModel =
          (AppSignalConfModel) viewModel.getConfModel(AppSignalConfModel.class.getName());
      if (appSignalModel != null) {
        appSignalModel.updateConfAppList();
      }
    }

    ZmLiveData<Boolean> conUiRefreshLiveData =
        getLiveData(ZmConfLiveDataType.UPDATE_UI_WHEN_SESSION_READY);
    if (conUiRefreshLiveData != null) {
      conUiRefreshLiveData.postValue(true);
    }
  }

  /**
   * Only command 43 is handled. A result of 1 forces entry into silent mode, and any other result
   * still publishes the changed flag. For example, a result of 0 sets only
   * CONF_SILENT_MODE_CHANGED to true.
   */
  private boolean handleCmdStatusChanged(@NonNull CmdResult result) {
    switch (result.getCmd()) {
      case 43:
        dispatchSilentMode(result.getResult() == 1L);
        break;
      default:
        return false;
    }
    return true;
  }

  @Override
  public void onViewModeChanged(@NonNull ZmConfViewMode newViewMode) {
    ZmBaseConfViewModel viewModel = this.confViewModel;
    if (!(viewModel instanceof ZmConfMainViewModel)) {
      WrongThreadReporter.logWarning("onConfViewModeChanged");
      return;
    }

    ZmConfMainViewModel confViewModel = (ZmConfMainViewModel) viewModel;
    if (newViewMode == ZmConfViewMode.SILENT_VIEW) {
      ShareConfModel shareModel =
          (ShareConfModel) confViewModel.getConfModel(ShareConfModel.class.getName());
      if (shareModel == null) {
        WrongThreadReporter.logWarning("onConfViewModeChanged");
        return;
      }
      shareModel.onViewModeChanged(newViewMode);
    }
  }

  /**
   * Stores the mode, publishes it on ON_CONF_VIEW_MODE_CHANGED and, for CONF_VIEW, runs any
   * refresh deferred by handleSessionReady. This is the only caller that clears
   * deferredViewSwitch.
   */
  public void setConfViewMode(@NonNull ZmConfViewMode newViewMode) {
    this.viewMode = newViewMode;

    ZmLiveData<ZmConfViewMode> conUiRefreshLiveData = getLiveData(
        ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED);
    if (conUiRefreshLiveData != null) {
      conUiRefreshLiveData.setValue(newViewMode);
    }

    // run the deferred session-ready refresh once the conference view is shown
    if (newViewMode == ZmConfViewMode.CONF_VIEW && deferredViewSwitch) {
      deferredViewSwitch = false;
      refreshUiWhenSessionReady();
    }
  }

  /**
   * Publishes on SWITCH_CONF_VIEW_MODE instead of ON_CONF_VIEW_MODE_CHANGED and never runs the
   * deferred session-ready refresh.
   */
  public void switchConfViewMode(@NonNull ZmConfViewMode newViewMode) {
    this.viewMode = newViewMode;

    ZmLiveData<ZmConfViewMode> liveData = getLiveData(
        ZmConfLiveDataType.SWITCH_CONF_VIEW_MODE);
    if (liveData != null) {
      liveData.setValue(newViewMode);
    }
  }

  /**
   * A failed login sends leave error code 23 with false. A successful login rejoins only when
   * isAuthed holds, authRet is 0 and a context exists; for example, success with authRet 5 does
   * nothing.
   */
  private void dispatchLoginResult(boolean success, boolean isAuthed, int authRet) {
    if (success) {
      ZmBaseConfViewModel viewModel = this.confViewModel;
      if (viewModel != null) {
        LeaveConfModel sceneModel = (LeaveConfModel) viewModel.getConfModel(
            LeaveConfModel.class.getName());
        if (sceneModel != null) {
          // Signed in with the meeting's authentication: the meeting is joined again as the
          // signed-in user (same number, same screen name).
          IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
          if (isAuthed && authRet == 0 && context != null) {
            sceneModel.switchCall(context.getMyScreenName(), String.valueOf(context.getConfNumber()), false);
          }
        } else {
          WrongThreadReporter.logWarning("LOGIN_RESULT_EVENT");
        }
      }
    } else {
      LeaveCallErrorInfo errorInfo = new LeaveCallErrorInfo(23, false);
      dispatchLeaveError(errorInfo);
    }
  }

  @NonNull
  public ConfUiStatusInfo resolveViewState() {
    final ConfUiStatusInfo uiStatusInfo = buildUiStatus(this.viewMode);
    this.viewMode = uiStatusInfo.getViewMode();
    return uiStatusInfo;
  }

  @Nullable
  public PaddingInfo getStateInfo() {
    return stateInfo;
  }

  @NonNull
  public WaitJoinInfo getWaitJoinInfo() {
    WaitJoinInfo info = new WaitJoinInfo();
    IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
    if (context == null) {
      return info;
    }
    MeetingInfoProtos.MeetingInfoProto meetingItem = context.getMeetingItem();
    if (meetingItem == null) {
      return info;
    }
    info.setTopic(meetingItem.getTopic());
    ZmBaseConfViewModel viewModel = this.confViewModel;
    if (viewModel != null) {
      TopTitleConfModel topTitleModel =
          (TopTitleConfModel) viewModel.getConfModel(TopTitleConfModel.class.getName());
      if (topTitleModel != null) {
        // a custom meeting id takes precedence over the meeting number
        String customId = topTitleModel.getConfParams().getCustomMeetingId();
        if (!StringUtils.isEmptyOrNull(customId)) {
          info.setMeetingId(customId);
        } else {
          info.setMeetingId(StringUtils.formatConfNumber(meetingItem.getMeetingNumber()));
        }
      } else {
        WrongThreadReporter.logWarning("getZmWaitJoinInfo");
      }
    }
    // A REPEAT meeting hides the panel date, and also the panel time when getExtendMeetingType is
    // 1. Any other meeting type gets its start time instead.
    if (meetingItem.getType() == MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT) {
      info.setShowPanelDate(false);
      if (meetingItem.getExtendMeetingType() == 1) {
        info.setShowPanelTime(false);
      }
    } else {
      info.setStartTime(meetingItem.getStartTime());
    }

    // The webinar-waiting message wins. Otherwise the message depends on whether
    // getProgressingMeetingCount is above 0.
    if (isWebinarWaiting()) {
      info.setWaitingMessageId(R.string.zm_msg_waiting_webinear_start);
    } else {
      if (meetingItem.getProgressingMeetingCount() > 0) {
        info.setWaitingMessageId(R.string.zm_msg_waiting_for_has_in_meeting);
      } else {
        info.setWaitingMessageId(R.string.zm_msg_waiting_for_scheduler);
      }
    }

    // The scheduler panel is hidden for a waiting webinar, in SDK mode or for a login user.
    // isWebinarWaiting is evaluated a second time here.
    if (isWebinarWaiting() || VideoBoxApplication.getInstance().isSDKMode()
        || context.isLoginUser()) {
      info.setShowPanelForScheduler(false);
    }
    return info;
  }

  /**
   * True only for a webinar viewed through ConfInstMgr.isViewOnly whose meeting wait status is 3;
   * a missing context or item gives false.
   */
  private boolean isWebinarWaiting() {
    IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
    if (context == null) {
      return false;
    }
    MeetingInfoProtos.MeetingInfoProto meetingItem = context.getMeetingItem();
    if (meetingItem == null) {
      return false;
    }
    int waitStatus = meetingItem.getMeetingWaitStatus();
    if (context.isWebinar() && ConfInstMgr.isViewOnly()
        && waitStatus == 3) {
      return true;
    }
    return false;
  }

  /**
   * Chooses the first matching branch: silent, then present-room, then in-meeting and not
   * connecting. If none match, viewMode stays as it is, but the scene updates at the end still
   * run.
   */
  public void handleSilentModeChanged() {
    boolean inSilentMode = AudioHelper.isInSilentMode();
    boolean inPresentRoomMode = AudioHelper.isInPresentRoomMode();
    boolean isE2ECall = false;
    IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
    if (defaultConfContext != null) {
      isE2ECall = defaultConfContext.isE2EEncMeeting();
    }

    int confStatus = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
    ZmBaseConfViewModel viewModel = this.confViewModel;
    if (viewModel == null) {
      return;
    }
    TopTitleConfModel topTitleConfModel =
        (TopTitleConfModel) viewModel.getConfModel(TopTitleConfModel.class.getName());
    ZmLiveData<ZmConfViewMode> switchConfViewModeLiveData =
        getLiveData(ZmConfLiveDataType.SWITCH_CONF_VIEW_MODE);
    SceneConfModel sceneConfModel =
        (SceneConfModel) viewModel.getConfModel(SceneConfModel.class.getName());
    // For an isE2EEncMeeting call, silent mode counts only when the conference status is 14 or 15;
    // otherwise silent mode alone is enough. For example, an E2E call in silent mode with status
    // 13 falls through to the present-room check.
    if ((isE2ECall
        && (confStatus == 14
        || confStatus == 15)
        && inSilentMode)
        || (!isE2ECall
        && inSilentMode)) {
      if (topTitleConfModel != null) {
        topTitleConfModel.showToolbar(false);
      } else {
        WrongThreadReporter.logWarning("handleCmdConfSilentModeChanged");
      }

      LeaveConfModel leaveConfModel =
          (LeaveConfModel) viewModel.getConfModel(LeaveConfModel.class.getName());
      if (leaveConfModel != null) {
        leaveConfModel.hideLeaveMeeting();
      } else {
        WrongThreadReporter.logWarning("handleCmdConfSilentModeChanged");
      }

      if (sceneConfModel != null) {
        sceneConfModel.onEnterSilentMode();
      }

      // Set before publishing, so SWITCH_CONF_VIEW_MODE and the field carry the same mode.
      viewMode = ZmConfViewMode.SILENT_VIEW;
      if (switchConfViewModeLiveData != null) {
        switchConfViewModeLiveData.setValue(viewMode);
      }
    } else if (inPresentRoomMode) {
      // This branch skips the warning when TopTitleConfModel is missing, unlike the silent branch,
      // and does not notify SceneConfModel.
      if (topTitleConfModel != null) {
        topTitleConfModel.showToolbar(false);
      }

      LeaveConfModel leaveConfModel =
          (LeaveConfModel) viewModel.getConfModel(LeaveConfModel.class.getName());
      if (leaveConfModel != null) {
        leaveConfModel.hideLeaveMeeting();
      } else {
        WrongThreadReporter.logWarning("handleCmdConfSilentModeChanged");
      }

      viewMode = ZmConfViewMode.PRESENT_ROOM_LAYER;
      if (switchConfViewModeLiveData != null) {
        switchConfViewModeLiveData.setValue(viewMode);
      }
    } else if (!ConfStatusManager.getInstance().isCallConnecting() && ConfInstMgr.isInMeeting()) {
      viewMode = ZmConfViewMode.CONF_VIEW;
      if (switchConfViewModeLiveData != null) {
        switchConfViewModeLiveData.setValue(viewMode);
      }

      ConfMainViewModel confMainViewModel =
          (ConfMainViewModel) viewModel.getConfModel(ConfMainViewModel.class.getName());
      if (confMainViewModel != null) {
        confMainViewModel.applyPendingScene();
      } else {
        WrongThreadReporter.logWarning("handleCmdConfSilentModeChanged");
      }
    }

    // Runs after every branch, including when none matched, so both the silent-scene post and
    // updateScenes happen on each call.
    final ConfMainViewModel confMainViewModel =
        (ConfMainViewModel) viewModel.getConfModel(ConfMainViewModel.class.getName());
    if (confMainViewModel != null) {
      confMainViewModel.postSilentSceneChanged();
    }

    if (sceneConfModel != null) {
      sceneConfModel.updateScenes();
    }
  }

  /**
   * Needs both the view model and ConfMainViewModel and returns after a warning if either is
   * missing. initScene runs before the silent state is read from getConfState.
   */
  public void handleConfSessionReady() {
    ZmBaseConfViewModel viewModel = this.confViewModel;
    if (viewModel == null) {
      WrongThreadReporter.logWarning("handleConfSessionReady");
      return;
    }

    ConfMainViewModel conMainViewModel =
        (ConfMainViewModel) viewModel.getConfModel(ConfMainViewModel.class.getName());
    if (conMainViewModel == null) {
      WrongThreadReporter.logWarning("handleConfSessionReady");
      return;
    }

    conMainViewModel.initScene();

    boolean inSilentMode = conMainViewModel.getConfState().isInSilentMode();

    StringToggleInfo inviteButton = new StringToggleInfo();
    // shouldShowReadyTips also fills the toggle's enabled state and label, so the toggle is
    // complete before CONF_SESSION_READY_UI receives it.
    inviteButton.setSelected(shouldShowReadyTips(inviteButton, inSilentMode));
    ZmLiveData<StringToggleInfo> liveData =
        getLiveData(ZmConfLiveDataType.CONF_SESSION_READY_UI);
    if (liveData != null) {
      liveData.setValue(inviteButton);
    }

    // The gallery model is notified last, after the ready UI toggle has been published.
    GallerySceneModel galleryVideoModel =
        (GallerySceneModel) viewModel.getConfModel(GallerySceneModel.class.getName());
    if (galleryVideoModel == null) {
      WrongThreadReporter.logWarning("handleConfSessionReady");
      return;
    } else {
      galleryVideoModel.onConfSessionReady();
    }
  }

  @Override
  @NonNull
  protected String getModelName() {
    return "ZmConfStateModel";
  }

  public void setStateInfo(@Nullable PaddingInfo stateInfo) {
    this.stateInfo = stateInfo;
  }

  /**
   * Reasons 1 and 3 publish true on FOREVER_LEAVE_WITH_NORMAL. Reason 7 sends error code 1, reason
   * 8 sends 50, and any other reason sends -1 on LEAVE_WITH_ERROR_CODE.
   */
  public void handleAskToLeave(int reason) {
    LeaveCallErrorInfo errorInfo = new LeaveCallErrorInfo();
    switch (reason) {
      case 1:
      case 3:
        ZmLiveData<Boolean> asktoLeaveLiveData =
            getLiveData(LeaveLiveDataType.FOREVER_LEAVE_WITH_NORMAL);
        // With no channel, the method returns after a warning and publishes nothing.
        if (asktoLeaveLiveData == null) {
          WrongThreadReporter.logWarning("handleOnPTAskToLeave");
          return;
        } else {
          asktoLeaveLiveData.setValue(true);
        }
        break;
      case 7:
        errorInfo.setErrorCode(1);
        dispatchLeaveError(errorInfo);
        break;
      case 8:
        errorInfo.setErrorCode(50);
        dispatchLeaveError(errorInfo);
        break;
      default:
        errorInfo.setErrorCode(-1);
        dispatchLeaveError(errorInfo);
        break;
    }
  }

  /**
   * Returns false when the context or the default conference status is missing. The toggle is
   * enabled only when ConfInstMgr.getUserCount(true) is below 2, no call is connecting and
   * getOrginalHost holds.
   */
  private boolean shouldShowReadyTips(@NonNull StringToggleInfo toggleInfo,
      boolean inSilentMode) {
    IDefaultConfContext settingContext =
        ConfInstMgr.getInstance().getDefaultConfContext();
    if (settingContext == null) {
      return false;
    }
    if (ConfInstMgr.getInstance().getDefaultConfStatus() == null) {
      return false;
    }

    if (ConfInstMgr.getUserCount(true) < 2 && !ConfStatusManager.getInstance().isCallConnecting()
        && settingContext.getOrginalHost()) {
      toggleInfo.setEnabled(true);
      String on1BuddyName = settingContext.get1On1BuddyScreeName();
      boolean isInstantMeeting = settingContext.isInstantMeeting();
      // The label is the buddy name, even when empty. A non-empty name returns true even in silent
      // mode.
      toggleInfo.setLabel(on1BuddyName);
      if (!StringUtils.isEmptyOrNull(on1BuddyName)) {
        return true;
      } else {
        boolean isInviteDisabled = false;
        ZmBaseConfViewModel viewModel = this.confViewModel;
        if (viewModel != null) {
          TopTitleConfModel topTitleModel =
              (TopTitleConfModel) viewModel.getConfModel(TopTitleConfModel.class.getName());
          if (topTitleModel != null) {
            isInviteDisabled = topTitleModel.getConfParams().isInviteDisabled();
          } else {
            WrongThreadReporter.logWarning("showConfReadyTips");
          }
        }
        // For example, an instant meeting with invites allowed and no silent mode gives true; if
        // any one of these fails, the result is false.
        return isInstantMeeting && !isInviteDisabled && !inSilentMode;
      }
    }
    return false;
  }

  /**
   * With force set, entering silent mode (true) is published on CONF_ENTER_SILENT_MODE before the
   * changed flag. The changed flag is always true.
   */
  private void dispatchSilentMode(boolean force) {
    if (force) {
      ZmLiveData<Boolean> liveData =
          getLiveData(ZmConfLiveDataType.CONF_ENTER_SILENT_MODE);
      if (liveData != null) {
        liveData.setValue(true);
      }
    }

    ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.CONF_SILENT_MODE_CHANGED);
    if (liveData == null) {
      return;
    }
    liveData.setValue(true);
  }

  private void dispatchLeaveError(@NonNull LeaveCallErrorInfo errorInfo) {
    // Every leave error in this class goes out through this one LEAVE_WITH_ERROR_CODE channel.
    ZmLiveData<LeaveCallErrorInfo> asktoLeaveLiveData =
        getLiveData(LeaveLiveDataType.LEAVE_WITH_ERROR_CODE);
    if (asktoLeaveLiveData != null) {
      asktoLeaveLiveData.setValue(errorInfo);
    }
  }

  @NonNull
  private ConfUiStatusInfo buildUiStatus(@NonNull ZmConfViewMode defaultViewMode) {
    final ConfUiStatusInfo uiStatusInfo = new ConfUiStatusInfo();

    if (ConfInstMgr.isInMeeting()) {
      uiStatusInfo.setShowConnecting(false);
      uiStatusInfo.setShowRejoin(false);
      if (ConfStatusManager.getInstance().isCallConnecting()) {
        uiStatusInfo.setViewMode(ZmConfViewMode.CALL_CONNECTING_VIEW);
        return uiStatusInfo;
      }

      if (AudioHelper.isInSilentMode()) {
        uiStatusInfo.setViewMode(ZmConfViewMode.SILENT_VIEW);
        return uiStatusInfo;
      }

      if (AudioHelper.isInPresentRoomMode()) {
        uiStatusInfo.setViewMode(ZmConfViewMode.PRESENT_ROOM_LAYER);
        return uiStatusInfo;
      }

      CmmUser myself = ConfInstMgr.getMyself();
      if (myself == null) {
        uiStatusInfo.setViewMode(defaultViewMode);
        return uiStatusInfo;
      }

      ConfAppProtos.CmmAudioStatus audioStatusObj = myself.getAudioStatusObj();
      if (audioStatusObj != null) {
        // The audio-muted flag is set only when an audio status object exists; video counts as
        // muted unless isMyVideoStarted.
        uiStatusInfo.setAudioMuted(audioStatusObj.getIsMuted());
      }
      uiStatusInfo.setVideoMuted(!(ConfDataHelper.getInstance().isMyVideoStarted()));
      uiStatusInfo.setViewMode(ZmConfViewMode.CONF_VIEW);
      return uiStatusInfo;

    }

    // Outside a meeting, the connecting flag is set first and silent mode wins over everything
    // that follows.
    uiStatusInfo.setShowConnecting(true);
    if (AudioHelper.isInSilentMode()) {
      uiStatusInfo.setViewMode(ZmConfViewMode.SILENT_VIEW);
      return uiStatusInfo;
    }

    IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
    IConfContext confContext = ConfInstMgr.getInstance().getConfContext();
    // Either context missing leaves the caller's fallback mode and no rejoin or BoUiStatusInfo.
    if (defaultConfContext == null || confContext == null) {
      uiStatusInfo.setViewMode(defaultViewMode);
      return uiStatusInfo;
    }
    boolean isDialOutMeeting = defaultConfContext.isDirectStart();
    int launchReason = defaultConfContext.getLaunchReason();
    // Reasons 7 and 8 swap the connecting flag for rejoin messages, while 10 and 11 attach a
    // BoUiStatusInfo. The view-mode choice below still runs afterwards.
    if (launchReason == 7) {
      uiStatusInfo.setShowConnecting(false);
      uiStatusInfo.setShowRejoin(true);
      uiStatusInfo.setRejoinMsgTitleId(R.string.zm_webinar_msg_host_change_you_to_panelist);
      uiStatusInfo.setRejoinMsgMessageId(R.string.zm_webinar_msg_connecting_as_panelist);
    } else if (launchReason == 8) {
      uiStatusInfo.setShowConnecting(false);
      uiStatusInfo.setShowRejoin(true);
      uiStatusInfo.setRejoinMsgTitleId(R.string.zm_webinar_msg_host_change_you_to_attendee);
      uiStatusInfo.setRejoinMsgMessageId(R.string.zm_webinar_msg_connecting_as_attendee);
    } else if (launchReason == 10) {
      ConfUiStatusInfo.BoUiStatusInfo boUiStatusInfo = new ConfUiStatusInfo.BoUiStatusInfo();
      boUiStatusInfo.setShown(true);
      boUiStatusInfo.setStatusCode(defaultConfContext.getBOJoinReason());
      uiStatusInfo.setBoUiStatusInfo(boUiStatusInfo);
    } else if (launchReason == 11) {
      ConfUiStatusInfo.BoUiStatusInfo boUiStatusInfo = new ConfUiStatusInfo.BoUiStatusInfo();
      boUiStatusInfo.setShown(false);
      boUiStatusInfo.setStatusCode(0);
      uiStatusInfo.setBoUiStatusInfo(boUiStatusInfo);
    }

    // The first branch is taken for isDirectStart or any launch reason other than 2, 3 and 4. For
    // example, reason 5 goes here, and reason 3 without isDirectStart goes to the else branch.
    if (isDialOutMeeting
        || (launchReason != 2
        && launchReason != 4
        && launchReason != 3)) {
      // When connected: a call with reason 1 gets CALL_CONNECTING_VIEW, and status 8 or 9 gets
      // WAITING_JOIN_VIEW. Reason 1 then chooses by whether getConfNumber is above 0, and other
      // reasons show CONF_VIEW only while reconnecting.
      if (ConfStatusManager.getInstance().isConfConnected()) {
        int status = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context != null && context.isCall() && launchReason == 1) {
          uiStatusInfo.setViewMode(ZmConfViewMode.CALL_CONNECTING_VIEW);
          uiStatusInfo.setShowConnecting(false);
        } else if (status == 8
            || status == 9) {
          uiStatusInfo.setViewMode(ZmConfViewMode.WAITING_JOIN_VIEW);
        } else {
          if (launchReason == 1) {
            if (defaultConfContext.getConfNumber() > 0) {
              uiStatusInfo.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
            } else {
              uiStatusInfo.setViewMode(ZmConfViewMode.CONF_VIEW);
            }

          } else {
            if (ConfStatusManager.getInstance().isReconnecting()) {
              uiStatusInfo.setViewMode(ZmConfViewMode.CONF_VIEW);
            } else {
              uiStatusInfo.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
            }
          }
        }
      } else {
        uiStatusInfo.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
      }
    } else {
      // A non-call with status 3, 4 or 5 is verified first. For example, reason 2, connected,
      // non-call, status 8 skips that check, matches 8 and gets WAITING_JOIN_VIEW.
      if (ConfStatusManager.getInstance().isConfConnected()) {
        int status = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context != null && !context.isCall()
            && (status == 3 || status == 4 || status == 5)) {
          uiStatusInfo.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
        } else if (status != 8 && status != 9) {
          uiStatusInfo.setViewMode(ZmConfViewMode.CONF_VIEW);
        } else {
          uiStatusInfo.setViewMode(ZmConfViewMode.WAITING_JOIN_VIEW);
        }
      } else {
        uiStatusInfo.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
      }
    }
    return uiStatusInfo;
  }
}
