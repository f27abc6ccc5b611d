package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.audio.VideoStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.ConfCallHelper;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.jni.StandInMeeting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The meeting core as the app's start joins it to the engine: a meeting joined through the app's
 * own join path, the engine's events changing the app's state, and the leave ending it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCoreTest {
    @Test
    public void joinedMeetingFollowsTheEnginesEventsUntilItIsLeft() {
        Activity home = AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        Application app = RuntimeEnvironment.getApplication();
        ConfCallHelper.getInstance().setSwitch("https://example.invalid/j/1", "Left over");

        PreMeetingUtils.joinMeetingById(home, 987654321L, null, "pw", null, null, false, null);
        StandInMeeting meeting = StandInMeeting.get();
        assertTrue(meeting.isInMeeting());
        assertEquals(987654321L, ConfInstMgr.getInstance().getDefaultConfContext().getConfNumber());
        // The engine's "launch parameters ready" readied the meeting's parts: nothing is pending.
        assertNull(ConfCallHelper.getInstance().getUrlAction());

        // My camera through the app's video session: the engine's video event reaches the status.
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        assertTrue(video.startMyVideo(0));
        assertTrue(VideoStatusMgr.getInstance().isSending());
        assertTrue(video.stopMyVideo(0));
        assertFalse(VideoStatusMgr.getInstance().isSending());

        shadowOf(app).clearNextStartedActivities();
        ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
        assertFalse(meeting.isInMeeting());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingEndMessageActivity.class.getName(), started.getComponent().getClassName());
    }
}
