// Stands in for the native main-app (PT) engine's meeting helper: the start-meeting choices (video
// on, personal meeting ID), the meetings scheduled through the app (held in memory) and the meeting
// items it knows, here the stand-in engine's one meeting.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

import java.util.ArrayList;
import java.util.List;

public class MeetingHelper {
    private boolean mAlwaysMobileVideoOn;
    private boolean mAlwaysUsePMI;
    /** The meetings scheduled through the app, in the order scheduled. */
    private final List<MeetingInfoProtos.MeetingInfoProto> mScheduled = new ArrayList<>();
    private long mNextMeetingNumber = 81000000001L;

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

    /**
     * Schedules a meeting, or replaces the scheduled one with the same number: a new meeting (number
     * 0) gets the next free number. The list's listeners hear the change. Returns the stored
     * meeting.
     */
    @NonNull
    public MeetingInfoProtos.MeetingInfoProto scheduleMeeting(@NonNull MeetingInfoProtos.MeetingInfoProto meeting) {
        MeetingInfoProtos.MeetingInfoProto stored = meeting;
        if (meeting.getMeetingNumber() == 0) {
            stored = meeting.toBuilder().setMeetingNumber(mNextMeetingNumber++).build();
        }
        boolean replaced = false;
        for (int i = 0; i < mScheduled.size(); i++) {
            if (mScheduled.get(i).getMeetingNumber() == stored.getMeetingNumber()) {
                mScheduled.set(i, stored);
                replaced = true;
            }
        }
        if (!replaced) {
            mScheduled.add(stored);
        }
        ZMPTIMeetingMgr.getInstance().onMeetingListLoadDone(new ZMPTIMeetingMgr.SourceMeetingList(0, mScheduled));
        return stored;
    }

    /** The scheduled meetings. */
    @NonNull
    public List<MeetingInfoProtos.MeetingInfoProto> getMeetingList() {
        return new ArrayList<>(mScheduled);
    }
}
