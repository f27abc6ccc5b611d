// Stands in for the native meeting engine: the main session's participants seen from a breakout room.
package com.belrozo.videobox.conference.jni;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;

import java.util.List;

public class CmmMasterUserList {
    public int getUserCount() {
        return StandInMeeting.get().activeUsers().size();
    }

    @Nullable
    public CmmUser getUserAt(int index) {
        List<StandInMeeting.User> users = StandInMeeting.get().activeUsers();
        return index >= 0 && index < users.size() ? new CmmUser(2, users.get(index).nodeId) : null;
    }

    /** A participant of the main session who has left it, or null. */
    @Nullable
    public CmmUser getLeftUserById(long userId) {
        return StandInMeeting.get().getLeftUser(userId) == null ? null : new CmmUser(2, userId);
    }
}
