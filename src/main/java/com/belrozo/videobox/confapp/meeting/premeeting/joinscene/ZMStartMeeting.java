/*
 * doStart calls startOrJoinConference with the meeting number, no screen name or password, and the
 * start flag true. The inherited startConfrence opens the screen only on 0.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.joinscene;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;

/**
 * Starts one of my scheduled meetings (its number; the id names the meeting item).
 */
public class ZMStartMeeting extends ZMJoinScene {

    private final long meetingNo;

    public ZMStartMeeting(long meetingNo, @Nullable String id) {
        this.meetingNo = meetingNo;
    }

    @Override
    protected int doStart() {
        return PTApp.getInstance().startOrJoinConference(meetingNo, null, null, true);
    }
}
