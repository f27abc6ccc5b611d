/*
 * Checks how a running meeting reacts when it is asked to leave. Opening a second meeting must
 * finish the first screen and leave a meeting with a different number running. An askToLeave call
 * that returns false must instead keep the screen open and add the ZmLeaveMeetingTip fragment.
 * Both tests idle the main looper before reading screen state, because the outcome arrives through
 * it.
 */
package com.belrozo.videobox.conference.ui.proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main app asks the meeting process to leave the running meeting (PT ask-to-leave). */
@RunWith(RobolectricTestRunner.class)
public class AskToLeaveTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startingAnotherMeetingLeavesTheRunningOne() {
        StandInMeeting meeting = StandInMeeting.get();
        ZmFoldableConfActivity first = screens.openMeeting();
        long firstNumber = meeting.getMeetingNumber();
        assertTrue(meeting.isInMeeting());

        // Opening a meeting while one runs is what asks the running one to leave; idle() lets the
        // first screen finish.
        ZmFoldableConfActivity second = screens.openMeeting();
        idle();
        assertTrue("the running meeting's screen closes", first.isFinishing());
        assertTrue(meeting.isInMeeting());
        // Still in a meeting but under another number, which shows the running meeting was
        // replaced rather than kept.
        assertNotEquals(firstNumber, meeting.getMeetingNumber());
        assertFalse("the new meeting's screen stays", second.isFinishing());
        // Back on the new screen must offer the leave tip rather than close it, the same as for
        // any running meeting.
        second.onBackPressed();
        idle();
        assertNotNull("back offers to leave the new meeting",
                second.getSupportFragmentManager().findFragmentByTag("ZmLeaveMeetingTip"));
    }
    @Test
    public void anAskToLeaveThatLeavesTheChoiceToMeOffersTheLeavePanel() {
        StandInMeeting meeting = StandInMeeting.get();
        ZmFoldableConfActivity screen = screens.openMeeting();
        // The call returns false and the screen must stay open, with the leave tip present once
        // the looper has run.
        assertFalse(meeting.askToLeave(1));
        idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("ZmLeaveMeetingTip"));
        assertFalse(screen.isFinishing());
    }
}
