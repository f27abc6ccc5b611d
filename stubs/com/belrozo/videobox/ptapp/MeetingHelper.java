// Stands in for the native main-app (PT) engine's meeting helper: the start-meeting choices (video
// on, personal meeting ID) and the meeting items it knows, here the stand-in engine's one meeting.
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class MeetingHelper {
    private boolean mAlwaysMobileVideoOn;
    private boolean mAlwaysUsePMI;

    public boolean alwaysMobileVideoOn() {
        return mAlwaysMobileVideoOn;
    }

    public void setAlwaysMobileVideoOn(boolean on) {
        mAlwaysMobileVideoOn = on;
    }

    public boolean usePMIByDefault() {
        return mAlwaysUsePMI;
    }

    public void setAlwaysUsePMI(boolean use) {
        mAlwaysUsePMI = use;
    }

    /** The meeting with this number, or null when the engine knows none. */
    @Nullable
    public MeetingInfoProtos.MeetingInfoProto getMeetingItemByNumber(long meetingNumber) {
        StandInMeeting meeting = StandInMeeting.get();
        if (meetingNumber == 0 || meeting.getMeetingNumber() != meetingNumber) {
            return null;
        }
        MeetingInfoProtos.MeetingInfoProto.Builder builder = MeetingInfoProtos.MeetingInfoProto.newBuilder()
                .setMeetingNumber(meetingNumber)
                .setType(MeetingInfoProtos.MeetingInfoProto.MeetingType.NORMAL)
                .setCanJoinBeforeHost(meeting.isOn("joinBeforeHost"));
        if (meeting.getTopic() != null) {
            builder.setTopic(meeting.getTopic());
        }
        if (meeting.getPassword() != null) {
            builder.setPassword(meeting.getPassword());
        }
        return builder.build();
    }
}
