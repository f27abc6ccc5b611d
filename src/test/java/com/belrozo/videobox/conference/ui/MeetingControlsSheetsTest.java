/*
 * Walks through the meeting screen's controls as a user would and checks the sheets and dialogs
 * they open and what the choice then does to StandInMeeting. Setup opens the meeting screen and
 * keeps its fragment manager, which later steps read sheets and dialogs from by tag. The helper
 * choose finds a sheet's row by its text and presses it, failing the test if the row is missing.
 * The participants list opens as a separate activity through the rule, and its host actions sheet
 * lives in that activity's fragment manager.
 */
package com.belrozo.videobox.conference.ui;

import com.belrozo.videobox.OpenScreens;
import static com.belrozo.videobox.ScreenHelper.alert;
import static com.belrozo.videobox.ScreenHelper.find;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderAnimationDataCache;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderAnimationScheduler;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.bottomsheet.HostActionBottomSheet;
import com.belrozo.videobox.conference.ui.bottomsheet.MoreActionBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.ShareWebviewDialog;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.dialog.ConfDialogHelper;
import com.belrozo.videobox.dialog.ConfMeetingDialog;
import com.belrozo.videobox.fragment.meeting.qa.QaFragment;
import com.belrozo.videobox.view.LanguageInterpretationDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.videomeetings.R;

/** The sheets and dialogs of the meeting screen, opened from its controls as the user presses them. */
@RunWith(RobolectricTestRunner.class)
public class MeetingControlsSheetsTest {
    /**
     * Opens the screens each test uses and owns them for the test's length.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;
    private FragmentManager fm;

    /**
     * The idle step lets the screen's start-up work finish before a test presses anything.
     */
    @Before
    public void openMeetingScreen() {
        screen = screens.openMeeting();
        meeting = StandInMeeting.get();
        fm = screen.getSupportFragmentManager();
        idle();
    }

    /** Presses the row or button of a shown sheet that reads the text. */
    private void choose(String sheetTag, String text) {
        // Reads the sheet's whole window, since its rows are in the dialog's decor view.
        View row = find(shown(fm, sheetTag).requireDialog().getWindow().getDecorView(), text, TextView.class);
        assertNotNull(sheetTag + " offers " + text, row);
        // The matched text view may carry no listener; this climbs to the nearest ancestor that
        // handles the click.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        press(row);
    }

    @Test
    public void moreSheetSharesMyScreenOrAWebPage() {
        press(screen, R.id.btnMore);
        choose(MoreActionBottomSheet.TAG, "Share");
        // Choosing a row closes the more sheet before the share sheet opens.
        assertNull("a choice closes the more sheet", fm.findFragmentByTag(MoreActionBottomSheet.TAG));
        choose("ShareBottomSheetFragment", "Share screen");
        assertEquals(meeting.getMyNodeId(), meeting.getShareUserId());

        // My screen share is stopped first, so the web page share is not judged by the earlier
        // one.
        meeting.stopShare(meeting.getMyNodeId());
        press(screen, R.id.btnMore);
        choose(MoreActionBottomSheet.TAG, "Share");
        choose("ShareBottomSheetFragment", "Share a web page");
        AlertDialog dialog = alert(fm, ShareWebviewDialog.class.getName());
        // The address typed into the dialog's text field is what the positive button shares.
        find(dialog.getWindow().getDecorView(), "", EditText.class).setText("example.com");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(meeting.getMyNodeId(), meeting.getShareUserId());
    }

    @Test
    public void aReactionPickIsSentToTheMeetingAndShowsOnMyVideoAndClosesTheSheets() {
        // My audio state is set and unmuted, so talking makes me the active speaker.
        meeting.getMyself().audioType = 0;
        meeting.setMuted(meeting.getMyNodeId(), false);
        meeting.talk(meeting.getMyNodeId());
        idle();
        ZmActiveUserVideoView myVideo = screen.findViewById(R.id.videoView);
        // The big video follows the talker, so it must show my user id before the reaction is
        // judged.
        assertEquals("I talk: the big video is mine", meeting.getMyNodeId(), myVideo.getUserId());
        press(screen, R.id.btnMore);
        choose(MoreActionBottomSheet.TAG, "Reactions");
        ViewGroup reactions = shown(fm, "ZmBaseFullEmojiSheet").requireView().findViewById(R.id.panelEmojiReactions);
        // The panel holds six reaction choices, and the choice at index 1 is the thumbs-up.
        assertEquals(6, reactions.getChildCount());
        press(reactions.getChildAt(1));
        // The meeting stores that pick as reaction 2 on my user.
        assertEquals("thumbs up", 2, meeting.getMyself().emojiReaction);
        // Drawing one frame by hand starts the reaction's animation on my video.
        ZmRenderAnimationScheduler.getInstance().schedule(); // the renderer draws a frame
        // The first frame my video unit plays must be the first frame of the thumbs-up animation
        // in the cache.
        assertEquals("my video plays the thumbs-up", Integer.valueOf(ZmRenderAnimationDataCache.getInstance()
                .getAnimationData(ZmRenderAnimationDataCache.Anim.emoji_thumbsup).get(0).getIdentifier()),
                myVideo.getVideoUnit().getRenderAnimationFrame(0));
        // A reaction pick closes both the reaction sheet and the more sheet.
        assertNull(fm.findFragmentByTag("ZmBaseFullEmojiSheet"));
        assertNull(fm.findFragmentByTag(MoreActionBottomSheet.TAG));
    }

