/*
 * Checks that ending one meeting through askToLeave does not carry over into the next meeting. The
 * first meeting is opened, ended on request and its finished screens closed. A second meeting is
 * then opened and left normally. lastStartedPage empties the app's queue of started activities
 * between the two halves, so the final check sees only pages started by the second leave.
 */
package com.belrozo.videobox.audio;

import static com.belrozo.videobox.ScreenHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Outside the secure container the meeting's process is kept while its screen is open, so the
 * meeting is cleaned up when the screen has closed and its video renders are released; the next
 * meeting then starts from fresh flags.
 */
@RunWith(RobolectricTestRunner.class)
public class NextMeetingFlagsTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** The last page the app opened since the last call. */
    private static Intent lastStartedPage() {
        // Reads the started intents one by one until the queue is empty and keeps the last one.
        // Returns null when nothing was started. Because reading removes each intent, a later call
        // sees only pages started after this one.
        Application app = ApplicationProvider.getApplicationContext();
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    @Test
    public void aMeetingEndedOnTheMainAppsAskDoesNotSilenceTheNextOnesEnd() {
        screens.openMeeting();
        // the main app asks to end the call (reason 50): the meeting ends for all
        StandInMeeting.get().askToLeave(50);
        // Lets the work posted to the main thread run before the meeting state is checked.
        idle();
        assertFalse(StandInMeeting.get().isInMeeting());
        screens.closeFinished();
        // The result is thrown away; the call only drains the pages started by the first meeting's
        // end, so the check below cannot pick one of them up.
        lastStartedPage();

        screens.openMeeting();
        StandInMeeting.get().leave();
        idle();
        Intent page = lastStartedPage();
        assertNotNull("a page tells how the meeting ended", page);
        assertEquals(MeetingEndMessageActivity.class.getName(), page.getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is absent, so a page without the kind
        // extra fails here as well as a wrong kind.
        assertEquals("I left", 2, page.getIntExtra("kind", 0));
    }
}
