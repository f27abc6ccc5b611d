/*
 * Thin static forwarders into MeetingTrack with no state or checks. The action code passes through
 * unchanged, so any rule on its range belongs to MeetingTrack.
 */
package com.belrozo.videobox.tracking;

/**
 * The meeting toolbar's analytics events, fired through MeetingTrack: a toolbar action (the
 * caller's code, e.g. 76/77 for the camera flipped to the front/back) goes out as an in-meeting
 * video action with the current video orientation; showing the join-audio prompt is the in-meeting
 * audio event with sub 5.
 */
public class ZmEventTracker {

    public static void trackAction(int action) {
        MeetingTrack.trackIntOption19(action);
    }

    public static void trackShowJoinAudio() {
        MeetingTrack.trackOption4and5();
    }
}
