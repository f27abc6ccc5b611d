// Stands in for the native meeting engine: raised hands of the meeting's attendees.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.conference.jni.StandInMeeting;

import java.util.ArrayList;
import java.util.List;

public class ZoomRaiseHandInWebinar {
    @NonNull
    public List<ZoomQABuddy> getRaisedHandAttendees() {
        List<ZoomQABuddy> list = new ArrayList<>();
        for (StandInMeeting.User u : StandInMeeting.get().activeUsers()) {
            if (u.raisedHand) {
                list.add(new ZoomQABuddy(u.nodeId));
            }
        }
        return list;
    }

    public int getRaisedHandCount() {
        return getRaisedHandAttendees().size();
    }
}
