/*
 * Turns the engine's breakout-room commands into posts on the breakout live data, and carries out
 * the screen's room actions through BOUtil and BOMgr. UI commands come in through handleUICommand.
 * A close request while in a room starts a countdown on the main-thread handler that ticks once a
 * second; it stays single because every new start, every room move and onCleared clears it first.
 * The helpRequested flag is set only by a successful help request and is cleared by every move: a
 * join, a leave, or a refresh that finds me in no room. All posts go through getLiveData, so
 * nothing reaches the screen once the model is cleared.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.bo.BOObject;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.BOLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.BoStartRequestInfo;
import com.belrozo.videobox.conference.viewmodel.state.LeaveCallInfo;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.livedata.ZmLiveData;

/**
 * Breakout rooms on the meeting screen: the host's request to join (a room, or one I pick) and to
 * close the rooms (counted down each second while I sit in a room), rooms renamed, joining, asking
 * the host for help, and telling the screen when the rooms or the main session's host change.
 */
public class BOMeetingModel extends BaseConfModel {
    private boolean helpRequested;
    @NonNull
    private final Handler countdownHandler = new Handler(Looper.getMainLooper());

    public BOMeetingModel(@Nullable ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmBOMeetingModel";
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> msg, @Nullable T data) {
        // Each branch checks the payload's type as well as the command's type, so a command with
        // an unexpected payload falls through and returns false.
        ZmConfUICmdType type = msg.getCmdInfo().getType();
        if (type == ZmConfUICmdType.BO_START_REQUEST && data instanceof BoStartRequestInfo) {
            post(BOLiveDataType.BO_START_REQUEST, (BoStartRequestInfo) data);
            return true;
        } else if (type == ZmConfUICmdType.BO_ROOM_TITLE_UPDATE && data instanceof List) {
            // The ids of the rooms whose title changed.
            post(BOLiveDataType.BO_ROOM_TITLE_UPDATE, (List<?>) data);
            return true;
        } else if (type == ZmConfUICmdType.BO_STOP_REQUEST && data instanceof Integer) {
            post(BOLiveDataType.BO_STOP_REQUEST, (Integer) data);
            // In a room, the text countdown runs. Outside one, only a value of 0 has any further
            // effect.
            if (BOUtil.isInBOMeeting()) {
                countDown((Integer) data);
            } else if ((Integer) data == 0) {
                // The rooms are closed now: the room control changed.
                post(BOLiveDataType.MASTER_CONF_HOST_OR_BOCONTROL_CHANGED, true);
            }
            return true;
        } else if (type == ZmConfUICmdType.CONF_STATUS_CHANGED && data instanceof Integer
                && ((Integer) data == 20 || (Integer) data == 21)) {
            // I moved into (20) or out of (21) a room; the other models see the status too.
            countdownHandler.removeCallbacksAndMessages(null);
            refreshBOStatus();
        }
        // Status changes also reach this line, so they are never reported as consumed.
        return false;
    }

    /** Posts the time left ("m:ss") now and each second until it is 0:00. */
    private void countDown(final int seconds) {
        // Any earlier chain is cleared first, so a second close request restarts the count instead
        // of running two at once. Example: 75 posts "1:15", then "1:14" a second later, and so on
        // down to "0:00", after which no tick is scheduled.
        countdownHandler.removeCallbacksAndMessages(null);
        ZmLiveData<String> liveData = getLiveData(ZmConfLiveDataType.BO_COUNT_DOWN);
        if (liveData != null) {
            liveData.setValue(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        }
        if (seconds > 0) {
            // Each tick schedules the next one with one second less, and the chain ends at 0.
            countdownHandler.postDelayed(() -> countDown(seconds - 1), 1000);
        }
    }

    @Override
    public void onCleared() {
        // The pending tick is removed before the base marks the model cleared. Without this, the
        // ticks would keep scheduling themselves until zero even though their posts are dropped.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onCleared();
    }

    /** The room I sit in, as the one-id list the room channel carries (empty when in none). */
    @NonNull
    private static List<String> myRoom() {
        BOObject room = BOUtil.isInBOMeeting() ? BOUtil.getMyBOMeeting(3) : null;
        return room == null ? Collections.<String>emptyList() : Collections.singletonList(room.getBID());
    }

    private <T> void post(@NonNull BOLiveDataType type, @NonNull T value) {
        // The live data is null once the model is cleared or has no view model, and then the value
        // is silently dropped.
        ZmLiveData<T> liveData = getLiveData(type);
        if (liveData != null) {
            liveData.setValue(value);
        }
    }

    /** Joins the room I am assigned to (the first room when none is picked for me). */
    public void joinBO() {
        // When nothing is assigned to me, the room at index 0 is used. With no rooms at all,
        // nothing happens.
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
            post(BOLiveDataType.BO_ROOM_CHANGE, myRoom());
        }
    }

    /** I said "not now" to joining: the request stays pending, for the join button. */
    public void cancelJoinBO() {
        // Only the pending flag is posted; nothing is sent to the engine.
        post(BOLiveDataType.PENDING_BOSTART_REQUEST, true);
    }

    /** Asks the host for help in my room (once, until I move); the help button goes. */
    public void requestHelp() {
        BOMgr boMgr = ConfInstMgr.getBOMgr();
        // The flag and the button update follow only a successful askForHelp. With no BOMgr, or
        // when the request fails, nothing changes.
        if (boMgr != null && boMgr.askForHelp()) {
            helpRequested = true;
            ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.UPDATE_BO_BUTTON);
            if (liveData != null) {
                liveData.setValue(true);
            }
        }
    }

    public boolean isHelpRequested() {
        return helpRequested;
    }

    /** Re-reads the rooms (a closed room is left) and tells the screen. */
    public void refreshBOStatus() {
        // checkBOStatus runs first so that isInBOMeeting and myRoom below read the refreshed
        // state.
        BOUtil.checkBOStatus();
        if (!BOUtil.isInBOMeeting()) {
            helpRequested = false;
        }
        post(BOLiveDataType.BO_ROOM_CHANGE, myRoom());
    }

    /** Someone joined or left (events 0 and 1): the host or the room control may have changed. */
    public void onBOUserEvents(int eventType, @NonNull List<UICmdWrapper> events) {
        // Other event types, and empty batches, post nothing.
        if ((eventType == 0 || eventType == 1) && !events.isEmpty()) {
            post(BOLiveDataType.MASTER_CONF_HOST_OR_BOCONTROL_CHANGED, true);
        }
    }

    /**
     * A leave button of the breakout leave panel: leaving the room goes back to the main session
     * here; leaving or ending the meeting is handed to the screen as the leave to perform.
     */
    public void handleLeaveBtnAction(@NonNull LeaveBtnAction action) {
        // Built before the switch, but only the three meeting-leave or end cases fill it and post
        // it.
        LeaveCallInfo leaveCallInfo = new LeaveCallInfo();
        switch (action) {
            case BO_LEAVE_BO_BTN:
                BOMgr boMgr = ConfInstMgr.getBOMgr();
                // Leaving the room is done here and never posts leave info. A failed leave changes
                // nothing.
                if (boMgr != null && boMgr.leaveBO()) {
                    helpRequested = false;
                    post(BOLiveDataType.BO_ROOM_CHANGE, myRoom());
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
            // Any other action returns without posting.
            default:
                return;
        }
        // Exactly one flag of the info is set on this path, the one that matches the button.
        ZmLiveData<LeaveCallInfo> liveData = getLiveData(LeaveLiveDataType.LEAVE_CALL_WITH_INFO);
        if (liveData != null) {
            liveData.setValue(leaveCallInfo);
        }
    }
}
