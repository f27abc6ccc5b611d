// Stands in for the native meeting engine: live transcription (captions) of the meeting.
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class CmmConfLTTMgr {
    /** Asks the engine whether the host turned manual captions on; it replies by state. */
    public boolean onMeetingManualCaptionStatusChange() {
        return StandInMeeting.get().isOn("manualCaption");
    }

    /** The host turns live transcription on; false when it is on already. */
    public boolean startLiveTranscription() {
        StandInMeeting m = StandInMeeting.get();
        if (m.isOn("liveTranscription")) {
            return false;
        }
        m.setOn("liveTranscription", true);
        return true;
    }
}
