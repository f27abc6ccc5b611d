// Stands in for the native meeting engine: the webinar green room (backstage). Panelists (while
// the host lets them) and the host may move there and back while the meeting has a green room;
// each move of mine is reported to the green-room sink (begun, then done).
package com.belrozo.videobox.confapp.gr;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class GRMgr {
    private static final GRMgr INSTANCE = new GRMgr();

    private boolean mInGR;
    private boolean mNativeInit;
    private int mGuidePromptCount;

    @NonNull
    public static GRMgr getInstance() {
        return INSTANCE;
    }

    private static StandInMeeting meeting() {
        return StandInMeeting.get();
    }

    /** Hooks the green-room sink to the engine. */
    public void nativeInit() {
        mNativeInit = true;
    }

    public boolean isGREnable() {
        return meeting().isOn("isWebinar") && meeting().isOn("greenRoom");
    }

    public boolean isInGR() {
        return mInGR && meeting().isInMeeting();
    }

    private boolean isPanelistOrHost() {
        StandInMeeting.User me = meeting().getMyself();
        return me != null && !me.viewOnly;
    }

    /** Hosts and co-hosts always; panelists while the host lets them move freely (command 217). */
    private boolean mayUseEntrance() {
        StandInMeeting.User me = meeting().getMyself();
        return me != null && (me.host || me.coHost || !meeting().isOn("grEntranceClosed"));
    }

    public boolean canIJoinViaEntrance() {
        return isGREnable() && !isInGR() && isPanelistOrHost() && meeting().isInMeeting() && mayUseEntrance();
    }

    public boolean canILeaveViaEntrance() {
        return isGREnable() && isInGR() && mayUseEntrance();
    }

    public boolean joinGR() {
        if (!canIJoinViaEntrance()) {
            return false;
        }
        move(true, 0, meeting().getMyNodeId());
        return true;
    }

    public boolean leaveGR() {
        if (!isInGR()) {
            return false;
        }
        move(false, 0, meeting().getMyNodeId());
        return true;
    }

    /** Moves me in or out; reason 0 my own move, 1 the host moved everyone (the sponsor). */
    private void move(boolean join, int reason, long sponsor) {
        CmmGREventSink.getInstance().onBeginJoinOrLeaveGR(join, reason, sponsor);
        mInGR = join;
        CmmGREventSink.getInstance().onJoinOrLeaveGRResult(join, true, 0);
    }

    /** The host moves everyone (panelists with me) into the green room or out of it. */
    public boolean moveAllEnterGR(boolean includeMe) {
        StandInMeeting.User me = meeting().getMyself();
        if (!isGREnable() || me == null || !me.host) {
            return false;
        }
        if (includeMe && !mInGR) {
            move(true, 1, me.nodeId);
        }
        return true;
    }

    public boolean moveAllLeaveGR(boolean includeMe) {
        StandInMeeting.User me = meeting().getMyself();
        if (!isGREnable() || me == null || !me.host) {
            return false;
        }
        if (includeMe && mInGR) {
            move(false, 1, me.nodeId);
        }
        return true;
    }

    @Nullable
    public String getHostWillBeBackText() {
        return meeting().getText("hostWillBeBackText");
    }

    public boolean needPromptGreenRoomGuide() {
        return isGREnable() && mGuidePromptCount < 3;
    }

    public void increaseGreenRoomGuidePromptCount() {
        mGuidePromptCount++;
    }

    public boolean needShowBackstageGuide() {
        return isInGR() && mGuidePromptCount == 0;
    }

    public boolean needShowJoinBackstageTip() {
        return canIJoinViaEntrance();
    }

    public boolean needShowJoinWebinarTip() {
        return canILeaveViaEntrance();
    }

    public boolean needShowAttendeesAreWaitingTip() {
        return isInGR() && meeting().activeUsers().size() > 1;
    }
}
