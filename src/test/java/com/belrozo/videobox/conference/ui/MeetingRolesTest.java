/*
 * Drives the meeting screen under Robolectric through changes of role. Each test sets switches on
 * the StandInMeeting instance, opens the meeting screen through the OpenScreens rule and raises an
 * event on the meeting. It then presses the dialog that event brings up and reads the users' host
 * flags back from the same meeting. The test calls idle() after each event so the screen's posted
 * work has run before a dialog is looked up by tag.
 */
package com.belrozo.videobox.conference.ui;

import static com.belrozo.videobox.ScreenHelper.alert;
import static com.belrozo.videobox.ScreenHelper.hasText;
import static com.belrozo.videobox.ScreenHelper.idle;
import static com.belrozo.videobox.ScreenHelper.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.dialog.ClaimHostKeyDialog;
import com.belrozo.videobox.conference.ui.dialog.IncomingInvitationDialog;
import com.belrozo.videobox.conference.ui.dialog.ReclaimHostDialog;
import com.belrozo.videobox.ptapp.IncomingCallManager;
import com.belrozo.videobox.ptapp.PTAppProtos;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.videomeetings.R;

/**
 * Meeting roles and the host's events: a new host assigned as I leave, an attendee promoted,
 * host claimed with the host key, host reclaimed, waiting for the host, a call during a meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRolesTest {
    /**
     * Every screen in this class is opened through this rule, which runs around each test.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;

    @Before
    public void freshMeeting() {
        // Unlike MeetingTipsTest, this takes the instance with get() alone, with no reset() first.
        meeting = StandInMeeting.get();
    }

    @Test
    public void theHostLeavingAssignsTheNewHostPicked() {
        // Set before the screen opens, because leaving is expected to offer picking a new host
        // here.
        meeting.setOn("isLeaveAssignNewHostEnabled", true);
        ZmFoldableConfActivity screen = screens.openMeeting();
        // Bob is the only other user and is not host, so the attendee list below holds exactly one
        // row.
        long bob = meeting.addUser("Bob", false);
        idle();
        press(screen, R.id.btnLeave);
        // The leave tip is a DialogFragment under the tag "ZmLeaveMeetingTip". Its decor view
        // holds both the leave button and the assign panel searched below.
        DialogFragment tip = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ZmLeaveMeetingTip");
        View panel = tip.requireDialog().getWindow().getDecorView();
        press(panel.findViewById(R.id.btnLeaveMeeting));
        // The first press does not leave: it turns the tip to the assign panel, so the meeting is
        // still joined at this point.
        assertTrue("I am still in, picking the new host", meeting.isInMeeting());
        View assign = panel.findViewById(R.id.leaveAssignHostContainer);
        assertEquals(View.VISIBLE, assign.getVisibility());
        ListView list = ((QuickSearchListView) panel.findViewById(R.id.attendeesListView)).getListView();
        assertEquals(1, list.getAdapter().getCount());
        // Selects Bob's row at position 0. idle() lets the selection land before Assign reads it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        press(panel.findViewById(R.id.btnAssign));
        // One press of Assign both hands the host role to Bob and finishes my leaving.
        assertTrue("Bob is host", meeting.getUser(bob).host);
        assertFalse(meeting.isInMeeting());
    }

    @Test
    public void theOriginalHostReclaimsHostFromWhoeverTookIt() {
        meeting.setOn("getOrginalHost", true);
        ZmFoldableConfActivity screen = screens.openMeeting();
        long bob = meeting.addUser("Bob", false);
        // takeHost returns whether Bob got the role. The dialog only exists after idle() has run
        // the event.
        assertTrue(meeting.takeHost(bob));
        idle();
        AlertDialog ask = alert(screen.getSupportFragmentManager(), ReclaimHostDialog.class.getName());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue("I am host again", meeting.getMyself().host);
        assertFalse(meeting.getUser(bob).host);
    }

    @Test
    public void anAttendeeClaimsHostWithTheHostKeyFromTheParticipantList() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        long bob = meeting.addUser("Bob", false);
        meeting.makeHost(bob);
        // The key typed below must equal this one. The wrong-key path is checked in
        // MeetingTipsTest.
        meeting.setHostKey("123456");
        press(screen, R.id.btnPList);
        // The button only starts an intent that Robolectric records. The test opens PListActivity
        // from that intent itself.
        PListActivity list = screens.open(PListActivity.class, shadowOf(screen).getNextStartedActivity());
        FragmentManager fm = list.getSupportFragmentManager();
        String tag = ClaimHostKeyDialog.class.getName();
        // The claim dialog lives in the list screen's fragment manager, not the meeting screen's.
        // It is looked up again before each step.
        press(list, R.id.btnClaimHost);
        ((EditText) alert(fm, tag).findViewById(R.id.txtHostKey)).setText("123456");
        press(alert(fm, tag), DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.getMyself().host);
        assertFalse(meeting.getUser(bob).host);
    }

    @Test
    public void aWebinarAttendeePromotedByTheHostJoinsAsPanelist() {
        meeting.setOn("isWebinar", true);
        ZmFoldableConfActivity screen = screens.openMeeting();
        long host = meeting.addUser("Host", false);
        meeting.makeHost(host);
        // viewOnly marks me as a webinar attendee, which is what promotion turns off.
        meeting.getMyself().viewOnly = true;
        assertTrue(meeting.promoteMeToPanelist(host));
        idle();
        // Accepting the panelist prompt clears viewOnly and makes AudioHelper report me as a
        // panelist.
        press(alert(screen.getSupportFragmentManager(), "ZmNewPromptToPanelistDialog"), DialogInterface.BUTTON_POSITIVE);
        assertFalse("I am a panelist now", meeting.getMyself().viewOnly);
        assertTrue(AudioHelper.isPanelist());
    }

    @Test
    public void aJoinWaitsForTheHostUntilTheHostStartsTheMeeting() {
        // The meeting number prepared here is the one the join below asks for.
        meeting.prepare(123456789L, "Planning", "", "Me");
        // With the host not yet started, the join leaves me waiting instead of in the meeting.
        meeting.setOn("hostNotStarted", true);
        // The screen opens by joining from the home screen handed to the lambda, not directly.
        ZmFoldableConfActivity screen = screens.openMeeting(home -> PreMeetingUtils.joinMeetingById(home, 123456789L,
                null, null, null, null, false, null));
        assertFalse(meeting.isInMeeting());
        assertTrue("the waiting-for-host panel shows", screen.findViewById(R.id.txtWaiting).isShown());

        // hostStartsMeeting returns the new host's node id, which getUser takes below.
        long host = meeting.hostStartsMeeting("Host");
        idle();
        assertTrue(meeting.isInMeeting());
        assertTrue(meeting.getUser(host).host);
        View waiting = screen.findViewById(R.id.txtWaiting);
        // The waiting panel may be removed from the screen or only hidden, and either passes.
        assertTrue("the panel is gone", waiting == null || !waiting.isShown());
        assertTrue(screen.findViewById(R.id.bottomControlPanel).isShown());
    }

    @Test
    public void anIncomingCallDuringTheMeetingIsDeclinedOrAnsweredByLeaving() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        FragmentManager fm = screen.getSupportFragmentManager();
        String tag = IncomingInvitationDialog.class.getName();
        // Carol's invitation is for meeting 555, the number checked once it is answered.
        PTAppProtos.InvitationItem carol = PTAppProtos.InvitationItem.newBuilder()
                .setMeetingNumber(555L).setFromUserScreenName("Carol").build();
        IncomingCallManager.getInstance().onIncomingCall(screen, carol);
        // The incoming call starts an activity. deliver hands that intent to the meeting screen,
        // where the invitation dialog shows.
        screens.deliver(screen, shadowOf(screen).getNextStartedActivity());
        press(alert(fm, tag), DialogInterface.BUTTON_NEGATIVE);
        assertTrue("declined: I stay", meeting.isInMeeting());
        // After the decline no call is left ringing, so acceptCall returns false.
        assertFalse("it rings no more", IncomingCallManager.getInstance().acceptCall(screen, false));

        IncomingCallManager.getInstance().onIncomingCall(screen, carol);
        screens.deliver(screen, shadowOf(screen).getNextStartedActivity());
        assertTrue("the caller is named", hasText(alert(fm, tag).getWindow().getDecorView(), "Carol"));
        // Answering leaves this meeting, so its screen is finishing, and joins meeting 555.
        press(alert(fm, tag), DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertTrue("in Carol's meeting now", meeting.isInMeeting());
        assertEquals(555L, meeting.getMeetingNumber());
    }
}
