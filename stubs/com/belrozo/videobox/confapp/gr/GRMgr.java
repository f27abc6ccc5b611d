// Stands in for the native meeting engine: the webinar green room (backstage). Panelists and the
// host may move there and back while the meeting has a green room.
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

    private static StandInMeeting m() {
        return StandInMeeting.get();
    }

    /** Hooks the green-room sink to the engine. */
    public void nativeInit() {
        mNativeInit = true;
    }

    public boolean isGREnable() {
        return m().isOn("isWebinar") && m().isOn("greenRoom");
    }

    public boolean isInGR() {
        return mInGR && m().isInMeeting();
    }

    private boolean isPanelistOrHost() {
        StandInMeeting.User me = m().getMyself();
        return me != null && !me.viewOnly;
    }

    public boolean canIJoinViaEntrance() {
        return isGREnable() && !isInGR() && isPanelistOrHost() && m().isInMeeting();
    }

    public boolean canILeaveViaEntrance() {
        return isGREnable() && isInGR();
    }

    public boolean joinGR() {
        if (!canIJoinViaEntrance()) {
            return false;
        }
        mInGR = true;
        return true;
    }

    public boolean leaveGR() {
        if (!isInGR()) {
            return false;
        }
        mInGR = false;
        return true;
    }

    /** The host moves everyone (panelists with me) into the green room or out of it. */
    public boolean moveAllEnterGR(boolean includeMe) {
        StandInMeeting.User me = m().getMyself();
        if (!isGREnable() || me == null || !me.host) {
            return false;
        }
        if (includeMe) {
            mInGR = true;
        }
        return true;
    }

    public boolean moveAllLeaveGR(boolean includeMe) {
        StandInMeeting.User me = m().getMyself();
        if (!isGREnable() || me == null || !me.host) {
            return false;
        }
        if (includeMe) {
            mInGR = false;
        }
        return true;
    }

    @Nullable
    public String getHostWillBeBackText() {
        return m().getText("hostWillBeBackText");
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
        return isInGR() && m().activeUsers().size() > 1;
    }
}
