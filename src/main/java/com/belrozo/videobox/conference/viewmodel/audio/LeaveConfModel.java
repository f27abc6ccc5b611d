/*
 * Drives the leave-meeting flow of a conference view model. It turns leave, end, assign-host and
 * failure events into values posted on live data looked up by type, plus direct calls into the
 * default conference instance and PTAppDelegation. A leave press either records which kind of
 * leave was asked for and switches the tip to host assignment, or performs the leave and publishes
 * one LeaveCallInfo describing the outcome. assignAndLeave later hands host to the chosen user and
 * replays the recorded kind. The panel, its tag, the selected host and the assignment kind are
 * state shared across these calls, and the event hooks act only after setActive(true).
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.data.IpcData;
import com.belrozo.videobox.broadcast.model.common.ZmIntParam;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.confapp.meeting.optimize.ZMConfPListUserEventPolicy;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.jni.CmmMasterUserList;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.LeaveCallErrorInfo;
import com.belrozo.videobox.conference.viewmodel.state.LeaveCallInfo;
import com.belrozo.videobox.conference.viewmodel.state.LeaveMsgInfo;
import com.belrozo.videobox.conference.viewmodel.state.StringPairInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.LeaveMeetingUtils;
import com.belrozo.videobox.view.BaseSelectItem;
import com.belrozo.videobox.view.panel.LeaveAssignType;
import com.belrozo.videobox.view.panel.LeaveBtnAction;
import com.belrozo.videobox.view.panel.LeaveMeetingPanel;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.WrongThreadReporter;

/**
 * Leave actions read the panel, so setPanel must come first when an incoming-call invitation
 * should travel into the published LeaveCallInfo or LeaveMsgInfo.
 */
public class LeaveConfModel extends BaseConfModel {
    /**
     * Batches user-list events and reports them through userEventCallBack; it runs only between
     * setActive(true) and setActive(false).
     */
    @NonNull
    private ZMConfPListUserEventPolicy userEventPolicy = new ZMConfPListUserEventPolicy();
    /**
     * Gate for handleUICommand, onUserStatusChanged and onUserEvents: while false they return
     * false without consulting the base class.
     */
    private boolean active = false;
    /**
     * Kind of leave recorded by the first leave press when a new host can be assigned, and read
     * when ASSIGN_AND_LEAVE_BTN arrives. While it is UNKNOWN_TYPE, an assign-and-leave press
     * performs no leave step and publishes only the invitation fields.
     */
    private LeaveAssignType assignType = LeaveAssignType.UNKNOWN_TYPE;

    /**
     * Its data is copied into leave info and leave messages, but only when it is a
     * PTAppProtos.InvitationItem.
     */
    @Nullable
    private LeaveMeetingPanel<?> panel;
    @Nullable
    private String panelTag;

    /**
     * User picked in the assign-host list. selectHost unmarks the old item before storing a new
     * one. getHostCandidates drops it once that user id shows up among users who left.
     */
    @Nullable
    private SelectHostItem selectedHost;

    @Override
    public void onCleared() {
        super.onCleared();
    }
    /**
     * Forwards batched user events to refreshAssignHost. Small batches trigger an unforced refresh
     * only for event type 2. Full refreshes pass the caller's force flag, and extra-action events
     * are ignored.
     */
    @NonNull
    private ZMConfPListUserEventPolicy.CallBack userEventCallBack = new ZMConfPListUserEventPolicy.CallBack() {

        @Override
        public void onPerformExtraActionForUsers(int confInstType, int eventType) {
        }

        @Override
        public void onSmallBatchUsers(int confInstType, int eventType, @Nullable Collection<Long> userIds) {
            if (eventType == 2) {
                LeaveConfModel.this.refreshAssignHost(false);
            }
        }

        @Override
        public void onRefreshAll(boolean force) {
            LeaveConfModel.this.refreshAssignHost(force);
        }
    };

