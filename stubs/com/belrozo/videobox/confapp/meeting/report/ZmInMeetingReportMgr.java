// Stands in for the native meeting engine's in-meeting report (reporting the meeting or a
// participant to the service): a report started from a screen is handed to the meeting, which
// keeps the count of reports started.
package com.belrozo.videobox.confapp.meeting.report;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.jni.StandInMeeting;

import us.zoom.androidlib.app.ZMActivity;

public class ZmInMeetingReportMgr {
    private static final ZmInMeetingReportMgr INSTANCE = new ZmInMeetingReportMgr();

    @NonNull
    public static ZmInMeetingReportMgr getInstance() {
        return INSTANCE;
    }

    /** Starts a report when the meeting allows reporting; a meeting that does not ignores it. */
    public void startReport(@NonNull ZMActivity activity) {
        StandInMeeting meeting = StandInMeeting.get();
        if (meeting.isOn("isReportIssueEnabled")) {
            meeting.setNumber("reportsStarted", meeting.getNumber("reportsStarted") + 1);
        }
    }
}
