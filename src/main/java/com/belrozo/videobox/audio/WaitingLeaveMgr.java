/*
 * Keeps the state of leaving the green room after a wait: a leaving flag, the remaining wait time
 * and a countdown timer. startLeaveCountdown posts a UI command and counts down in one-second
 * ticks. When the time runs out it posts the command again and calls leaveGR. The first
 * getInstance registers the instance with ConfStatusManager, whose release clears only the leaving
 * flag.
 */
package com.belrozo.videobox.audio;

import android.os.CountDownTimer;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.gr.ZmJoinOrLeaveGrState;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.server.ConfModeHelper;

import us.zoom.androidlib.util.EventTaskManager;

public class WaitingLeaveMgr implements ConfResourceReleaser {
    private static WaitingLeaveMgr instance = new WaitingLeaveMgr();

    @Nullable
    private EventTaskManager eventTasks;

    @Nullable
    private CountDownTimer leaveTimer;

    private boolean leaving = false;

    /**
     * Remaining wait in milliseconds; each tick refreshes it and the end of the countdown sets it
     * to 0.
     */
    private long waitMillis = 0;

    private WaitingLeaveMgr() {
        // Runs during class initialisation, so first use of this class also loads
        // ConfStatusManager.
        ConfStatusManager.getInstance().addResourceListener(this);
    }

   public static WaitingLeaveMgr getInstance() {
        return instance;
    }

    public long getWaitMillis() {
        return waitMillis;
    }

    public boolean isLeaving() {
        return leaving;
    }

    /** Saved view state is not restored while the green room is being left. */
    public boolean canRestoreState() {
        return !leaving;
    }

    public boolean isJoinOrLeaveNotSucceeded() {
        // True for every state other than JoinOrleavedSucess.
        return CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().getState()
                != ZmJoinOrLeaveGrState.State.JoinOrleavedSucess;
    }

    @Override
    public void releaseConfResource() {
        leaving = false;
    }

    @Nullable
    public EventTaskManager getEventTasks() {
        return eventTasks;
    }

    public void setEventTasks(@Nullable EventTaskManager eventTasks) {
        this.eventTasks = eventTasks;
        ConfModeHelper.log("setEventTasks eventTasks=" + eventTasks);
    }

    public void setLeaving(boolean leaving) {
        this.leaving = leaving;
    }

    public void startLeaveCountdown(int confId, long waitMillis) {
        // When waiting-leave is disabled, no message is sent and any earlier countdown keeps
        // running.
        if (AudioHelper.isWaitingLeaveGrDisabled()) {
            return;
        }
        this.waitMillis = waitMillis;
        UICommandMessage message = new UICommandMessage(new ConfUIMessageHeader(confId,
                ZmConfUICmdType.ON_WAITING_LEAVE_GR_CHANGED), null);
        // Sent before the timer starts, so listeners can read the new getWaitMillis value at once.
        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(message);
        // Cancelling keeps a single countdown, and a second call restarts the wait with the new
        // length. Example: 5000 ms gives ticks near 5000, 4000, 3000, 2000 and 1000 ms remaining.
        // onFinish then sets the wait to 0, posts the message again and leaves the green room.
        if (leaveTimer != null) {
            leaveTimer.cancel();
        }
        leaveTimer = new CountDownTimer(waitMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                WaitingLeaveMgr.this.waitMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                WaitingLeaveMgr.this.waitMillis = 0;
                UICommandMessage message = new UICommandMessage(new ConfUIMessageHeader(confId,
                        ZmConfUICmdType.ON_WAITING_LEAVE_GR_CHANGED), null);
                ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(message);
                GRMgr.getInstance().leaveGR();
            }
        };
        leaveTimer.start();
    }
}
