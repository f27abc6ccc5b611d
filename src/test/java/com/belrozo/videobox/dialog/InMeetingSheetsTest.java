/*
 * Shows in-meeting dialogs and sheets on a bare ZMActivity against a StandInMeeting that is reset
 * and prepared before each test. Each test clicks buttons or radio choices and checks the meeting
 * state they change: recording, interpretation language, breakout choices, Q&A text, webinar name
 * and email, notices, device test and invitations. Fragment transactions and clicks are queued on
 * the main looper, so every lookup idles it first through idle or shown. Tree-walking helpers
 * reach the RadioGroup and EditTexts from the dialog's decor view.
 */
package com.belrozo.videobox.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.meeting.actionsheet.DeviceTestActionSheet;
import com.belrozo.videobox.confapp.meeting.confhelper.BOComponent;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.model.data.LiveTranscriptionRequestInfo;
import com.belrozo.videobox.dialog.conf.LiveTranscriptionRequestDialog;
import com.belrozo.videobox.fragment.PrivacyDisclaimerDialog;
import com.belrozo.videobox.fragment.RecordControlFragment;
import com.belrozo.videobox.fragment.ScreenNameEmailDialog;
import com.belrozo.videobox.fragment.meeting.qa.QaFragment;
import com.belrozo.videobox.fragment.meeting.qa.QaPanelHelper;
import com.belrozo.videobox.ptapp.IncomingCallManager;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.view.LanguageInterpretationDialog;
import com.belrozo.videobox.view.SecurityCodeDialog;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;