    @Test
    public void hostRecordsFromTheMoreSheetAndStopsFromItsRecordingRow() {
        press(screen, R.id.btnMore);
        choose(MoreActionBottomSheet.TAG, "Record");
        // As host, the record row starts recording at once, without a dialog.
        assertTrue(meeting.isRecording());

        press(screen, R.id.btnMore);
        View sheet = shown(fm, MoreActionBottomSheet.TAG).requireView();
        // While recording, the more sheet shows a status row with its own stop button.
        assertEquals("Recording", ((TextView) sheet.findViewById(R.id.txtRecordStatus)).getText().toString());
        press(sheet.findViewById(R.id.btn_stop_record));
        assertNull(fm.findFragmentByTag(MoreActionBottomSheet.TAG));
        // The stop button only opens a confirmation, so recording is still on until it is
        // accepted.
        assertTrue("stopping asks first", meeting.isRecording());
        press(alert(fm, ConfDialogHelper.StopRecordDialog.class.getName()), DialogInterface.BUTTON_POSITIVE);
        assertFalse(meeting.isRecording());
    }

    @Test
    public void statusBarOpensQaPollsAndInterpretation() {
        // Turned on so the Q&A indicator in the status bar applies.
        meeting.setOn("isWebinar", true);
        press(screen, R.id.rlQa);
        shown(fm, QaFragment.TAG);

        press(screen, R.id.pollIndicator);
        shown(fm, ConfMeetingDialog.class.getName());

        // A language list has to be set before the interpretation button opens its dialog.
        ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj().setCustomIntrpreteLanList();
        press(screen, R.id.showInterpretationLanguage);
        shown(fm, LanguageInterpretationDialog.TAG);
    }

    @Test
    public void hostHandsTheHostRoleOverFromTheParticipants() {
        long bob = meeting.addUser("Bob", false);
        press(screen, R.id.btnPList);
        Intent participants = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the participants open", participants);
        PListActivity list = screens.open(PListActivity.class, participants);
        // Rows hold user names, so the loop finds Bob's position by comparing names; it would run
        // past the end if Bob were missing.
        ListView rows = list.findViewById(android.R.id.list);
        int row = 0;
        while (!"Bob".equals(rows.getItemAtPosition(row))) {
            row++;
        }
        // A tap on the row opens the host actions sheet in the list's own fragment manager.
        rows.performItemClick(null, row, row);
        idle();
        HostActionBottomSheet sheet = (HostActionBottomSheet) list.getSupportFragmentManager()
                .findFragmentByTag(HostActionBottomSheet.TAG);
        assertNotNull(sheet);
        press(sheet.requireView().findViewById(R.id.btnMakeHost));
        assertTrue(meeting.getUser(bob).host);
    }

    @Test
    public void theParticipantsFollowLeavesAndRenamesAndATapActsOnWhoTheRowShows() {
        long bob = meeting.addUser("Bob", false);
        long carol = meeting.addUser("Carol", false);
        press(screen, R.id.btnPList);
        PListActivity list = screens.open(PListActivity.class, shadowOf(screen).getNextStartedActivity());
        // The leave and the rename happen after the list opened, so the list must follow them.
        meeting.removeUser(bob);
        meeting.renameUser(carol, "Carol B");
        idle();
        ListView rows = list.findViewById(android.R.id.list);
        // Bob's row is gone, leaving two rows, with Carol's under her new name at position 1.
        assertEquals(2, rows.getCount());
        assertEquals("Carol B", rows.getItemAtPosition(1));

        // Tapping that row acts on Carol, the user the row now shows, not on whoever held the
        // position before.
        rows.performItemClick(null, 1, 1);
        idle();
        HostActionBottomSheet sheet = (HostActionBottomSheet) list.getSupportFragmentManager()
                .findFragmentByTag(HostActionBottomSheet.TAG);
        press(sheet.requireView().findViewById(R.id.btnMakeHost));
        assertTrue(meeting.getUser(carol).host);
    }

    @Test
    public void breakoutButtonTakesMeIntoTheOpenRoom() {
        // Opening a breakout room makes the breakout join button appear.
        ConfInstMgr.getInstance().getDefaultConfInst().getBOMgr().startBO("Room 1");
        assertTrue(BOUtil.isBOJoinButtonNeedShow());
        press(screen, R.id.btnBreakout);
        // Pressing it joins the open room, whose name is then read back.
        assertEquals("Room 1", BOUtil.getMyBOMeetingName(1));
    }
}
