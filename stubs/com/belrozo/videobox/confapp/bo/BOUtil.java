// Stands in for the native meeting engine: breakout-room queries. The stand-in meeting opens no
// rooms unless the host opens some (features "boOpen" and rooms named in BOMgr).
package com.belrozo.videobox.confapp.bo;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.jni.confinst.ZmDefaultConfInst;

public class BOUtil {
    private BOUtil() {
    }

    private static BOMgr mgr() {
        BOMgr mgr = ZmDefaultConfInst.getDefaultConfInst().getBOMgr();
        return mgr != null ? mgr : new BOMgr();
    }

    public static boolean isInBOMeeting() {
        return mgr().isInBOMeeting();
    }

    /** The host (and co-hosts) control the rooms. */
    public static boolean isInBOController() {
        StandInMeeting.User me = StandInMeeting.get().getMyself();
        return me != null && (me.host || me.coHost) && !mgr().mRooms.isEmpty();
    }

    /** 1 rooms not started, 2 started. */
    public static int getBOControlStatus() {
        return StandInMeeting.get().isOn("boOpen") ? 2 : 1;
    }

    public static int getBOObjectCount() {
        return mgr().mRooms.size();
    }

    @Nullable
    public static BOObject getBOObjectByIndex(int index) {
        return index >= 0 && index < mgr().mRooms.size() ? mgr().mRooms.get(index) : null;
    }

    /** My room: the one I sit in; for type 1, before I join, the one the host assigned me. */
    @Nullable
    public static BOObject getMyBOMeeting(int type) {
        BOMgr mgr = mgr();
        return mgr.mMyRoom != null || type != 1 ? mgr.mMyRoom : mgr.roomOf(mgr.mMyAssignment);
    }

    @Nullable
    public static String getMyBOMeetingName(int type) {
        BOObject room = mgr().mMyRoom;
        return room == null ? null : room.getMeetingName();
    }

    @Nullable
    public static String getBOMeetingNameByBid(@Nullable String bid) {
        for (BOObject room : mgr().mRooms) {
            if (room.getBID().equals(bid)) {
                return room.getMeetingName();
            }
        }
        return null;
    }

    @Nullable
    public static CmmUser getBOHostUser() {
        StandInMeeting.User host = StandInMeeting.get().getHost();
        return host == null ? null : new CmmUser(1, host.nodeId);
    }

    public static boolean isCanSelectBO() {
        return StandInMeeting.get().isOn("boSelfSelect");
    }

    public static boolean isBackToMainSessionEnabled() {
        return StandInMeeting.get().isOn("boBackToMain");
    }

    public static boolean isBOJoinButtonNeedShow() {
        return getBOControlStatus() == 2 && !isInBOMeeting() && !mgr().mRooms.isEmpty();
    }

    public static boolean isHostInThisBoMeeting() {
        StandInMeeting.User me = StandInMeeting.get().getMyself();
        return isInBOMeeting() && me != null && me.host;
    }

    public static boolean isLaunchReasonByBO() {
        return ZmDefaultConfInst.getDefaultConfInst().getConfContext() != null
                && ZmDefaultConfInst.getDefaultConfInst().getConfContext().getLaunchReason() == 11;
    }

    /** Re-reads the room state: a room I was in that no longer exists is left. */
    public static void checkBOStatus() {
        BOMgr mgr = mgr();
        if (mgr.mMyRoom != null && !mgr.mRooms.contains(mgr.mMyRoom)) {
            mgr.mMyRoom = null;
        }
    }

    /** Joins a room by id (1 when moving from another room); false for an unknown room. */
    public static boolean joinBO(@Nullable String bid, int from) {
        BOMgr mgr = mgr();
        for (BOObject room : mgr.mRooms) {
            if (room.getBID().equals(bid) && room != mgr.mMyRoom) {
                mgr.mMyRoom = room;
                StandInMeeting.get().moveBreakout(true);
                return true;
            }
        }
        return false;
    }

    /** Asks the host to be put in a room; only possible for a room that exists. */
    public static boolean sendWantJoinThisBORequest(@Nullable String bid) {
        return getBOMeetingNameByBid(bid) != null;
    }
}
