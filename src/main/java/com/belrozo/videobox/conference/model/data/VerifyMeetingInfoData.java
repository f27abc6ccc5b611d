/*
 * Immutable pair of ints fixed at construction; neither is range-checked, so a value outside the
 * listed codes is stored and returned unchanged for the reader to handle.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * The answer to a real-name code check before joining: the result (1: the check was answered)
 * and the meeting's verdict on the code (0 accepted, 1 wrong code, 2 code expired, 3 and 4 no
 * further try).
 */
public class VerifyMeetingInfoData {
    private final int result;
    private final int meetingInfo;

    public VerifyMeetingInfoData(int result, int meetingInfo) {
        this.result = result;
        this.meetingInfo = meetingInfo;
    }

    public int getResult() {
        return result;
    }

    public int getMeetingInfo() {
        return meetingInfo;
    }
}
