/*
 * All the work happens in the constructor, which takes one of three paths in priority order: this
 * item's meeting already active, some other call active, or none. Only the last path asks the
 * engine to join, through ZMJoinById. The first two only open the meeting screen with a wrapper.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.joinscene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMSwitchCallConfIntentWrapper;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Joins a scheduled meeting by its link, minding the meeting already running: the same meeting
 * brings its screen back; another one opens the meeting screen to ask whether to switch; with no
 * meeting running the link's meeting (else the item's number) is joined.
 */
public class ZmCheckExistingCall {

    public ZmCheckExistingCall(@NonNull ZMActivity activity, @NonNull ScheduledMeetingItem item,
            @Nullable String linkToJoin) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        // A missing profile gives an empty screen name rather than null.
        String screenName = profile == null ? "" : profile.getUserName();
        if (PreMeetingUtils.isInActiveMeeting(item)) {
            PreMeetingUtils.startConfIntent(activity, new ZMConfIntentWrapper());
        } else if (PTApp.getInstance().hasActiveCall()) {
            PreMeetingUtils.startConfIntent(activity,
                    new ZMSwitchCallConfIntentWrapper(screenName, linkToJoin, false, false));
        } else {
            // A link that yields no number gives 0, and the scheduled item's own number is used
            // instead.
            long meetingNo = numberOfLink(linkToJoin);
            new ZMJoinById(meetingNo != 0 ? meetingNo : item.getMeetingNo(), screenName, item.getPassword(),
                    null, null, null).startConfrence(activity);
        }
    }

    /** The meeting number a join link names after "/j/", 0 when none. */
    private static long numberOfLink(@Nullable String link) {
        if (link == null || !PTApp.getInstance().isValidJoinMeetingLink(link)) {
            return 0;
        }
        // Takes the text after the first "/j/". For example, a tail "/j/8123456789?pwd=x" leaves
        // "8123456789?pwd=x", the digit scan stops at '?', and the result is 8123456789.
        String rest = link.substring(link.indexOf("/j/") + 3);
        int end = 0;
        while (end < rest.length() && Character.isDigit(rest.charAt(end))) {
            end++;
        }
        // Text after "/j/" that does not start with a digit gives 0.
        return end == 0 ? 0 : Long.parseLong(rest.substring(0, end));
    }
}
