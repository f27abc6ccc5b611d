// Stands in for the native meeting engine: the webinar Q&A component (roles, open questions).
package com.belrozo.videobox.confapp.qa;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class ZoomQAComponent {
    @Nullable
    private ZoomQAUI mUI;

    public void setZoomQAUI(@Nullable ZoomQAUI ui) {
        mUI = ui;
    }

    /** The Q&A event sink the app set (null before the meeting runs). */
    @Nullable
    public ZoomQAUI getZoomQAUI() {
        return mUI;
    }

    @Nullable
    public ZoomQABuddy getBuddyByNodeID(long nodeId) {
        return StandInMeeting.get().getUser(nodeId) == null ? null : new ZoomQABuddy(nodeId);
    }

    /** Buddy ids are the node ids written as text. */
    @Nullable
    public ZoomQABuddy getBuddyByID(@Nullable String id) {
        try {
            return id == null ? null : getBuddyByNodeID(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getOpenQuestionCount() {
        return StandInMeeting.get().getNumber("openQuestions");
    }

    private boolean isWebinar() {
        return StandInMeeting.get().isOn("isWebinar");
    }

    public boolean isWebinarHost() {
        StandInMeeting.User me = StandInMeeting.get().getMyself();
        return isWebinar() && me != null && me.host;
    }

    public boolean isWebinarPanelist() {
        StandInMeeting.User me = StandInMeeting.get().getMyself();
        return isWebinar() && me != null && !me.host && !me.viewOnly;
    }

    public boolean isWebinarAttendee() {
        StandInMeeting.User me = StandInMeeting.get().getMyself();
        return isWebinar() && me != null && me.viewOnly;
    }
}
