/*
 * Drives a StandInMeeting through join and leave to check what the app does after a meeting ends
 * when ConfCallHelper holds a queued join link, an invitation, both, or nothing. Each test queues
 * its request while the meeting runs and then clears the record of started activities, so only
 * screens opened by the leave remain. It then calls leave and inspects the started intents and the
 * meeting state. The setup order matters: StandInMeeting is reset before get so no meeting state
 * carries over from an earlier test, and the meeting is prepared before it is joined.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.JoinByURLActivity;
import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.confapp.ConfCallHelper;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.IncomingCallManager;
import com.belrozo.videobox.ptapp.PTAppProtos;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The call waiting for the running meeting to end: a join link or an accepted invitation. */
@RunWith(RobolectricTestRunner.class)
public class PendingCallTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * The link queued for switching; the first test expects it to reach Mainboard's URL actions
     * unchanged.
     */
    private static final String LINK = "https://example.invalid/j/1234567890";
    private StandInMeeting meeting;

    @Before
    public void startAppInAMeeting() {
        AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(987654321L, "Weekly sync", "pw", "Alice");
        // Joining readies the meeting's parts: the pending-call helper among them.
        meeting.join();
    }

    /** The screens started since the last clear, oldest first. */
    private static List<String> startedScreens(Application app) {
        // Inserting each name at index 0 reverses the order in which the shadow hands intents
        // back. The loop drains the shadow's record, so a second call returns an empty list.
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            names.add(0, intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void linkWaitingForTheMeetingIsJoinedUnderTheGivenNameOnceItEnds() {
        // The link is queued together with the screen name to join under while the meeting is
        // still running.
        ConfCallHelper.getInstance().setSwitch(LINK, "Alice B.");
        Application app = RuntimeEnvironment.getApplication();
        // Cleared after queuing, so the next started activity can only come from the leave.
        shadowOf(app).clearNextStartedActivities();

        // Leaving hands the link on: the first activity started is JoinByURLActivity. The helper's
        // URL action is then expected to be null, so the queued link is used once.
        meeting.leave();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JoinByURLActivity.class.getName(), started.getComponent().getClassName());
        assertNull(ConfCallHelper.getInstance().getUrlAction());

        // Creating JoinByURLActivity from the started intent carries the link on. The link is
        // expected as the newest of Mainboard's URL actions, and the meeting's own screen name
        // becomes the one given to setSwitch.
        Robolectric.buildActivity(JoinByURLActivity.class, started).create();
        assertEquals(LINK, Mainboard.getMainboard().getUrlActions().get(Mainboard.getMainboard().getUrlActions().size() - 1));
        assertEquals("Alice B.", meeting.getMyself().screenName);
    }

    @Test
    public void invitationWinsOverALinkAndIsJoinedWhenTheMeetingEnds() {
        // The invitation is registered with IncomingCallManager and set on ConfCallHelper before
        // the link is queued, so both are pending when the meeting ends.
        PTAppProtos.InvitationItem invite = PTAppProtos.InvitationItem.newBuilder()
                .setMeetingNumber(555000111L).setFromUserScreenName("Bob").setGroupName("Design").build();
        IncomingCallManager.getInstance().onInvitationReceived(invite);
        ConfCallHelper.getInstance().setInvitation(invite);
        ConfCallHelper.getInstance().setSwitch(LINK, "Alice B.");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        meeting.leave();
        // Right after leave, StandInMeeting reports being in a meeting again, under the invited
        // meeting's number, so the invitation was taken up at once.
        assertTrue(StandInMeeting.get().isInMeeting());
        assertEquals(555000111L, StandInMeeting.get().getMeetingNumber());
        // The end page of the meeting left opens, then the invited meeting's screen; the link is
        // not followed.
        assertEquals(Arrays.asList(MeetingEndMessageActivity.class.getName(),
                MeetingUIHelper.getConfActivityClass().getName()), startedScreens(app));
    }

    @Test
    public void nothingPendingStartsNothing() {
        // With nothing queued, the leave starts only the end page and StandInMeeting stays out of
        // any meeting.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        meeting.leave();
        assertEquals(Collections.singletonList(MeetingEndMessageActivity.class.getName()), startedScreens(app));
        assertFalse(StandInMeeting.get().isInMeeting());
    }
}
