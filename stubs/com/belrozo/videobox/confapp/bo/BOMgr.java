// Stands in for the native meeting engine: the breakout-room manager of the meeting (its rooms,
// the room I am in, the main session's user list, the host's assignment and requests, help asked).
package com.belrozo.videobox.confapp.bo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.CmmMasterUserList;

import java.util.ArrayList;
import java.util.List;

public class BOMgr {
    @NonNull
    final List<BOObject> mRooms = new ArrayList<>();
    @Nullable
    BOObject mMyRoom;
    @NonNull
    private final CmmMasterUserList mMasterUsers = new CmmMasterUserList();

    public boolean isInBOMeeting() {
        return mMyRoom != null;
    }

    /** The main session's participants (from a room, or in the main session itself). */
    @Nullable
    public CmmMasterUserList getMasterConfUserList() {
        return mMasterUsers;
    }

    /** In a room, a participant who is present and not waiting may take the host role. */
    public boolean canBeAssignedHost(long userId, boolean inRoom) {
        com.belrozo.videobox.conference.jni.StandInMeeting.User u =
                com.belrozo.videobox.conference.jni.StandInMeeting.get().getUser(userId);
        return u != null && !u.silent && !u.viewOnly;
    }

    /** Leaves the room I sit in for the main session; false when I sit in none. */
    public boolean leaveBO() {
        if (mMyRoom == null) {
            return false;
        }
        mMyRoom = null;
        com.belrozo.videobox.conference.jni.StandInMeeting.get().moveBreakout(false);
        return true;
    }

    /** The host opens rooms of these names (ids "1", "2"... in that order): the main session can join them. */
    public void startBO(@NonNull String... names) {
        mRooms.clear();
        for (String name : names) {
            mRooms.add(new BOObject(String.valueOf(mRooms.size() + 1), name));
        }
        com.belrozo.videobox.conference.jni.StandInMeeting.get().setOn("boOpen", true);
        sendStartRequest();
    }

    /**
     * Closes every room (host or co-host) now: everyone is told (a stop request with no time left)
     * and returns to the main session.
     */
    public boolean stopBO() {
        com.belrozo.videobox.conference.jni.StandInMeeting m = com.belrozo.videobox.conference.jni.StandInMeeting.get();
        if (!m.isOn("boOpen")) {
            return false;
        }
        m.setOn("boOpen", false);
        cancelClosing();
        m.reportBreakout(com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType.BO_STOP_REQUEST, 0);
        if (mMyRoom != null) {
            mMyRoom = null;
            m.moveBreakout(false);
        }
        return true;
    }

    // ---- the host's assignment, the start and stop requests, asking for help ------------------
    @Nullable
    String mMyAssignment;
    @Nullable
    private String mHelpRoom;
    /** Closes the rooms when the host's countdown ends. */
    @Nullable
    private android.os.Handler mClosing;

    /** The host assigns me to the room of this id; with the rooms open I am asked to join it. */
    public void assignMe(@Nullable String bid) {
        mMyAssignment = bid;
        if (com.belrozo.videobox.conference.jni.StandInMeeting.get().isOn("boOpen") && mMyRoom == null) {
            sendStartRequest();
        }
    }

    /**
     * The host's request to join reaches a participant who is not the host: the room assigned to
     * me, or none when the participants choose their rooms themselves (no request otherwise).
     */
    private void sendStartRequest() {
        com.belrozo.videobox.conference.jni.StandInMeeting m = com.belrozo.videobox.conference.jni.StandInMeeting.get();
        com.belrozo.videobox.conference.jni.StandInMeeting.User me = m.getMyself();
        com.belrozo.videobox.conference.jni.StandInMeeting.User host = m.getHost();
        if (me == null || me.host || host == null) {
            return;
        }
        BOObject room = roomOf(mMyAssignment);
        if (room != null || m.isOn("boSelfSelect")) {
            m.reportBreakout(com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType.BO_START_REQUEST,
                    new com.belrozo.videobox.conference.viewmodel.state.BoStartRequestInfo(room, host.nodeId));
        }
    }

    @Nullable
    BOObject roomOf(@Nullable String bid) {
        for (BOObject room : mRooms) {
            if (room.getBID().equals(bid)) {
                return room;
            }
        }
        return null;
    }

    /** The host closes the rooms in this many seconds: everyone is told, and the rooms close then. */
    public boolean closeRooms(int seconds) {
        com.belrozo.videobox.conference.jni.StandInMeeting m = com.belrozo.videobox.conference.jni.StandInMeeting.get();
        if (!m.isOn("boOpen")) {
            return false;
        }
        m.reportBreakout(com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType.BO_STOP_REQUEST, seconds);
        mClosing = new android.os.Handler(android.os.Looper.getMainLooper());
        mClosing.postDelayed(this::stopBO, seconds * 1000L);
        return true;
    }

    /** The host renames a room: everyone is told which room's title changed. */
    public boolean renameRoom(@NonNull String bid, @NonNull String name) {
        BOObject room = roomOf(bid);
        if (room == null) {
            return false;
        }
        room.mName = name;
        com.belrozo.videobox.conference.jni.StandInMeeting.get().reportBreakout(
                com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType.BO_ROOM_TITLE_UPDATE,
                java.util.Collections.singletonList(bid));
        return true;
    }

    /** I ask the host to come and help in my room; false when I sit in none. */
    public boolean askForHelp() {
        if (mMyRoom == null) {
            return false;
        }
        mHelpRoom = mMyRoom.getBID();
        return true;
    }

    /** The room from which the host was asked for help; null when nobody asked. */
    @Nullable
    public String getHelpRoom() {
        return mHelpRoom;
    }

    /** A fresh engine or the meeting's end: no rooms, none joined, nothing assigned or asked. */
    public void reset() {
        mRooms.clear();
        mMyRoom = null;
        mMyAssignment = null;
        mHelpRoom = null;
        cancelClosing();
    }

    private void cancelClosing() {
        if (mClosing != null) {
            mClosing.removeCallbacksAndMessages(null);
            mClosing = null;
        }
    }
}
