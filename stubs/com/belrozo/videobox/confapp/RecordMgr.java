// Stands in for the native meeting engine: the meeting's recording (host or co-host starts it).
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class RecordMgr {
    private final int mConfInstType;

    public RecordMgr(int confInstType) {
        mConfInstType = confInstType;
    }

    /**
     * Whether the recording is mine: I started it, or I am host or co-host, who run the meeting's
     * cloud recording together.
     */
    public boolean isRecordingInProgress() {
        StandInMeeting m = StandInMeeting.get();
        return m.isRecording() && (m.getRecorderId() == m.getMyNodeId() || m.canControlRecord());
    }

    /** Whether anyone records this meeting. */
    public boolean theMeetingisBeingRecording() {
        return StandInMeeting.get().isRecording();
    }

    public boolean isCMRPaused() {
        return StandInMeeting.get().isRecordPaused();
    }

    /** Someone records and I have not yet agreed to the recording notice. */
    public boolean needPromptRecordingDisclaimer() {
        StandInMeeting m = StandInMeeting.get();
        return m.isRecording() && !m.isOn("recordingDisclaimerAgreed");
    }

    /** I agree to the recording notice (staying in the recorded meeting). */
    public void agreeRecordingDisclaimer() {
        StandInMeeting.get().setOn("recordingDisclaimerAgreed", true);
    }

    /** Stops the recording (host or co-host); false when nothing is recorded. */
    public boolean stopRecord() {
        return StandInMeeting.get().canControlRecord() && StandInMeeting.get().stopRecord();
    }
}
