/*
 * Plays through breakout-room sessions on the meeting screen. Each test opens the screen and hands
 * the host role to a second user, Hana, then drives BOMgr to assign me, start, rename or close
 * rooms, and checks the dialogs and buttons the screen shows in reply. Every engine change is
 * followed by idling the main looper so that posted UI updates land before the checks. shown()
 * idles, then looks up the dialog fragment by its tag and fails if it is missing. Closing rooms
 * with a delay starts a countdown that tests advance with the looper's clock, and forgetMyLastTap
 * resets ClickUtil's fast-click state so a tap in one test never counts as a double tap in the
 * next.
 */
package com.belrozo.videobox.conference.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.dialog.BoRoomDialog;
import com.belrozo.videobox.conference.ui.dialog.BoRoomSelectDialog;
import com.belrozo.videobox.view.TipMessageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.videomeetings.R;

/** Breakout rooms from the meeting screen: the host opens them, I join, ask for help, they close. */
@RunWith(RobolectricTestRunner.class)
public class BreakoutRoomsTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private BOMgr rooms;
    private ZmFoldableConfActivity screen;
    private FragmentManager fm;

    @Before
    public void openMeetingWithAnotherHost() {
        // The screen opens first, so making Hana host reaches a screen that is already running.
        screen = screens.openMeeting();
        fm = screen.getSupportFragmentManager();
        meeting = StandInMeeting.get();
        meeting.giveHostTo(meeting.getUser(meeting.addUser("Hana", false)));
        rooms = ConfInstMgr.getBOMgr();
        idle();
    }

    /** The clock starts over with each test: the next test's first tap is not a double tap of mine. */
    @After
    public void forgetMyLastTap() {
        ClickUtil.isFastClick(null);
    }

    private static void idle() {
        // Runs only what is due now; the countdown checks move the clock forward with idleFor
        // instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog shown(String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag + " is shown", fragment);
        // requireDialog gives the dialog the fragment holds, so tests can reach its buttons and
        // views.
        return fragment.requireDialog();
    }

    private void press(View view) {
        // Each click is followed by idling, so its effects are on screen before the next check.
        view.performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void hostOpensRoomsIJoinMineAskForHelpAndAmBackWhenTheyClose() {
        // Room ids are strings: assignMe("2") puts me in the second room named in startBO.
        rooms.assignMe("2");
        rooms.startBO("Room 1", "Room 2");
        AlertDialog invitation = (AlertDialog) shown(BoRoomDialog.class.getName());
        assertEquals("Hana invites you to join breakout room Room 2.",
                ((TextView) invitation.findViewById(android.R.id.message)).getText().toString());
        // Renaming a room while the invitation is open updates the message of that same dialog.
        rooms.renameRoom("2", "Quiet room");
        idle();
        assertEquals("the invitation follows the host's renaming", "Hana invites you to join breakout room Quiet room.",
                ((TextView) invitation.findViewById(android.R.id.message)).getText().toString());

        press(invitation.getButton(DialogInterface.BUTTON_POSITIVE));
        // The room's name is read through BOUtil, and it also takes the meeting number's place on
        // screen.
        assertEquals("Quiet room", BOUtil.getMyBOMeetingName(1));
        assertEquals("Quiet room", text(R.id.txtMeetingNumber));
        assertTrue(meeting.isInMeeting());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnBOHelp).getVisibility());
        press(screen.findViewById(R.id.btnBOHelp));
        // Asking for help records my room's id as the help room and hides the help button.
        assertEquals("2", rooms.getHelpRoom());
        assertEquals(View.GONE, screen.findViewById(R.id.btnBOHelp).getVisibility());

        // closeRooms(30) starts a 30-second countdown, shown as minutes and seconds.
        rooms.closeRooms(30);
        idle();
        assertEquals("Breakout rooms close in 0:30", text(R.id.txtCountdown));
        // After 10.5 of the 30 seconds the text reads 0:20; another 20 seconds (30.5 in all) pass
        // the end, so the rooms have closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals("Breakout rooms close in 0:20", text(R.id.txtCountdown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(BOUtil.isInBOMeeting());
        assertEquals(View.GONE, screen.findViewById(R.id.txtCountdown).getVisibility());
        assertFalse("Quiet room".equals(text(R.id.txtMeetingNumber)));
        assertTrue(meeting.isInMeeting());
    }

    @Test
    public void notNowLeavesTheJoinButtonAndItsTipWhichTakeMeToMyRoom() {
        rooms.assignMe("2");
        rooms.startBO("Room 1", "Room 2");
        // Declining the invitation keeps me out of the rooms but leaves a join tip and the
        // Breakout button.
        press(((AlertDialog) shown(BoRoomDialog.class.getName())).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(BOUtil.isInBOMeeting());
        assertTrue(TipMessageHelper.isShown(fm, TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnBreakout).getVisibility());

        press(screen.findViewById(R.id.btnBreakout));
        // The button takes me to my assigned Room 2 rather than the first room, and both the
        // button and its tip go away.
        assertEquals("my room, not the first", "Room 2", BOUtil.getMyBOMeetingName(1));
        assertEquals(View.GONE, screen.findViewById(R.id.btnBreakout).getVisibility());
        assertFalse(TipMessageHelper.isShown(fm, TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name()));
    }

    @Test
    public void joiningWhileISharePromptsToStopTheShareAndStopsIt() {
        // My share starts before the rooms, so the invitation's join button offers to stop the
        // share first.
        meeting.startShare(meeting.getMyNodeId());
        rooms.assignMe("1");
        rooms.startBO("Room 1");
        AlertDialog invitation = (AlertDialog) shown(BoRoomDialog.class.getName());
        Button join = invitation.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Stop share and join", join.getText().toString());
        press(join);
        // Joining through that button sets the share user id to 0 and puts me in Room 1.
        assertEquals(0, meeting.getShareUserId());
        assertEquals("Room 1", BOUtil.getMyBOMeetingName(1));
    }

    @Test
    public void attendeesWhoPickTheirRoomJoinTheOneTheyChoose() {
        // With self-select on, no assignment is needed: a room picker opens instead of an
        // invitation.
        meeting.setOn("boSelfSelect", true);
        rooms.startBO("Room 1", "Room 2");
        View picker = shown(BoRoomSelectDialog.class.getName()).getWindow().getDecorView();
        View join = picker.findViewById(R.id.btnJoinBO);
        assertFalse("nothing picked yet", join.isEnabled());
        RecyclerView list = picker.findViewById(R.id.zmJoinBOlist);
        // The list is measured and laid out by hand at 600 by 800 so that its rows exist as child
        // views to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        // Child 1 is the second row, Room 2; the join button, disabled until a pick, then joins it
        // and the picker closes.
        press(list.getChildAt(1));
        press(join);
        assertEquals("Room 2", BOUtil.getMyBOMeetingName(1));
        assertNull(fm.findFragmentByTag(BoRoomSelectDialog.class.getName()));
    }

    @Test
    public void theRoomPickerClosesWhenTheHostClosesTheRooms() {
        meeting.setOn("boSelfSelect", true);
        rooms.startBO("Room 1");
        shown(BoRoomSelectDialog.class.getName());
        // Stopping the rooms while the picker is open removes the picker's fragment.
        rooms.stopBO();
        idle();
        assertNull(fm.findFragmentByTag(BoRoomSelectDialog.class.getName()));
    }

    @Test
    public void leavingMyRoomFromTheLeavePanelTakesMeBackWhereNoCountdownRunsAndTheJoinButtonGoesWithTheRooms() {
        // boBackToMain lets an attendee leave a room for the main meeting, which the leave panel
        // then offers.
        meeting.setOn("boBackToMain", true);
        rooms.assignMe("1");
        rooms.startBO("Room 1");
        press(((AlertDialog) shown(BoRoomDialog.class.getName())).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Room 1", text(R.id.txtMeetingNumber));

        press(screen.findViewById(R.id.btnLeave));
        // The leave tip is found by its literal tag, and only its room section is checked.
        View panel = shown("ZmLeaveMeetingTip").getWindow().getDecorView().findViewById(R.id.leaveBoContainer);
        assertEquals("the room's leave panel", View.VISIBLE, panel.getVisibility());
        assertEquals("only the host ends it", View.GONE, panel.findViewById(R.id.btnEndMeeting).getVisibility());
        press(panel.findViewById(R.id.btnLeaveBO));
        assertFalse(BOUtil.isInBOMeeting());
        assertFalse("Room 1".equals(text(R.id.txtMeetingNumber)));
        assertTrue(meeting.isInMeeting());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnBreakout).getVisibility());
        rooms.closeRooms(30);
        idle();
        // Outside a room no countdown shows, yet the rooms still close after 30 seconds, and the
        // Breakout button goes with them.
        assertEquals(View.GONE, screen.findViewById(R.id.txtCountdown).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("the rooms are closed", View.GONE, screen.findViewById(R.id.btnBreakout).getVisibility());
    }
}
