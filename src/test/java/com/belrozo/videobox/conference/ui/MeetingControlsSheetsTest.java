package com.belrozo.videobox.conference.ui;

import com.belrozo.videobox.OpenScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.bottomsheet.HostActionBottomSheet;
import com.belrozo.videobox.conference.ui.bottomsheet.MoreActionBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.ShareWebviewDialog;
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
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;
    private FragmentManager fm;

    @Before
    public void openMeetingScreen() {
        screen = screens.openMeeting();
        meeting = StandInMeeting.get();
        fm = screen.getSupportFragmentManager();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private DialogFragment shown(String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag + " is shown", fragment);
        return fragment;
    }

    /** Presses the row or button of a shown sheet that reads the text. */
    private void choose(String sheetTag, String text) {
        View row = find(shown(sheetTag).requireDialog().getWindow().getDecorView(), text, TextView.class);
        assertNotNull(sheetTag + " offers " + text, row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    private static View find(View view, String text, Class<? extends TextView> kind) {
        if (kind.isInstance(view) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void moreSheetSharesMyScreenOrAWebPage() {
        press(R.id.btnMore);
        choose(MoreActionBottomSheet.TAG, "Share");
        assertNull("a choice closes the more sheet", fm.findFragmentByTag(MoreActionBottomSheet.TAG));
        choose("ShareBottomSheetFragment", "Share screen");
        assertEquals(meeting.getMyNodeId(), meeting.getShareUserId());

        meeting.stopShare(meeting.getMyNodeId());
        press(R.id.btnMore);
        choose(MoreActionBottomSheet.TAG, "Share");
        choose("ShareBottomSheetFragment", "Share a web page");
        AlertDialog dialog = (AlertDialog) shown(ShareWebviewDialog.class.getName()).requireDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), "", EditText.class)).setText("example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(meeting.getMyNodeId(), meeting.getShareUserId());
    }

    @Test
    public void reactionPickClosesTheReactionsSheet() {
        press(R.id.btnMore);
        choose(MoreActionBottomSheet.TAG, "Reactions");
        ViewGroup reactions = shown("ZmBaseFullEmojiSheet").requireView().findViewById(R.id.panelEmojiReactions);
        assertEquals(6, reactions.getChildCount());
        reactions.getChildAt(1).performClick();
        idle();
        assertNull(fm.findFragmentByTag("ZmBaseFullEmojiSheet"));
        assertNull(fm.findFragmentByTag(MoreActionBottomSheet.TAG));
    }

    @Test
    public void hostRecordsFromTheMoreSheetAndStopsFromItsRecordingRow() {
        press(R.id.btnMore);
        choose(MoreActionBottomSheet.TAG, "Record");
        assertTrue(meeting.isRecording());

        press(R.id.btnMore);
        View sheet = shown(MoreActionBottomSheet.TAG).requireView();
        assertEquals("Recording", ((TextView) sheet.findViewById(R.id.txtRecordStatus)).getText().toString());
        sheet.findViewById(R.id.btn_stop_record).performClick();
        idle();
        assertNull(fm.findFragmentByTag(MoreActionBottomSheet.TAG));
        assertTrue("stopping asks first", meeting.isRecording());
        ((AlertDialog) shown(ConfDialogHelper.StopRecordDialog.class.getName()).requireDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(meeting.isRecording());
    }

    @Test
    public void statusBarOpensQaPollsAndInterpretation() {
        meeting.setOn("isWebinar", true);
        press(R.id.rlQa);
        shown(QaFragment.TAG);

        press(R.id.pollIndicator);
        shown(ConfMeetingDialog.class.getName());

        ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj().setCustomIntrpreteLanList();
        press(R.id.showInterpretationLanguage);
        shown(LanguageInterpretationDialog.TAG);
    }

    @Test
    public void hostHandsTheHostRoleOverFromTheParticipants() {
        long bob = meeting.addUser("Bob", false);
        press(R.id.btnPList);
        Intent participants = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the participants open", participants);
        PListActivity list = screens.open(PListActivity.class, participants);
        ListView rows = list.findViewById(android.R.id.list);
        int row = 0;
        while (!"Bob".equals(rows.getItemAtPosition(row))) {
            row++;
        }
        rows.performItemClick(null, row, row);
        idle();
        HostActionBottomSheet sheet = (HostActionBottomSheet) list.getSupportFragmentManager()
                .findFragmentByTag(HostActionBottomSheet.TAG);
        assertNotNull(sheet);
        ((TextView) sheet.requireView().findViewById(R.id.btnMakeHost)).performClick();
        idle();
        assertTrue(meeting.getUser(bob).host);
    }

    @Test
    public void breakoutButtonTakesMeIntoTheOpenRoom() {
        ConfInstMgr.getInstance().getDefaultConfInst().getBOMgr().startBO("Room 1");
        assertTrue(BOUtil.isBOJoinButtonNeedShow());
        press(R.id.btnBreakout);
        assertEquals("Room 1", BOUtil.getMyBOMeetingName(1));
    }
}
