/*
 * Holds one shared ZmJoinOrLeaveGrState. onBeginJoinOrLeaveGR resets it and marks the move begun,
 * and onJoinOrLeaveGRResult records the outcome. Each event is then sent as a UI command to
 * ConfControllerMgr's composite listener, tagged with the current meeting instance's type. Events
 * are ignored until initialize has run. isGRJoinInBack and goConfForGRjoin are the pair a caller
 * uses to reopen the meeting screen after a move that began in the background.
 */
package com.belrozo.videobox.confapp.gr;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conference.model.data.BackstageResultData;
import com.belrozo.videobox.conference.model.data.ZmBeginJoinOrLeaveInfo;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import us.zoom.androidlib.app.lifecycle.ActivityLifecycleMgr;

/**
 * Where the meeting engine reports the green room (webinar backstage): a move into or out of it
 * begins, and ends with a result. The sink keeps the move's state (ZmJoinOrLeaveGrState) and tells
 * the meeting screen through the UI commands ON_BEGIN_JOIN_LEAVE_BACKSTAGE and
 * ON_JOIN_LEAVE_BACKSTAGE_RESULT. A move that begins while no screen of the app is started waits
 * until the app comes back to the front, which then opens the meeting screen.
 */
public class CmmGREventSink {
    private static final CmmGREventSink INSTANCE = new CmmGREventSink();

    @NonNull
    private final ZmJoinOrLeaveGrState mJoinOrLeaveGrState = new ZmJoinOrLeaveGrState();
    /**
     * False until initialize runs, and both engine callbacks return early while it is false.
     */
    private boolean mInitialized;
    /**
     * Set when a move begins with no activity started. It is cleared by goConfForGRjoin, by
     * initialize, or by a later move that begins while an activity is started.
     */
    private boolean mGRJoinInBack;

    private CmmGREventSink() {
    }

    @NonNull
    public static CmmGREventSink getInstance() {
        return INSTANCE;
    }

    /** Hooks the sink to the meeting's engine: a new meeting starts with no move under way. */
    public void initialize() {
        mInitialized = true;
        mGRJoinInBack = false;
        // The reset keeps a state left from a previous meeting from being reported as a move under
        // way.
        mJoinOrLeaveGrState.reset();
    }

    @NonNull
    public ZmJoinOrLeaveGrState getJoinOrLeaveGrStateInfo() {
        return mJoinOrLeaveGrState;
    }

    /** The engine begins moving me into (join) or out of the green room. */
    public void onBeginJoinOrLeaveGR(boolean join, int reason, long sponsor) {
        if (!mInitialized) {
            return;
        }
        ZmBeginJoinOrLeaveInfo info = new ZmBeginJoinOrLeaveInfo(join, reason, sponsor);
        // The state is reset before it is filled in, so a result from an earlier move does not mix
        // with this one.
        mJoinOrLeaveGrState.reset();
        mJoinOrLeaveGrState.setJoinBackStage(join);
        mJoinOrLeaveGrState.setBeginJoinOrLeaveInfo(info);
        mJoinOrLeaveGrState.setState(ZmJoinOrLeaveGrState.State.BeginJoinOrleave);
        // Taken once when the move begins and not updated afterwards. A move that began with the
        // app in front stays false even if the app later goes to the background.
        mGRJoinInBack = !ActivityLifecycleMgr.getInstance().isAnyActivityStarted();
        sendUICommand(ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE, info);
    }

    /** The move ended: success, or failure with the engine's error code. */
    public void onJoinOrLeaveGRResult(boolean join, boolean success, int errorCode) {
        if (!mInitialized) {
            return;
        }
        BackstageResultData result = new BackstageResultData(join, success, errorCode);
        // The begin info stored earlier is kept. The join passed here is stored only inside the
        // result, while setJoinBackStage keeps the value from the begin.
        mJoinOrLeaveGrState.setMoveGrResultInfo(result);
        mJoinOrLeaveGrState.setState(success ? ZmJoinOrLeaveGrState.State.JoinOrleavedSucess
                : ZmJoinOrLeaveGrState.State.JoinOrleavedFailed);
        sendUICommand(ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT, result);
    }

    /** A move began while the app was in the background and is still under way. */
    public boolean isGRJoinInBack() {
        // Both must hold. A state back at None gives false even while the flag is still set.
        return mGRJoinInBack && mJoinOrLeaveGrState.getState() != ZmJoinOrLeaveGrState.State.None;
    }

    /** The app is back in front on this activity: the meeting screen comes up for the move. */
    public void goConfForGRjoin(@NonNull Activity activity) {
        mGRJoinInBack = false;
        Intent intent = new Intent(activity, MeetingUIHelper.getConfActivityClass());
        // REORDER_TO_FRONT brings an existing meeting screen forward instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    private <T> void sendUICommand(@NonNull ZmConfUICmdType type, @NonNull T data) {
        // The header carries the current instance's type, so listeners can tell which meeting
        // instance the command belongs to.
        int confInstType = ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType();
        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(
                new UICommandMessage<>(new ConfUIMessageHeader(confInstType, type), data));
    }
}
