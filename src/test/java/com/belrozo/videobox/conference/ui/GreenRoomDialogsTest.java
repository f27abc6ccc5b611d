/*
 * Drives the meeting screen of a webinar with the green room on, as a user would, and checks the
 * dialogs that move people into the backstage and back. Each test starts from a freshly opened
 * meeting screen and works on the shared StandInMeeting singleton. The helpers press the more
 * sheet's rows by their text and read the move dialog by its fragment tag. Entering the backstage
 * rebuilds the meeting screen, so tests fetch the front activity again before pressing further.
 * The after-step leaves the backstage so that GRMgr's state does not carry into the next test.
 */
package com.belrozo.videobox.conference.ui;

import static com.belrozo.videobox.ScreenHelper.alert;
import static com.belrozo.videobox.ScreenHelper.find;
import static com.belrozo.videobox.ScreenHelper.hasText;
import static com.belrozo.videobox.ScreenHelper.idle;
import static com.belrozo.videobox.ScreenHelper.press;
import static com.belrozo.videobox.ScreenHelper.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.bottomsheet.MoreActionBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.MoveAllToGrDialog;
import com.belrozo.videobox.conference.ui.tip.NewWebinarCardViewTip;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The green room's dialogs as the meeting screen opens them: the move into the backstage and back
 * from the more sheet (asked first, or barred with the offer to message the host), and the host's
 * move of all panelists from the participant list.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenRoomDialogsTest {
    /**
     * Fragment tag of the move dialog, used both to read it and to prove it has closed.
     */
    private static final String MOVE_DIALOG = "ZmNewGRMoveConfirmDialog";

    /**
     * Opens the screens each test uses and owns them for the test's length.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZMActivity screen;

    /**
     * The webinar and green-room switches are set before the screen opens, so the screen is built
     * with them on.
     */
    @Before
    public void openWebinarWithGreenRoom() {
        meeting = StandInMeeting.get();
        meeting.setOn("isWebinar", true);
        meeting.setOn("greenRoom", true);
        screen = screens.openMeeting();
    }

    /**
     * GRMgr is a singleton; a test that ended in the backstage would otherwise start the next one
     * there.
     */
    @After
    public void outOfTheBackstage() {
        GRMgr.getInstance().leaveGR();
    }

    /** Opens the more sheet and presses its row that reads the text; false if it has none. */
    private boolean chooseMore(String text) {
        // Pressing More shows the sheet; shown fails the test if it did not appear.
        press(screen, R.id.btnMore);
        FragmentManager fm = screen.getSupportFragmentManager();
        View root = shown(fm, MoreActionBottomSheet.TAG).requireDialog().getWindow().getDecorView();
        // Searches the sheet's whole window, since its rows live in the dialog's decor view, not
        // in the activity.
        View row = find(root, text, TextView.class);
        if (row == null) {
            // A missing row still leaves the sheet open, so it is dismissed and the queue drained
            // before returning false.
            MoreActionBottomSheet.dismiss(fm);
            idle();
            return false;
        }
        // The matched text view may carry no listener itself; this climbs to the nearest ancestor
        // that handles the click.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        press(row);
        return true;
    }

    /**
     * Fails the test if no move dialog is shown under MOVE_DIALOG.
     */
    private AlertDialog moveDialog() {
        return alert(screen.getSupportFragmentManager(), MOVE_DIALOG);
    }

    @Test
    public void iMoveIntoTheBackstageAndBackFromTheMoreSheet() {
        assertTrue(chooseMore("Enter backstage"));
        AlertDialog ask = moveDialog();
        assertTrue(hasText(ask.getWindow().getDecorView(), "Enter the backstage?"));
        // The positive button is the one that carries out the move, which GRMgr then reports.
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(GRMgr.getInstance().isInGR());

        // Moving into the backstage builds the meeting screen anew.
        screen = ZMActivity.getFrontActivity();
        // Once in the backstage the same sheet offers the way back instead.
        assertTrue(chooseMore("Go to main stage"));
        ask = moveDialog();
        // The same dialog tag serves both ways; the positive button's label tells the leave form
        // apart.
        assertEquals("Go to main stage", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertFalse(GRMgr.getInstance().isInGR());
    }

    @Test
    public void aBarredPanelistIsToldSoUntilTheHostLetsPanelistsMove() {
        // Hanna is made host so that the panelists' freedom to move is hers to set.
        long hanna = meeting.addUser("Hanna", false);
        assertTrue(meeting.makeHost(hanna));
        idle();
        // idle after each change lets the meeting's callbacks reach the screen before the sheet is
        // read.
        assertTrue(meeting.setPanelistsEnterGRFreely(hanna, false));
        idle();

        // Barred, the move still shows MOVE_DIALOG, but in its barred form with a button to
        // message the host.
        assertTrue(chooseMore("Enter backstage"));
        AlertDialog barred = moveDialog();
        assertTrue(hasText(barred.getWindow().getDecorView(), "You can't enter the backstage now. Ask the host."));
        assertEquals("Message host", barred.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The host lets panelists move (command 217): the barred form no longer holds and closes.
        assertTrue(meeting.setPanelistsEnterGRFreely(hanna, true));
        idle();
        // The dialog is gone from the fragment manager, not just hidden.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(MOVE_DIALOG));

        // Now free, the same row asks first and the positive button moves me in.
        assertTrue(chooseMore("Enter backstage"));
        press(moveDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(GRMgr.getInstance().isInGR());
    }

    @Test
    public void onlyPanelistsAndHostsAreOfferedTheMoveAndOnlyTheHostMovesAll() {
        // As a view-only attendee the sheet has no backstage row, so chooseMore closes it and
        // returns false.
        meeting.getMyself().viewOnly = true;
        assertFalse("an attendee has no backstage", chooseMore("Enter backstage"));
        // Restored so the rest of the test runs as a panelist.
        meeting.getMyself().viewOnly = false;

        long hanna = meeting.addUser("Hanna", false);
        assertTrue(meeting.makeHost(hanna));
        idle();
        PListActivity list = openParticipants();
        assertNull("a panelist doesn't move all", list.findViewById(R.id.btnMoveAllToGr));
        // With Hanna as host, my own call to change the setting is refused and returns false.
        assertFalse("a panelist can't stop others moving", meeting.setPanelistsEnterGRFreely(meeting.getMyNodeId(), false));
    }

    @Test
    public void theHostMovesAllPanelistsWithHimselfFromTheParticipantList() {
        // No other user is made host here, so the list offers me the move-all button.
        PListActivity list = openParticipants();
        press(list.findViewById(R.id.btnMoveAllToGr));
        AlertDialog ask = alert(list.getSupportFragmentManager(), MoveAllToGrDialog.class.getName());
        assertTrue(hasText(ask.getWindow().getDecorView(), "Move all panelists to the backstage?"));
        // The neutral button is the choice that moves me along with all panelists.
        press(ask, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(GRMgr.getInstance().isInGR());
    }

    /**
     * The participants screen opens as a new activity, so the started intent is taken and opened
     * through the rule.
     */
    private PListActivity openParticipants() {
        press(screen, R.id.btnPList);
        Intent participants = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the participants open", participants);
        return screens.open(PListActivity.class, participants);
    }

    @Test
    public void startingTheWebinarFromItsPracticeSessionEndsThePracticeCard() {
        // Joining through GRMgr skips the dialogs; idle lets the rebuilt screen come up.
        assertTrue(GRMgr.getInstance().joinGR());
        idle();
        screen = ZMActivity.getFrontActivity();
        FragmentManager fm = screen.getSupportFragmentManager();
        assertTrue("a webinar in the backstage is a practice session", NewWebinarCardViewTip.isShown(fm));
        View card = ((NewWebinarCardViewTip) fm.findFragmentByTag("ZmNewWebinarCardViewTip")).getTip();
        press(card.findViewById(R.id.zmBtnStartWebinar));
        // The start confirmation is a plain dialog without a fragment tag, so it is read as the
        // latest dialog shown.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        idle();

        // Starting the webinar takes me out of the backstage and rebuilds the screen, which must
        // no longer show the card.
        assertFalse("the webinar runs: out of the backstage", GRMgr.getInstance().isInGR());
        screen = ZMActivity.getFrontActivity();
        assertFalse(NewWebinarCardViewTip.isShown(screen.getSupportFragmentManager()));
    }
}