    /**
     * Broadcasts the IPC notice and then reports leave reason 1. It returns true in every case, so
     * the caller sets the end-call flag on each end press.
     */
    private boolean endMeeting() {
        ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(14, new ZmIntParam(46)));
        ConfInstMgr.getInstance().getDefaultConfInst()
                .notifyConfLeaveReason(String.valueOf(1), true);
        return true;
    }

    /**
     * Sends the IPC broadcast first. While presenting to a room, it stops the presentation and
     * returns false, so the caller does not flag the info as leaving the call.
     */
    private boolean leaveMeeting() {
        ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(14, new ZmIntParam(45)));
        if (AudioHelper.isPresentingToRoom()) {
            PTAppDelegation.getInstance().stopPresentToRoom(true);
            return false;
        }
        return true;
    }

    /**
     * Asks the app to move the meeting with the current number and password when both the context
     * and the meeting item exist, then runs leaveMeeting. Only leaveMeeting's result decides the
     * return value.
     */
    private boolean leaveAndMoveMeeting() {
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = defaultConfContext.getMeetingItem();
            if (meetingItem != null) {
                PTAppDelegation.getInstance().moveMeeting(false, meetingItem.getMeetingNumber(), meetingItem.getPassword());
            }
        }
        return leaveMeeting();
    }

    /**
     * Picks leave reason 10 for conference status 8 or 9 and reason 1 otherwise, then issues
     * conference command 57. It returns nothing, so neither caller sets the leave flag on this
     * path.
     */
    private void leaveWithCall() {
        int confStatus = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
        if (confStatus == 8 || confStatus == 9) {
            ConfInstMgr.getInstance().getDefaultConfInst()
                    .notifyConfLeaveReason(String.valueOf(10), true);
        } else {
            ConfInstMgr.getInstance().getDefaultConfInst()
                    .notifyConfLeaveReason(String.valueOf(1), true);
        }
        ConfInstMgr.getInstance().getBaseDefaultConfInst().handleConfCmd(57);
    }

    public LeaveConfModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    @NonNull
    protected String getModelName() {
        return "ZmLeaveConfModel";
    }

    /**
     * Assigns host when a selection exists, then replays the leave as ASSIGN_AND_LEAVE_BTN so the
     * kind stored in assignType is carried out, and last posts true to dismiss the tip. With no
     * selection, the leave still runs without assigning anyone.
     */
    public void assignAndLeave() {
        if (this.selectedHost != null) {
            AudioHelper.assignHost(this.selectedHost);
        }
        onLeaveBtnClick(LeaveBtnAction.ASSIGN_AND_LEAVE_BTN);
        ZmLiveData liveData = getLiveData(LeaveLiveDataType.LEAVE_TIP_DISMISS);
        if (liveData != null) {
            liveData.setValue(Boolean.valueOf(true));
        }
    }

    /**
     * After this, an assign-and-leave press performs no leave step until a new leave press records
     * a kind.
     */
    public void resetAssignment() {
        this.selectedHost = null;
        this.assignType = LeaveAssignType.UNKNOWN_TYPE;
    }

    /**
     * Null when no panel is set, when the panel has no data, or when its data is of another type.
     */
    @Nullable
    public PTAppProtos.InvitationItem getInvitationItem() {
        if (this.panel != null && this.panel.hasData()) {
            Object data = this.panel.getData();
            if (data instanceof PTAppProtos.InvitationItem) {
                return (PTAppProtos.InvitationItem) data;
            }
        }
        return null;
    }

    @Nullable
    public String getPanelTag() {
        return this.panelTag;
    }

    @Nullable
    public SelectHostItem getSelectedHost() {
        return this.selectedHost;
    }

    /**
     * Builds fresh, unselected SelectHostItem entries for each user in the master list that
     * LeaveMeetingUtils deems assignable. It returns an empty list when ConfInstMgr.getBOMgr() or
     * its master list is null. The stored selection is never among the new items, so callers must
     * re-mark it themselves.
     */
    public List<? extends BaseSelectItem> getHostCandidates() {
        ArrayList candidates = new ArrayList();
        BOMgr boMgr = ConfInstMgr.getBOMgr();
        if (boMgr == null) {
            return candidates;
        }
        CmmMasterUserList masterConfUserList = boMgr.getMasterConfUserList();
        if (masterConfUserList == null) {
            return candidates;
        }
        int userCount = masterConfUserList.getUserCount();
        // Reads as: if a host is selected and that user id is found in the left-user list, forget
        // the selection.
        if (!(this.selectedHost == null || masterConfUserList.getLeftUserById(this.selectedHost.getUserId()) == null)) {
            this.selectedHost = null;
        }
        for (int i = 0; i < userCount; i++) {
            CmmUser user = masterConfUserList.getUserAt(i);
            if (user != null && LeaveMeetingUtils.isAssignableUser(user)) {
                SelectHostItem candidate = new SelectHostItem(user);
                candidate.setSelect(false);
                candidates.add(candidate);
            }
        }
        return candidates;
    }

    @Nullable
    public LeaveMeetingPanel<?> getPanel() {
        return this.panel;
    }

    public void hideLeaveMeeting() {
        ZmLiveData liveData = getLiveData(LeaveLiveDataType.LEAVE_HIDE_LEAVE_MEETING);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    /**
     * Posts a message that hides the cancel button and carries the current invitation item, which
     * may be null.
     */
    public void showHideCancelTip() {
        ZmLiveData liveData = getLiveData(LeaveLiveDataType.LEAVE_TIP_HIDE_CANCEL_BUTTON);
        if (liveData != null) {
            LeaveMsgInfo leaveMsgInfo = new LeaveMsgInfo();
            leaveMsgInfo.setHideCancelButton(true);
            leaveMsgInfo.setInvitationItem(getInvitationItem());
            liveData.setValue(leaveMsgInfo);
        }
    }

    /**
     * Posts false on the same channel where onLeaveBtnClick posts true when it enters host
     * assignment.
     */
    public void switchToAssignHost() {
        ZmLiveData liveData = getLiveData(LeaveLiveDataType.LEAVE_TIP_SWITCH_TO_ASSIGN_HOST);
        if (liveData != null) {
            liveData.setValue(false);
        }
    }

    /**
     * Only when active and the base class declines: a CONF_CMD_STATUS_CHANGED message whose
     * CmdResult carries command 140 forces a host-list refresh and counts as handled. Any other
     * message returns false.
     */
    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message, @Nullable T data) {
        if (!this.active) {
            return false;
        }
        if (super.handleUICommand(message, data)) {
            return true;
        }
        if (message.getCmdInfo().getType() != ZmConfUICmdType.CONF_CMD_STATUS_CHANGED || !(data instanceof CmdResult) || ((CmdResult) data).getCmd() != 140) {
            return false;
        }
        refreshAssignHost(true);
        return true;
    }

    public void setSelectedHost(@Nullable SelectHostItem selectHostItem) {
        this.selectedHost = selectHostItem;
    }

    /**
     * When getLiveData returns null the request is dropped silently, as with every post in this
     * class.
     */
    private void refreshAssignHost(boolean force) {
        ZmLiveData liveData = getLiveData(LeaveLiveDataType.LEAVE_TIP_REFRESH_ASSIGN_HOST);
        if (liveData != null) {
            liveData.setValue(Boolean.valueOf(force));
        }
    }

    /**
     * When active and the base class declines, status command 1 while this user is not host calls
     * switchToAssignHost and reports the event handled.
     */
    @Override
    public boolean onUserStatusChanged(int confInstType, int cmd, long userId, int value) {
        if (!this.active) {
            return false;
        }
        if (super.onUserStatusChanged(confInstType, cmd, userId, value)) {
            return true;
        }
        if (cmd != 1 || AudioHelper.isMyselfHost()) {
            return false;
        }
        switchToAssignHost();
        return true;
    }

    /**
     * Event type 0 is swallowed as handled. Type 1 calls switchToAssignHost when no assignable
     * host remains and is handled either way. Other types return false.
     */
    @Override
    public boolean onUserEvents(int confInstType, boolean flag, int eventType, @NonNull List<UICmdWrapper> list) {
        if (!this.active) {
            return false;
        }
        if (super.onUserEvents(confInstType, flag, eventType, list)) {
            return true;
        }
        if (eventType == 0) {
            return true;
        }
        if (eventType != 1) {
            return false;
        }
        if (!LeaveMeetingUtils.hasAssignableHost()) {
            switchToAssignHost();
        }
        return true;
    }

    /**
     * Packs the three arguments into one StringPairInfo for the switch-call channel.
     */
    public void switchCall(String screenName, String urlAction, boolean isSwitchCall) {
        ZmLiveData liveData = getLiveData(LeaveLiveDataType.SWITCH_CALL);
        if (liveData != null) {
            liveData.setValue(new StringPairInfo(screenName, urlAction, isSwitchCall));
        }
    }

    /**
     * Acts only on a change, so repeated calls neither restart nor end the policy twice. The
     * callback is attached before start so that the first events reach refreshAssignHost.
     */
    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            if (active) {
                this.userEventPolicy.setmCallBack(this.userEventCallBack);
                this.userEventPolicy.start();
                return;
            }
            this.userEventPolicy.end();
        }
    }

    /** The leave tip closed: the assign-host list's user watching stops with it. */
    public void onTipDismissed() {
        setActive(false);
    }

    /**
     * getInvitationItem and onLeaveBtnClick read what is stored here. showLeaveUi does not store
     * its panel, so this call is the only way one gets here.
     */
    public void setPanel(@NonNull LeaveMeetingPanel<?> leaveMeetingPanel, @NonNull final String tag) {
        this.panel = leaveMeetingPanel;
        this.panelTag = tag;
    }

    /**
     * Uses the BO_MEETING panel type when BOUtil reports a BO meeting, or the BO controller with
     * control status 2; otherwise it uses the normal type. The panel is posted for the UI but not
     * kept here.
     */
    public void showLeaveUi(PTAppProtos.InvitationItem invitationItem) {
        LeaveMeetingPanel<PTAppProtos.InvitationItem> leaveMeetingPanel;
        if (BOUtil.isInBOMeeting() || (BOUtil.isInBOController() && BOUtil.getBOControlStatus() == 2)) {
            leaveMeetingPanel = new LeaveMeetingPanel<>(LeaveMeetingType.BO_MEETING_NEW_INCOMING_CALL_LEAVE, invitationItem);
        } else {
            leaveMeetingPanel = new LeaveMeetingPanel<>(LeaveMeetingType.NORMAL_MEETING_NEW_INCOMING_CALL_LEAVE, invitationItem);
        }
        ZmLiveData liveData = getLiveData(LeaveLiveDataType.SHOW_LEAVE_MEETING_UI);
        if (liveData != null) {
            liveData.setValue(leaveMeetingPanel);
        }
    }

    /**
     * Null is ignored and keeps the current selection. Otherwise the previous item is unmarked,
     * then the new one is marked and stored.
     */
    public void selectHost(SelectHostItem selectHostItem) {
        if (selectHostItem != null) {
            if (this.selectedHost != null) {
                this.selectedHost.setSelect(false);
            }
            selectHostItem.setSelect(true);
            this.selectedHost = selectHostItem;
        }
    }

    /**
     * Works in two stages. A plain, room, with-call or BO leave press, when LeaveMeetingUtils
     * allows a new host on leave, only records the matching assignType and posts true to switch
     * the tip to assignment. Every other press builds one LeaveCallInfo, runs the leave step and
     * publishes it.
     */
    public void onLeaveBtnClick(LeaveBtnAction leaveBtnAction) {
        if ((leaveBtnAction == LeaveBtnAction.BO_LEAVE_MEETING_BTN || leaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN || leaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_MEETING_AND_ROOM_BTN || leaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_WITH_CALL_BTN) && LeaveMeetingUtils.canAssignNewHostOnLeave()) {
            if (leaveBtnAction == LeaveBtnAction.BO_LEAVE_MEETING_BTN) {
                this.assignType = LeaveAssignType.BO_MEETING_LEAVE_TYPE;
            } else if (leaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_MEETING_AND_ROOM_BTN) {
                this.assignType = LeaveAssignType.NORMAL_MEETING_LEAVE_AND_ROOM_TYPE;
            } else if (leaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN) {
                this.assignType = LeaveAssignType.NORMAL_MEETING_LEAVE_TYPE;
            } else {
                this.assignType = LeaveAssignType.NORMAL_MEETING_LEAVE_WITH_CALL_TYPE;
            }
            ZmLiveData switchLiveData = getLiveData(LeaveLiveDataType.LEAVE_TIP_SWITCH_TO_ASSIGN_HOST);
            if (switchLiveData != null) {
                switchLiveData.setValue(true);
            }
            return;
        }
        // When the panel holds an InvitationItem, it is attached and the accept-new-incoming-call
        // flag is set on the info.
        LeaveCallInfo leaveCallInfo = new LeaveCallInfo();
        if (this.panel != null && this.panel.hasData()) {
            Object data = this.panel.getData();
            if (data instanceof PTAppProtos.InvitationItem) {
                leaveCallInfo.setInvitationItem((PTAppProtos.InvitationItem) data);
                if (leaveBtnAction == LeaveBtnAction.BO_LEAVE_BO_BTN) {
                    leaveCallInfo.setAcceptNewIncomingCall(true);
                } else {
                    leaveCallInfo.setAcceptNewIncomingCall(true);
                }
            }
        }
        // Second stage: the leave kind comes from assignType, not the button. For example, after
        // NORMAL_LEAVE_MEETING_BTN recorded NORMAL_MEETING_LEAVE_TYPE, this runs leaveMeeting and
        // sets the leave flag only if it returned true. The BO kind makes no call here and just
        // flags the leave.
        if (leaveBtnAction == LeaveBtnAction.ASSIGN_AND_LEAVE_BTN) {
            if (this.assignType == LeaveAssignType.NORMAL_MEETING_LEAVE_TYPE) {
                if (leaveMeeting()) {
                    leaveCallInfo.setLeaveCall(true);
                }
            } else if (this.assignType == LeaveAssignType.NORMAL_MEETING_LEAVE_AND_ROOM_TYPE) {
                if (leaveAndMoveMeeting()) {
                    leaveCallInfo.setLeaveCall(true);
                }
            } else if (this.assignType == LeaveAssignType.NORMAL_MEETING_LEAVE_WITH_CALL_TYPE) {
                leaveWithCall();
            } else if (this.assignType == LeaveAssignType.BO_MEETING_LEAVE_TYPE) {
                leaveCallInfo.setLeaveCall(true);
            }
        } else {
            // Direct presses also ask the UI to dismiss the tip. BO buttons pass their action
            // through in the info, and the webinar-attendees end button asks to show the tip
            // instead.
            leaveCallInfo.setDismissLeaveTip(true);
            if (leaveBtnAction == LeaveBtnAction.NORMAL_END_MEETING_BTN) {
                if (endMeeting()) {
                    leaveCallInfo.setEndCall(true);
                }
            } else if (leaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_MEETING_AND_ROOM_BTN) {
                if (leaveAndMoveMeeting()) {
                    leaveCallInfo.setLeaveCall(true);
                }
            } else if (leaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN) {
                if (leaveMeeting()) {
                    leaveCallInfo.setLeaveCall(true);
                }
            } else if (leaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_WITH_CALL_BTN) {
                leaveWithCall();
            } else if (leaveBtnAction == LeaveBtnAction.BO_LEAVE_BO_BTN || leaveBtnAction == LeaveBtnAction.BO_LEAVE_MEETING_BTN || leaveBtnAction == LeaveBtnAction.BO_LEAVE_MEETING_AND_ROOM_BTN || leaveBtnAction == LeaveBtnAction.BO_END_MEETING_BTN) {
                leaveCallInfo.setLeaveBtnAction(leaveBtnAction);
            } else if (leaveBtnAction == LeaveBtnAction.NORMAL_END_WEBINAR_ATTENDEES_BTN) {
                leaveCallInfo.setShowLeaveTip(true);
            }
        }
        ZmLiveData leaveLiveData = getLiveData(LeaveLiveDataType.LEAVE_CALL_WITH_INFO);
        if (leaveLiveData != null) {
            leaveLiveData.setValue(leaveCallInfo);
        }
    }

    /**
     * In SDK mode, code 10 reports leave reason 6 and codes 23 or 1139 report reason 29; each
     * publishes a leave and returns at once. Other codes depend on whether the conference params
     * ask for no meeting error message.
     */
    public void onConfFail(long errorCode) {
        LeaveCallInfo leaveCallInfo = new LeaveCallInfo();
        ZmLiveData leaveLiveData = getLiveData(LeaveLiveDataType.LEAVE_CALL_WITH_INFO);
        boolean confirmed = true;
        if (VideoBoxApplication.getInstance().isSDKMode()) {
            if (errorCode == 10) {
                ConfInstMgr.getInstance().getDefaultConfInst()
                        .notifyConfLeaveReason(String.valueOf(6), true);
                leaveCallInfo.setLeaveCall(true);
                if (leaveLiveData != null) {
                    leaveLiveData.setValue(leaveCallInfo);
                }
                return;
            } else if (errorCode == 23 || errorCode == 1139) {
                ConfInstMgr.getInstance().getDefaultConfInst()
                        .notifyConfLeaveReason(String.valueOf(29), true);
                leaveCallInfo.setLeaveCall(true);
                if (leaveLiveData != null) {
                    leaveLiveData.setValue(leaveCallInfo);
                }
                return;
            }
        }
        ConfParams confParams = null;
        // Params stay null when the view model or its TopTitleConfModel is missing, and a missing
        // model also logs a warning. Null params lead to the error-display branch.
        if (this.confViewModel != null) {
            TopTitleConfModel topTitleConfModel = (TopTitleConfModel) this.confViewModel.getConfModel(TopTitleConfModel.class.getName());
            if (topTitleConfModel != null) {
                confParams = topTitleConfModel.getConfParams();
            } else {
                WrongThreadReporter.logWarning("onConfFail");
            }
        }
        // Error-display branch: 16 and 62 post true on their own channels. 23 shows an error with
        // flag false unless authentication is in progress, in which case it sets the switch-call
        // check instead. Every other code shows an error with flag true.
        if (confParams == null || !confParams.isMbNoMeetingErrorMsg()) {
            if (16 == errorCode) {
                ZmLiveData tokenExpireLiveData = getLiveData(LeaveLiveDataType.CONF_CANNOT_START_TOKENEXPIRE);
                if (tokenExpireLiveData != null) {
                    tokenExpireLiveData.setValue(true);
                }
            } else if (62 == errorCode) {
                ZmLiveData dialogLiveData = getLiveData(ZmConfDialogLiveDataType.SHOW_REAL_NAME_CONFIRM_DIALOG);
                if (dialogLiveData != null) {
                    dialogLiveData.setValue(true);
                }
            } else {
                // Narrowing the long code to int keeps the low 32 bits, so only codes within int
                // range compare as written.
                int code = (int) errorCode;
                if (23 == code) {
                    if (!PTAppDelegation.getInstance().isAuthenticating()) {
                        showErrorCode(new LeaveCallErrorInfo(code, false));
                    } else {
                        PTAppDelegation.getInstance().setNeedCheckSwitchCall(true);
                    }
                } else {
                    showErrorCode(new LeaveCallErrorInfo(code, true));
                }
            }
        } else {
            // With the no-message option set, no error is shown; the mapped leave reason is
            // reported and a leave is published.
            IDefaultConfInst defaultConfInst = ConfInstMgr.getInstance().getDefaultConfInst();
            int code = (int) errorCode;
            String leaveReason = String.valueOf(ConfLeaveHelper.mapLeaveReasonCode(code));
            // The last argument is true only for error code 1. Other codes pass false, for example
            // code 16 gives reason mapLeaveReasonCode(16) with false.
            if (code != 1) {
                confirmed = false;
            }
            defaultConfInst.notifyConfLeaveReason(leaveReason, true, confirmed);
            leaveCallInfo.setLeaveCall(true);
            if (leaveLiveData != null) {
                leaveLiveData.setValue(leaveCallInfo);
            }
        }
    }

    /**
     * Posts the error info on the leave-with-error-code channel for the UI to present.
     */
    private void showErrorCode(@NonNull LeaveCallErrorInfo leaveCallErrorInfo) {
        ZmLiveData liveData = getLiveData(LeaveLiveDataType.LEAVE_WITH_ERROR_CODE);
        if (liveData != null) {
            liveData.setValue(leaveCallErrorInfo);
        }
    }
}
