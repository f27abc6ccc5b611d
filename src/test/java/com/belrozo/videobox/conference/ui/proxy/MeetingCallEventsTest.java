/*
 * Checks meeting events that start outside the meeting screen, by driving the StandInMeeting and
 * reading the screen's views, tip fragments and started activities. A 1:1 call is set up by
 * ringBob through meeting flags, then answered, declined, timed out or ended by a leave request
 * from outside. How a call ends is read from the activities the screen starts: an
 * IntegrationActivity with an action that names the message, which callEndMessage opens to read
 * the CallMessageDialog text. Focus-mode ending and a held phone call are checked by advancing the
 * main looper's clock and by watching a view's visibility.
 */
package com.belrozo.videobox.conference.ui.proxy;

import static com.belrozo.videobox.ScreenHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.AppStart;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.model.intent.IntegrationActions;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.fragment.CallMessageDialog;
import com.belrozo.videobox.view.TipMessageHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.videomeetings.R;

/**
 * Events from outside the meeting screen: my 1:1 call not answered (the main app asks the meeting
 * to end it), focus mode ending, and a phone call held beside the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCallEventsTest {
    /**
     * The fragment tag under which the focus-mode-ending tip is added and looked up.
     */
    private static final String FOCUS_ENDING_TIP = "TIP_FOCUS_MODE_ENDING";

    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;

    @Before
    public void freshMeeting() {
        meeting = StandInMeeting.get();
    }

    /** I call Bob from home (a 1:1 call I start); the call's meeting screen opens while it rings. */
    private void ringBob() {
        // Sets isCall, the launch reason and the buddy name before the screen opens; the name is
        // what the calling panel and the end messages show.
        meeting.setOn("isCall", true);
        meeting.setNumber("getLaunchReason", 1);
        meeting.setText("get1On1BuddyScreeName", "Bob");
        screen = screens.openMeeting();
        // The call must be ringing before any answer, decline or timeout is tested.
        assertTrue(meeting.isCallRinging());
    }

    @Test
    public void theCallingPanelShowsWhileBobsPhoneRingsAndGoesWhenHeAnswers() {
        ringBob();
        View panel = screen.findViewById(R.id.confStateCallConnecting);
        assertNotNull(panel);
        assertTrue(panel.isShown());
        assertEquals("Bob", ((TextView) panel.findViewById(R.id.txtScreenName)).getText().toString());
        // The text must match exactly, including the single ellipsis character.
        assertEquals("Audio calling…", ((TextView) panel.findViewById(R.id.txtMsgCalling)).getText().toString());

        assertTrue(meeting.answerCall());
        idle();
        assertTrue(meeting.isInMeeting());
        // Two active users after the answer: me and Bob.
        assertEquals("Bob is in the call", 2, meeting.activeUsers().size());
        // The panel may be removed or only hidden, so both a null view and one not shown count as
        // gone.
        assertFalse("the call is connected", screen.findViewById(R.id.confStateCallConnecting) != null
                && screen.findViewById(R.id.confStateCallConnecting).isShown());
    }

    @Test
    public void aRingingCallBobDeclinesEndsAndSaysHeIsNotAvailable() {
        ringBob();
        assertTrue(meeting.declineCall());
        idle();
        assertFalse(meeting.isInMeeting());
        assertTrue(screen.isFinishing());
        assertTrue(callEndMessage(IntegrationActions.showCallTimeoutDeclineMessage).contains("Bob is not available"));
    }

    @Test
    public void aRingingCallTimesOutAndSaysBobDidNotAnswer() {
        ringBob();
        // Advances the main looper's clock by the ring time, so the ring timeout fires with no
        // answer.
        ShadowLooper.idleMainLooper(StandInMeeting.CALL_RING_MILLIS, TimeUnit.MILLISECONDS);
        assertFalse(meeting.isCallRinging());
        assertFalse(meeting.isInMeeting());
        assertTrue(screen.isFinishing());
        // The meeting screen ends the call itself and says Bob did not answer.
        boolean told = false;
        // Drains every activity the screen started; OR-ing keeps the result true whatever order
        // the intents come in, and no message screen is opened here.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null;
                next = shadowOf(screen).getNextStartedActivity()) {
            told |= IntegrationActions.showCallNotAnsweredMessage.equals(next.getAction());
        }
        assertTrue(told);
    }

    /** The message of the screen the call's end opens: the only one, no meeting-ended page. */
    private String callEndMessage(String action) {
        Intent next = null;
        for (Intent started = shadowOf(screen).getNextStartedActivity(); started != null;
                started = shadowOf(screen).getNextStartedActivity()) {
            assertFalse("no meeting-ended page besides", MeetingEndMessageActivity.class.getName()
                    .equals(started.getComponent().getClassName()));
            if (IntegrationActivity.class.getName().equals(started.getComponent().getClassName())) {
                next = started;
            }
        }
        assertNotNull("a screen tells why the call ended", next);
        assertEquals(action, next.getAction());
        IntegrationActivity shown = screens.open(IntegrationActivity.class, next);
        idle();
        DialogFragment dialog = (DialogFragment) shown.getSupportFragmentManager()
                .findFragmentByTag(CallMessageDialog.class.getName());
        assertNotNull(dialog);
        return AppStart.texts(dialog.requireDialog().getWindow().getDecorView(), new ArrayList<>()).toString();
    }

    @Test
    public void aCallBobDoesNotAnswerEndsAndSaysSo() {
        ringBob();
        // The leave request comes from outside the screen while the call is still ringing.
        assertTrue("the main app asks the call to end", meeting.askToLeave(50));
        idle();
        assertFalse("the call has ended", meeting.isInMeeting());
        assertEquals("I ended it: told I left", 0, meeting.getEndReason());
        assertTrue(screen.isFinishing());
        assertTrue(callEndMessage(IntegrationActions.showCallNotAnsweredMessage).contains("Bob did not answer"));
    }

    @Test
    public void aMeetingThatIsNoCallEndsWithoutACallMessage() {
        // No isCall flag this time, so the same leave request must not start the not-answered
        // message.
        screen = screens.openMeeting();
        assertTrue(meeting.askToLeave(50));
        idle();
        assertEquals(0, meeting.getEndReason());
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null;
                next = shadowOf(screen).getNextStartedActivity()) {
            assertFalse(IntegrationActions.showCallNotAnsweredMessage.equals(next.getAction()));
        }
    }

    @Test
    public void focusModeEndingIsToldForAWhile() {
        screen = screens.openMeeting();
        long me = meeting.getMyNodeId();
        // Focus mode must be on before its ending is announced; until the announcement the tip is
        // not shown.
        assertTrue(meeting.setVideoFocusMode(me, true));
        idle();
        FragmentManager fm = screen.getSupportFragmentManager();
        assertFalse(TipMessageHelper.isShown(fm, FOCUS_ENDING_TIP));

        assertTrue(meeting.announceFocusModeEnding(me));
        idle();
        assertTrue(TipMessageHelper.isShown(fm, FOCUS_ENDING_TIP));
        // The tip's texts are read from the ZMTipFragment's tip view, not from a dialog window.
        List<String> texts = AppStart.texts(((ZMTipFragment) fm.findFragmentByTag(FOCUS_ENDING_TIP)).getTip(),
                new ArrayList<>());
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.zm_tip_focus_mode_is_ending_293661)));
        // Three seconds of looper time are enough for the tip to be removed again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(TipMessageHelper.isShown(fm, FOCUS_ENDING_TIP));
    }

    @Test
    public void aPhoneCallHeldBesideTheMeetingGetsABackToCallButton() {
        screen = screens.openMeeting();
        View back = screen.findViewById(R.id.btn_back_to_call);
        assertEquals(View.GONE, back.getVisibility());

        // The back-to-call button follows the phone call: visible while one is active, gone once
        // it ends.
        meeting.setPhoneCallActive(true);
        idle();
        assertEquals(View.VISIBLE, back.getVisibility());
        meeting.setPhoneCallActive(false);
        idle();
        assertEquals("the call ended", View.GONE, back.getVisibility());

        meeting.setPhoneCallActive(true);
        idle();
        // Pressing the button while a call is active leaves the meeting.
        back.performClick();
        idle();
        assertFalse("the meeting is left for the call", meeting.isInMeeting());
    }
}
