package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.bo.BOObject;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.BOLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.LeaveCallInfo;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import java.util.List;

import us.zoom.androidlib.livedata.ZmLiveData;

/**
 * Breakout rooms on the meeting screen: joining the room I am asked to (or pick), asking the host
 * for help, and telling the screen when the rooms or the main session's host change.
 */
public class BOMeetingModel extends BaseConfModel {
    private boolean helpRequested;

    public BOMeetingModel(@Nullable ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmBOMeetingModel";
    }

    private <T> void post(@NonNull BOLiveDataType type, @NonNull T value) {
        ZmLiveData<T> liveData = getLiveData(type);
        if (liveData != null) {
            liveData.setValue(value);
        }
    }

    /** Joins the room I am assigned to (the first room when none is picked for me). */
    public void joinBO() {
        BOObject room = BOUtil.getMyBOMeeting(1);
        if (room == null && BOUtil.getBOObjectCount() > 0) {
            room = BOUtil.getBOObjectByIndex(0);
        }
        if (room != null) {
            joinBO(room.getBID());
        }
    }

    /** Joins the room of the given id; the screen hears of the move. */
    public void joinBO(@Nullable String bid) {
        if (BOUtil.joinBO(bid, BOUtil.isInBOMeeting() ? 1 : 0)) {
            helpRequested = false;
            post(BOLiveDataType.BO_ROOM_CHANGE, true);
        }
    }

    /** I said "not now" to joining: the request is dropped until the host asks again. */
    public void cancelJoinBO() {
        post(BOLiveDataType.PENDING_BOSTART_REQUEST, false);
    }

    /** Asks the host for help in my room (once, until I move). */
    public void requestHelp() {
        if (BOUtil.isInBOMeeting()) {
            helpRequested = true;
        }
    }

    public boolean isHelpRequested() {
        return helpRequested;
    }

    /** Re-reads the rooms (a closed room is left) and tells the screen. */
    public void refreshBOStatus() {
        BOUtil.checkBOStatus();
        if (!BOUtil.isInBOMeeting()) {
            helpRequested = false;
        }
        post(BOLiveDataType.BO_ROOM_CHANGE, BOUtil.isInBOMeeting());
    }

    /** Someone joined or left (events 0 and 1): the host or the room control may have changed. */
    public void onBOUserEvents(int eventType, @NonNull List<UICmdWrapper> events) {
        if ((eventType == 0 || eventType == 1) && !events.isEmpty()) {
            post(BOLiveDataType.MASTER_CONF_HOST_OR_BOCONTROL_CHANGED, true);
        }
    }

    /**
     * A leave button of the breakout leave panel: leaving the room goes back to the main session
     * here; leaving or ending the meeting is handed to the screen as the leave to perform.
     */
    public void handleLeaveBtnAction(@NonNull LeaveBtnAction action) {
        LeaveCallInfo leaveCallInfo = new LeaveCallInfo();
        switch (action) {
            case BO_LEAVE_BO_BTN:
                BOMgr boMgr = ConfInstMgr.getBOMgr();
                if (boMgr != null && boMgr.leaveBO()) {
                    helpRequested = false;
                    post(BOLiveDataType.BO_ROOM_CHANGE, false);
                }
                return;
            case BO_LEAVE_MEETING_BTN:
                leaveCallInfo.setLeaveCall(true);
                break;
            case BO_LEAVE_MEETING_AND_ROOM_BTN:
                leaveCallInfo.setLeaveCallWithRoom(true);
                break;
            case BO_END_MEETING_BTN:
                leaveCallInfo.setEndCall(true);
                break;
            default:
                return;
        }
        ZmLiveData<LeaveCallInfo> liveData = getLiveData(LeaveLiveDataType.LEAVE_CALL_WITH_INFO);
        if (liveData != null) {
            liveData.setValue(leaveCallInfo);
        }
    }
}
