/*
 * Coordinates the conference screen while a move into or out of backstage runs, using a coarse
 * `State` plus a bit set of `UIState` flags. Lifecycle callbacks move it forward: start, create,
 * destroy, create-timeout and join/leave end. On success, the conference activity shows
 * `GreenRoomTransformActivity` and is recreated. Once the new UI reports created, the stored
 * result is dispatched once and everything resets. After each change, the listener is told to hide
 * the joining/leaving UI whenever `needHideJoinOrLeavingUI` holds.
 */
package com.belrozo.videobox.confapp.gr;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.belrozo.videobox.GreenRoomTransformActivity;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.audio.WaitingLeaveMgr;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.model.data.BackstageResultData;
import com.belrozo.videobox.conference.model.data.ZmBeginJoinOrLeaveInfo;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.lifecycle.ActivityLifecycleMgr;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class ZmJoinOrLeaveGrState {
    public static final long RECREATE_TIME_OUT = 3000;
    private static final String TAG = "ZmJoinOrLeaveGrState";
    private boolean isJoinBackStage;
    @NonNull
    private State mState = State.None;
    /**
     * Holds `UIState` bits. Flags are added with `|=` and are only cleared by assigning
     * `UIState.None`.
     */
    private int mUIState = UIState.None;
    /**
     * Set when a recreate is retried after a timeout. A second timeout during that retry is then
     * taken as success, not as another timeout.
     */
    private boolean mTryRecreateInTimeout = false;
    @NonNull
    private BackstageResultData mMoveGrResultInfo = new BackstageResultData();
    @Nullable
    private ZmBeginJoinOrLeaveInfo mBeginJoinOrLeaveInfo = null;

    @Nullable
    private IJoingOrLeaveStateListener mJoingOrLeaveStateListener = null;

    public enum State {
        None,
        BeginJoinOrleave,
        JoinOrleavedSucess,
        JoinOrleavedFailed
    }

    // Bit flags tracking the conference UI while it is recreated for joining or leaving.
    public static class UIState {
        private static final int None = 0x00000000;
        private static final int ShowingBeginJoinOrleave = 0x00000001;
        /**
         * Means a recreate is already requested or under way; it stops a second `recreate` call.
         */
        private static final int Recreating = 1 << 1;
        private static final int Recreated = 1 << 2;
        /**
         * Raised by the first create timeout. It makes the UI hide and makes the next start retry
         * the recreate.
         */
        private static final int RecreateTimeOut = 1 << 3;
        /**
         * Set when success arrives with no conference activity alive. It forces
         * `needHideJoinOrLeavingUI` to true.
         */
        private static final int NOT_KEEP = 1 << 4;

    }

    /**
     * An active activity takes the normal start path. An inactive one is recreated on success only
     * if the transform screen was already shown and no recreate is pending. With the showing flag
     * clear, nothing happens, whether or not `GreenRoomTransformActivity` exists.
     */
    public void onConfUIReceiveJoinOrLeaveEnd(@NonNull ZMActivity activity) {
        if (activity.isActive()) {
            onConfUIStarted(activity);
        } else {
            if (mState == State.JoinOrleavedSucess) {
                Activity activity2 = ActivityLifecycleMgr.getInstance().getActivityByClassName(GreenRoomTransformActivity.class.getName());
                if (null == activity2 && ((mUIState & UIState.ShowingBeginJoinOrleave) == 0)) {
                    return;
                }
                if (((mUIState & UIState.ShowingBeginJoinOrleave) == UIState.ShowingBeginJoinOrleave) &&
                        ((mUIState & UIState.Recreating) == 0)) {
                    mUIState |= UIState.Recreating;
                    recreate(activity);
                }
            } else if (mState == State.JoinOrleavedFailed) {
                mState = State.None;
                mUIState = UIState.None;
                onStateOrUIStateChanged();
            }
        }
    }

    /**
     * On success with no conference activity found, pre-setting `Recreating` means a later start
     * won't call `recreate` again.
     */
    public void setState(@NonNull State mState) {
        this.mState = mState;
        if (mState == State.JoinOrleavedSucess) {
            Activity activity = ActivityLifecycleMgr.getInstance().getActivityByClassName(MeetingUIHelper.getConfActivityClass().getName());
            if (null == activity) {
                mUIState |= UIState.Recreating;
                mUIState |= UIState.NOT_KEEP;
            }
        } else if (mState == State.JoinOrleavedFailed || mState == State.BeginJoinOrleave) {
            // Failure or a fresh begin drops any pending leave event tasks.
            WaitingLeaveMgr.getInstance().setEventTasks(null);
        }
        onStateOrUIStateChanged();
    }

    /**
     * Order matters: show the transform screen, then request a recreate, then act on the outcome.
     * On success the first start leaves 0x3 (`ShowingBeginJoinOrleave` plus `Recreating`) and
     * recreates. The recreated activity's `onConfUICreated` adds `Recreated` (0x7). The following
     * start then dispatches the result and resets to `None`.
     */
    public void onConfUIStarted(@NonNull Activity activity) {
        if (mState == State.None) {
            WaitingLeaveMgr.getInstance().setEventTasks(null);
        } else if (mState == State.BeginJoinOrleave) {
            // Only from an empty UI state, so the transform screen is launched once per begin.
            // Missing begin info is reported with the current state dump.
            if (mUIState == UIState.None) {
                mUIState |= UIState.ShowingBeginJoinOrleave;
                if (mBeginJoinOrLeaveInfo != null) {
                    GreenRoomTransformActivity.start(activity, mBeginJoinOrLeaveInfo);
                } else {
                    WrongThreadReporter.onThrowable(new IllegalStateException("JoinOrLeaveGrStateInfo=" + toString()));
                }
            }
        } else if (mState == State.JoinOrleavedSucess) {
            if ((mUIState & UIState.ShowingBeginJoinOrleave) == 0) {
                if (mBeginJoinOrLeaveInfo != null) {
                    GreenRoomTransformActivity.start(activity, mBeginJoinOrLeaveInfo);
                }
                mUIState |= UIState.ShowingBeginJoinOrleave;
            }
            if ((mUIState & UIState.Recreating) == 0) {
                mUIState |= UIState.Recreating;
                recreate(activity);
            }

            // Checked after the recreate request above, so it only finishes once a previous
            // recreate has already completed.
            if ((mUIState & UIState.Recreated) == UIState.Recreated) {
                WaitingLeaveMgr.getInstance().setEventTasks(null);
                checkGrResult();
                mUIState = UIState.None;
                mState = State.None;
                onStateOrUIStateChanged();
            } else if ((mUIState & UIState.RecreateTimeOut) == UIState.RecreateTimeOut) {
                mUIState |= UIState.Recreating;
                mTryRecreateInTimeout = true;
                recreate(activity);
            }
        } else if (mState == State.JoinOrleavedFailed) {
            mState = State.None;
            mUIState = UIState.None;
            onStateOrUIStateChanged();
        }
    }

    /**
     * On success, a destroy is treated as a recreate in progress. The retry mark is cleared, so a
     * later timeout counts as a fresh timeout.
     */
    public void onConfUIDestroyed() {
        if (mState == State.JoinOrleavedSucess) {
            mTryRecreateInTimeout = false;
            mUIState |= UIState.Recreating;
        }
    }

    public void onConfUICreated() {
        if (mState == State.JoinOrleavedSucess) {
            mTryRecreateInTimeout = false;
            mUIState |= UIState.Recreated;
            onStateOrUIStateChanged();
        }
    }

    /**
     * The first timeout only flags `RecreateTimeOut`. A timeout while a retry is marked is
     * accepted as recreated.
     */
    public void onConfUICreateTimeOut() {
        if (mState == State.JoinOrleavedSucess) {
            if (mTryRecreateInTimeout) {
                mTryRecreateInTimeout = false;
                mUIState |= UIState.Recreated;
                onStateOrUIStateChanged();
            } else {
                mUIState |= UIState.RecreateTimeOut;
                onStateOrUIStateChanged();
            }
        }
    }

    /**
     * Each state change funnels here. The listener may therefore be called repeatedly while the
     * hide condition stays true.
     */
    private void onStateOrUIStateChanged() {
        if (mJoingOrLeaveStateListener != null && needHideJoinOrLeavingUI()) {
            mJoingOrLeaveStateListener.onHideJoinOrLeavingUI();
        }
    }

    /**
     * Example: success with `mUIState` 0x3 gives false, so the UI stays. Adding `Recreated` (0x7)
     * or `RecreateTimeOut` (0xB) gives true. `None` and failure always give true.
     */
    public boolean needHideJoinOrLeavingUI() {
        return mState == State.JoinOrleavedFailed || mState == State.None ||
                (mUIState & UIState.Recreated) == UIState.Recreated ||
                (mUIState & UIState.RecreateTimeOut) == UIState.RecreateTimeOut ||
                (mState == State.JoinOrleavedSucess && (mUIState & UIState.NOT_KEEP) == UIState.NOT_KEEP);
    }

    public boolean isNoneUIState() {
        return mUIState == UIState.None;
    }

    public void setMoveGrResultInfo(@NonNull BackstageResultData moveGrResultInfo) {
        mMoveGrResultInfo.copyFrom(moveGrResultInfo);
    }

    public void setBeginJoinOrLeaveInfo(@NonNull ZmBeginJoinOrLeaveInfo beginJoinOrLeaveInfo) {
        this.mBeginJoinOrLeaveInfo = beginJoinOrLeaveInfo;
    }

    public void setJoinBackStage(boolean isJoinBackStage) {
        this.isJoinBackStage = isJoinBackStage;
    }

    public boolean isJoinBackStage() {
        return isJoinBackStage;
    }

    /**
     * Because the state becomes `None`, the listener is always told to hide here when set.
     */
    public void reset() {
        mTryRecreateInTimeout = false;
        mState = State.None;
        mUIState = UIState.None;
        mMoveGrResultInfo.reset();
        mBeginJoinOrLeaveInfo = null;
        onStateOrUIStateChanged();
    }

    /**
     * Sends the result at most once per result until `reset` clears the handled flag. It is
     * delivered as a backstage-result UI command tagged with the current conference instance type.
     */
    public void checkGrResult() {

        if (mMoveGrResultInfo.isHandled()) {
            return;
        }
        mMoveGrResultInfo.setHandled(true);

        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(new
                UICommandMessage(new
                ConfUIMessageHeader(ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType(),
                ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT),
                mMoveGrResultInfo));
    }

    public interface IJoingOrLeaveStateListener {
        void onHideJoinOrLeavingUI();
    }

    public void setJoingOrLeaveStateListener(@Nullable IJoingOrLeaveStateListener joingOrLeaveStateListener) {
        mJoingOrLeaveStateListener = joingOrLeaveStateListener;
    }

    @Nullable
    public ZmBeginJoinOrLeaveInfo getBeginJoinOrLeaveInfo() {
        return mBeginJoinOrLeaveInfo;
    }

    @NonNull
    public State getState() {
        return mState;
    }

    @NonNull
    @Override
    public String toString() {
        // Used in the state dump reported when begin info is missing.
        return "JoinOrLeaveGrStateInfo{" +
                "isJoinBackStage=" + isJoinBackStage +
                ", mState=" + mState.name() +
                ", mUIState=" + mUIState +
                ", mMoveGrResultInfo=" + mMoveGrResultInfo.toString() +
                ", mTryRecreateInTimeout=" + mTryRecreateInTimeout +
                ", mBeginJoinOrLeaveInfo=" + (mBeginJoinOrLeaveInfo == null ? "" : mBeginJoinOrLeaveInfo.toString()) +
                '}';
    }

    public interface IJoinOrLeaveGr {
        void onBeforeConfUIRecreate();
    }

    /**
     * Lets the activity prepare through `IJoinOrLeaveGr` before recreating. An activity without it
     * is reported but still recreated. Exceptions from `recreate` are reported, not rethrown, so
     * the flags set by callers stay as they are.
     */
    private void recreate(@NonNull Activity activity) {
        if (activity instanceof IJoinOrLeaveGr) {
            ((IJoinOrLeaveGr) activity).onBeforeConfUIRecreate();
        } else {
            WrongThreadReporter.onThrowable(new ClassCastException("recreate activity=" + activity));
        }
        try {
            activity.recreate();
        } catch (Exception e) {
            WrongThreadReporter.onThrowable(e);
        }
    }
}
