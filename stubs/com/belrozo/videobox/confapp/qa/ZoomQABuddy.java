// Stands in for the native meeting engine: a participant as the Q&A (webinar) side sees it.
package com.belrozo.videobox.confapp.qa;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class ZoomQABuddy {
    private final long mNodeId;

    public ZoomQABuddy(long nodeId) {
        mNodeId = nodeId;
    }

    @Nullable
    public String getName() {
        StandInMeeting.User u = StandInMeeting.get().getUser(mNodeId);
        return u == null ? null : u.screenName;
    }
}
