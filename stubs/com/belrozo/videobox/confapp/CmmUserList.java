// Stands in for the native meeting engine: the participant list of a conference instance.
package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

import java.util.List;

public class CmmUserList {
    private final int mConfInstType;

    public CmmUserList(int confInstType) {
        mConfInstType = confInstType;
    }

    public int getUserCount() {
        return StandInMeeting.get().activeUsers().size();
    }

    @Nullable
    public CmmUser getUserAt(int index) {
        List<StandInMeeting.User> users = StandInMeeting.get().activeUsers();
        if (index < 0 || index >= users.size()) {
            return null;
        }
        return new CmmUser(mConfInstType, users.get(index).nodeId);
    }

    @Nullable
    public CmmUser getMyself() {
        StandInMeeting m = StandInMeeting.get();
        return m.getMyself() == null ? null : new CmmUser(mConfInstType, m.getMyNodeId());
    }

    @Nullable
    public CmmUser getLeftUserById(long userId) {
        return StandInMeeting.get().getLeftUser(userId) == null ? null : new CmmUser(mConfInstType, userId);
    }

    /** In a two-person call, the other person (optionally only one sending video). */
    @Nullable
    public CmmUser getPeerUser(boolean videoOnly, boolean includeSilent) {
        StandInMeeting m = StandInMeeting.get();
        for (StandInMeeting.User u : m.activeUsers()) {
            if (u.nodeId == m.getMyNodeId() || (videoOnly && !u.videoSending) || (!includeSilent && u.silent)) {
                continue;
            }
            return new CmmUser(mConfInstType, u.nodeId);
        }
        return null;
    }

    public int getNDIBroadcastingUserCount() {
        return 0;
    }
}
