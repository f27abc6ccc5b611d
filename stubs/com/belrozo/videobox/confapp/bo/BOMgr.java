// Stands in for the native meeting engine: the breakout-room manager of the meeting (its rooms,
// the room I am in, the main session's user list).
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

    /** While I sit in a room, the main session's participants. */
    @Nullable
    public CmmMasterUserList getMasterConfUserList() {
        return mMyRoom == null ? null : mMasterUsers;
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
        return true;
    }

    /** The host opens rooms of these names (ids "1", "2"... in that order): the main session can join them. */
    public void startBO(@NonNull String... names) {
        mRooms.clear();
        for (String name : names) {
            mRooms.add(new BOObject(String.valueOf(mRooms.size() + 1), name));
        }
        com.belrozo.videobox.conference.jni.StandInMeeting.get().setOn("boOpen", true);
    }

    /** Closes every room (host or co-host); everyone returns to the main session. */
    public boolean stopBO() {
        com.belrozo.videobox.conference.jni.StandInMeeting m = com.belrozo.videobox.conference.jni.StandInMeeting.get();
        if (!m.isOn("boOpen")) {
            return false;
        }
        m.setOn("boOpen", false);
        mMyRoom = null;
        return true;
    }
}