/** The in-meeting dialogs and sheets of this part, shown on an activity as the meeting screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class InMeetingSheetsTest {
    /**
     * Rebuilt in prepareMeeting before every test, so no meeting or dialog state carries over
     * between tests.
     */
    private StandInMeeting meeting;
    private ZMActivity activity;
    private FragmentManager fm;

    @Before
    public void prepareMeeting() {
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        // prepare alone does not join: tests that need to be in the meeting call join, and the
        // webinar test relies on starting outside it.
        meeting.prepare(123456789L, "Design review", "pw", "Alice");
        activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    /**
     * Runs everything queued on the main looper, including pending fragment commits and work
     * posted by click handlers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a just-requested show has committed, then fails with the tag in the message
     * when no fragment is under it.
     */
    private AlertDialog shown(String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag + " is shown", fragment);
        return (AlertDialog) fragment.requireDialog();
    }

    /**
     * Reads the standard AlertDialog message view, so it only works for dialogs that set a plain
     * message.
     */
    private static String text(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idles after the click so any dialog the button opens or closes has settled before the next
     * lookup.
     */
    private void press(String tag, int which) {
        shown(tag).getButton(which).performClick();
        idle();
    }

    @Test
    public void recordControlsPauseResumeAndAskBeforeStopping() {
        meeting.join();
        assertTrue(meeting.startRecord());
        String tag = RecordControlFragment.class.getName();

        assertNotNull(RecordControlFragment.show(fm));
        assertEquals("Recording", text(shown(tag)));
        // While recording runs, the positive button pauses it; the sheet then reads "Recording
        // paused" and the same button offers to resume.
        press(tag, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isRecordPaused());

        // show is called again before each step, so every step reads the sheet's text for the
        // current recording state.
        RecordControlFragment.show(fm);
        assertEquals("Recording paused", text(shown(tag)));
        assertEquals("Resume recording", shown(tag).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(tag, DialogInterface.BUTTON_POSITIVE);
        assertFalse(meeting.isRecordPaused());

        // Stop asks first; only the answer stops the recording.
        RecordControlFragment.show(fm);
        press(tag, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(meeting.isRecording());
        // The confirmation is looked up under StopRecordDialog's class name.
        press(ConfDialogHelper.StopRecordDialog.class.getName(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(meeting.isRecording());
    }

    @Test
    public void interpretationChoiceSetsTheLanguageHeard() {
        InterpretationMgr mgr = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
        // The custom list yields three rows. Row 0 is the off choice and is checked while no
        // language is active.
        mgr.setCustomIntrpreteLanList();
        LanguageInterpretationDialog.show(activity);
        RadioGroup group = findRadioGroup(shown(LanguageInterpretationDialog.TAG));
        assertEquals(3, group.getChildCount());
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());

        ((RadioButton) group.getChildAt(2)).performClick();
        idle();
        // The third row maps to language index 1, and choosing a row closes the dialog.
        assertEquals(1, mgr.getParticipantActiveLan());
        assertNull(fm.findFragmentByTag(LanguageInterpretationDialog.TAG));

        // Shown again, the language heard is the one checked; Off goes back to the original.
        LanguageInterpretationDialog.show(activity);
        group = findRadioGroup(shown(LanguageInterpretationDialog.TAG));
        assertTrue(((RadioButton) group.getChildAt(2)).isChecked());
        ((RadioButton) group.getChildAt(0)).performClick();
        idle();
        // -1 is what the manager reports once the off row is chosen.
        assertEquals(-1, mgr.getParticipantActiveLan());
    }

    /**
     * Fails the test instead of returning null when the dialog holds no RadioGroup.
     */
    private static RadioGroup findRadioGroup(AlertDialog dialog) {
        RadioGroup group = findRadioGroup(dialog.getWindow().getDecorView());
        assertNotNull(group);
        return group;
    }

    /**
     * Depth-first search in child order, returning the first RadioGroup met, or null when the
     * subtree has none.
     */
    private static RadioGroup findRadioGroup(android.view.View view) {
        if (view instanceof RadioGroup) {
            return (RadioGroup) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup parent = (android.view.ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                RadioGroup found = findRadioGroup(parent.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void breakoutChoicesCloseRoomsAndEndTheMeeting() {
        meeting.join();
        // selectBOLeaveType returns whether this component carried the choice out, which each
        // assert below checks in turn.
        BOComponent bo = new BOComponent();
        // No rooms are open: closing them does nothing.
        assertFalse(bo.selectBOLeaveType(LeaveBtnAction.BO_TYPE_END_ALL_BO_BTN));
        meeting.setOn("boOpen", true);
        assertTrue(bo.selectBOLeaveType(LeaveBtnAction.BO_TYPE_END_ALL_BO_BTN));
        assertFalse(meeting.isOn("boOpen"));
        // Not sitting in a room, there is none to leave.
        assertFalse(bo.selectBOLeaveType(LeaveBtnAction.BO_LEAVE_BO_BTN));
        // A choice that is not a breakout one is not carried out here.
        assertFalse(bo.selectBOLeaveType(LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN));
        assertTrue(meeting.isInMeeting());
        // Ending the meeting from the breakout choices also takes the user out of the meeting.
        assertTrue(bo.selectBOLeaveType(LeaveBtnAction.BO_END_MEETING_BTN));
        assertFalse(meeting.isInMeeting());
    }

    @Test
    public void qaCountsOpenQuestionsOrSaysItIsNotThere() {
        meeting.join();
        // The openQuestions number set here is what leads the Q&A message text.
        meeting.setNumber("openQuestions", 3);
        QaFragment.show(activity);
        assertTrue(text(shown(QaFragment.TAG)).startsWith("Open questions: 3"));
        assertTrue(text(shown(QaFragment.TAG)).contains("Most recent first"));

        // Unavailability is reported by a separate dialog tagged with QaNotAvailableDialog's class
        // name.
        QaPanelHelper.show(activity);
        assertEquals("Q&A is not available in this meeting.",
                text(shown(QaPanelHelper.QaNotAvailableDialog.class.getName())));
    }

    @Test
    public void webinarNameAndEmailJoinUnderThem() {
        // An empty name and an email are passed in; the email must survive the retry and reach the
        // meeting.
        ScreenNameEmailDialog.show(fm, "", "bob@example.com");
        AlertDialog dialog = shown(ScreenNameEmailDialog.TAG);
        // Without a name the question is asked again and nobody joins.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(meeting.isInMeeting());

        // Looked up again so the test reads whichever dialog is shown after the refused press.
        dialog = shown(ScreenNameEmailDialog.TAG);
        // Index 0 is the first EditText met in view order, which this test types the name into.
        findEdit(dialog, 0).setText("Bob");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(meeting.isInMeeting());
        assertEquals("Bob", meeting.getMyself().screenName);
        assertEquals("bob@example.com", meeting.getMyself().email);
    }

    /**
     * At most two EditTexts are collected, so index must be 0 or 1, and a dialog with fewer fields
     * leaves null in the empty slot.
     */
    private static EditText findEdit(AlertDialog dialog, int index) {
        EditText[] found = new EditText[2];
        collectEdits(dialog.getWindow().getDecorView(), found, new int[1]);
        return found[index];
    }

    /**
     * count is a one-element array so the running total survives the recursion; once out is full,
     * further EditTexts are skipped.
     */
    private static void collectEdits(android.view.View view, EditText[] out, int[] count) {
        if (view instanceof EditText && count[0] < out.length) {
            out[count[0]++] = (EditText) view;
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup parent = (android.view.ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                collectEdits(parent.getChildAt(i), out, count);
            }
        }
    }

    @Test
    public void meetingDisclaimerAndNoticesSayTheirText() {
        // The test has not joined before, so accepting the disclaimer is what puts it in the
        // meeting.
        PrivacyDisclaimerDialog.show(activity, new CustomizeInfo("Recorded for training."));
        String tag = PrivacyDisclaimerDialog.class.getName();
        assertEquals("Recorded for training.", text(shown(tag)));
        press(tag, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isInMeeting());

        meeting.setOn("isE2EEncMeeting", true);
        SecurityCodeDialog.show(fm);
        String code = text(shown(SecurityCodeDialog.class.getName()));
        // The expected code carries the digits of the meeting number from prepareMeeting, split
        // five and four.
        assertEquals("12345 6789", code);

        // A request for live transcription is granted by Enable.
        long bob = meeting.addUser("Bob", false);
        LiveTranscriptionRequestDialog.show(activity, new LiveTranscriptionRequestInfo(bob, false));
        tag = LiveTranscriptionRequestDialog.class.getName();
        assertEquals("Bob asks for live transcription.", text(shown(tag)));
        press(tag, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isOn("liveTranscription"));
        // With the second flag true, the text no longer names the user.
        LiveTranscriptionRequestDialog.show(activity, new LiveTranscriptionRequestInfo(bob, true));
        assertEquals("A participant asks for live transcription.", text(shown(tag)));
    }

    @Test
    public void deviceTestSheetEndsTheTest() {
        meeting.join();
        DeviceTestActionSheet.show(fm);
        idle();
        Fragment sheet = fm.findFragmentByTag(DeviceTestActionSheet.TAG);
        assertNotNull(sheet);
        // The end button is found by its resource id inside the sheet's own dialog.
        Button end = ((DialogFragment) sheet).requireDialog().findViewById(us.zoom.videomeetings.R.id.btnEndDeviceTest);
        end.performClick();
        idle();
        assertFalse(meeting.isInMeeting());
    }

    @Test
    public void acceptedInvitationIsAnsweredAfterLeavingAndDeclinedOneStopsRinging() {
        // Meeting number 555 differs from the prepared one, so the switch to the invited meeting
        // can be seen.
        PTAppProtos.InvitationItem invitation = PTAppProtos.InvitationItem.newBuilder()
                .setMeetingNumber(555L).setFromUserScreenName("Carol").setGroupName("Standup").build();
        meeting.join();
        IntegrationActivity.handleInvitation(activity, invitation);
        // The current meeting is left first (as the invitation dialog does right after).
        ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
        idle();
        assertTrue(meeting.isInMeeting());
        assertEquals(555L, StandInMeeting.get().getMeetingNumber());

        // Second round: the invitation arrives and is then cancelled, so acceptCall finds nothing
        // to accept and returns false.
        StandInMeeting.get().leave();
        IncomingCallManager.getInstance().onInvitationReceived(invitation);
        IntegrationActivity.onInvitationCanceled(activity, invitation);
        assertFalse(IncomingCallManager.getInstance().acceptCall(activity, false));
    }
}
