package com.belrozo.videobox.conference.ui.proxy;

import static com.belrozo.videobox.ScreenHelper.idle;
import static com.belrozo.videobox.ScreenHelper.press;
import static com.belrozo.videobox.ScreenHelper.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.ui.dialog.NamePassCodeDialog;
import com.belrozo.videobox.dialog.CdprConfirmDialog;
import com.belrozo.videobox.fragment.PrivacyDisclaimerDialog;
import com.belrozo.videobox.fragment.ScreenNameEmailDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.videomeetings.R;

/**
 * What a meeting asks before I join (its passcode, my name, its disclaimer, sign-in, my video),
 * asked on the meeting screen once the meeting answers the join, and answered with the dialogs'
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinConfirmTest {
    /**
     * The number prepare registers and joinByNumber dials; both must use the same one for the join
     * to reach the prepared meeting.
     */
    private static final long NUMBER = 123456789L;
    /**
     * The real-name check is reached through its fragment's view, because its Close button lives
     * there and not among dialog buttons.
     */
    private static final String REAL_NAME_TAG = "ZmNewRealNameAuthDialog";

    @Rule
    public final OpenScreens screens = new OpenScreens();
    /**
     * Taken before each test so that prepare, setOn and the later checks act on the meeting the
     * screen joins.
     */
    private StandInMeeting meeting;
    /**
     * Reassigned on every join, so assertLeft always checks the screen opened last.
     */
    private ZmFoldableConfActivity screen;

    @Before
    public void freshMeeting() {
        meeting = StandInMeeting.get();
    }

    /** Joins the prepared meeting from home by its number, with no passcode given. */
    private void joinByNumber() {
        // Only the number is given; every other argument is null or false, so no passcode comes
        // with the join and the meeting must ask for it.
        screen = screens.openMeeting(home -> PreMeetingUtils.joinMeetingById(home, NUMBER, null, null,
                null, null, false, null));
        // Checking that the join is held before answering shows that the prompts come from the
        // answer, not from opening the screen.
        assertTrue("the join waits", meeting.isJoinHeld());
        assertTrue(meeting.answerJoin());
        idle();
    }

    /** Starts my meeting from home; the meeting answers the held join. */
    private void startMeeting() {
        screen = screens.openMeeting();
        assertTrue("the join waits", meeting.isJoinHeld());
        assertTrue(meeting.answerJoin());
        idle();
    }

    /**
     * requireDialog throws IllegalStateException if the fragment under the tag has no dialog.
     */
    private Dialog shownDialog(String tag) {
        return shown(screen.getSupportFragmentManager(), tag).requireDialog();
    }

    /**
     * Depth-first search that returns the first EditText in child order, used for the webinar
     * dialog, whose field is not looked up by id. It returns null when there is none, and the
     * caller uses the result directly.
     */
    private static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The loop condition tests for ViewGroup on every pass, so a leaf that is not an EditText
        // skips straight to the null return.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Both the status and the screen are checked: the meeting left while the screen stays open
     * would fail here, and so would the reverse.
     */
    private void assertLeft() {
        assertEquals(StandInMeeting.STATUS_LEFT, meeting.getConfStatus());
        assertTrue("the meeting screen closes", screen.isFinishing());
    }

    @Test
    public void passcodeIsAskedUntilItIsRight() {
        // A passcode and a known screen name, so the dialog asks only for the passcode and hides
        // the name panel.
        meeting.prepare(NUMBER, "Weekly", "s3cret", "Ann");
        joinByNumber();
        // The start layout stays gone while the meeting is being verified, and becomes visible
        // once the right passcode gets me in.
        assertEquals("the screen verifies the meeting", View.GONE, screen.findViewById(R.id.start_layout).getVisibility());
        Dialog dialog = shownDialog(NamePassCodeDialog.class.getName());
        assertEquals("my name is known", View.GONE, dialog.findViewById(R.id.panelScreenName).getVisibility());
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText("guess");
        // A wrong passcode keeps me out of the meeting and brings the dialog back with the
        // incorrect-passcode instructions.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(meeting.isInMeeting());

        // Looked up again by tag, since the retry may be shown by a new dialog fragment.
        dialog = shownDialog(NamePassCodeDialog.class.getName());
        assertEquals(screen.getString(R.string.zm_lbl_incorrect_meeting_passcode_171920),
                ((TextView) dialog.findViewById(R.id.txtInstructions)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText("s3cret");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isInMeeting());
        assertEquals("Ann", meeting.getMyself().screenName);
        assertEquals("the screen shows the meeting", View.VISIBLE, screen.findViewById(R.id.start_layout).getVisibility());
    }

    @Test
    public void privacyDisclaimerIsAcceptedToJoin() {
        meeting.setOn("needPromptJoinMeetingDisclaimer", true);
        meeting.setText("joinMeetingDisclaimer", "This meeting is recorded.");
        startMeeting();
        Dialog dialog = shownDialog(PrivacyDisclaimerDialog.class.getName());
        assertEquals("This meeting is recorded.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isInMeeting());
    }

    @Test
    public void guestJoinsAsGuest() {
        meeting.setOn("needPromptGuestParticipantLoginWhenJoin", true);
        startMeeting();
        // The guest sign-in question is not looked up by tag but taken as the latest dialog; its
        // neutral button joins as a guest.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(meeting.isInMeeting());
    }

    @Test
    public void videoPreviewJoinsWithMyVideo() {
        meeting.setOn("needConfirmVideoPrivacyWhenJoinMeeting", true);
        // Camera permission is approved before the join, as the video preview prompt needs.
        ZMCameraMgr.onUserApproveCameraPermission();
        startMeeting();
        Dialog dialog = shownDialog("ZmNewPreviewVideoDialog");
        press(dialog.findViewById(R.id.btnJoinWithVideo));
        assertTrue(meeting.isInMeeting());
        assertTrue("my video is on", meeting.getMyself().videoSending);
    }
    @Test
    public void myNameIsAskedWhenTheMeetingHasNone() {
        // Empty passcode and empty name: only the name is asked, and the password panel is hidden.
        meeting.prepare(NUMBER, "Weekly", "", "");
        joinByNumber();
        Dialog dialog = shownDialog(NamePassCodeDialog.class.getName());
        assertEquals("no passcode is owed", View.GONE, dialog.findViewById(R.id.panelPassword).getVisibility());
        ((EditText) dialog.findViewById(R.id.edtScreenName)).setText("Bea");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isInMeeting());
        assertEquals("Bea", meeting.getMyself().screenName);
    }

    @Test
    public void myNameAndThePasscodeAreAskedTogether() {
        // Empty name but a passcode: both fields are filled in the same dialog before one press of
        // the positive button.
        meeting.prepare(NUMBER, "Weekly", "s3cret", "");
        joinByNumber();
        Dialog dialog = shownDialog(NamePassCodeDialog.class.getName());
        ((EditText) dialog.findViewById(R.id.edtScreenName)).setText("Bea");
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText("s3cret");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isInMeeting());
        assertEquals("Bea", meeting.getMyself().screenName);
    }

    @Test
    public void theMeetingsAsksComeOneAfterAnother() {
        // All four prompts are switched on, so the answers must come in order: disclaimer, privacy
        // notice, guest question, video preview.
        meeting.setOn("needPromptJoinMeetingDisclaimer", true);
        meeting.setText("joinMeetingDisclaimer", "This meeting is recorded.");
        meeting.setOn("needPromptChinaMeetingPrivacy", true);
        meeting.setOn("needPromptGuestParticipantLoginWhenJoin", true);
        meeting.setOn("needConfirmVideoPrivacyWhenJoinMeeting", true);
        ZMCameraMgr.onUserApproveCameraPermission();
        startMeeting();
        press(shownDialog(PrivacyDisclaimerDialog.class.getName()), DialogInterface.BUTTON_POSITIVE);
        // After each answer the join is still held, which shows the next prompt is holding it
        // rather than the join going through early.
        assertTrue("the privacy notice is next", meeting.isJoinHeld());
        press(shownDialog(CdprConfirmDialog.class.getName()), DialogInterface.BUTTON_POSITIVE);
        assertTrue("the guest question is next", meeting.isJoinHeld());
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue("the video preview is next", meeting.isJoinHeld());
        press(shownDialog("ZmNewPreviewVideoDialog").findViewById(R.id.btnJoinWithoutVideo));
        assertTrue(meeting.isInMeeting());
        assertFalse("my video is off", meeting.getMyself().videoSending);
    }

    @Test
    public void aWebinarTakesMyNameAndEmailBeforeIJoin() {
        // The webinar prompt's screen name ends up as my name in the meeting.
        meeting.setOn("needRegisterWebinar", true);
        startMeeting();
        Dialog dialog = shownDialog(ScreenNameEmailDialog.TAG);
        firstEdit(dialog.getWindow().getDecorView()).setText("Cy");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isInMeeting());
        assertEquals("Cy", meeting.getMyself().screenName);
    }

    @Test
    public void turningAnAskDownLeavesTheMeeting() {
        meeting.prepare(NUMBER, "Weekly", "s3cret", "Ann");
        joinByNumber();
        // The negative button on the passcode dialog leaves the meeting.
        press(shownDialog(NamePassCodeDialog.class.getName()), DialogInterface.BUTTON_NEGATIVE);
        assertLeft();

        // A new join within the same test; the disclaimer flag set here is switched off again
        // before the guest section.
        meeting.setOn("needPromptJoinMeetingDisclaimer", true);
        meeting.setText("joinMeetingDisclaimer", "This meeting is recorded.");
        startMeeting();
        press(shownDialog(PrivacyDisclaimerDialog.class.getName()), DialogInterface.BUTTON_NEGATIVE);
        assertLeft();

        // a guest asked to sign in waits for the sign-in; Cancel leaves
        meeting.setOn("needPromptJoinMeetingDisclaimer", false);
        meeting.setOn("needPromptGuestParticipantLoginWhenJoin", true);
        startMeeting();
        Dialog guest = ShadowDialog.getLatestDialog();
        // The positive button asks for sign-in and keeps the join held; answering the join again
        // shows the same guest dialog a second time.
        press(guest, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isOn("loginRequested"));
        assertTrue(meeting.isJoinHeld());
        assertTrue(meeting.answerJoin());
        idle();
        assertTrue("asked again", guest.isShowing());
        press(guest, DialogInterface.BUTTON_NEGATIVE);
        assertLeft();
        // Reads the newest entry in the meeting's list of leave reasons.
        assertEquals("1", meeting.getLeaveReasons().get(meeting.getLeaveReasons().size() - 1));

        // the video preview's Leave
        meeting.setOn("needPromptGuestParticipantLoginWhenJoin", false);
        meeting.setOn("needConfirmVideoPrivacyWhenJoinMeeting", true);
        ZMCameraMgr.onUserApproveCameraPermission();
        startMeeting();
        press(shownDialog("ZmNewPreviewVideoDialog").findViewById(R.id.btnLeave));
        assertLeft();

        // the real-name check's Close
        meeting.setOn("needConfirmVideoPrivacyWhenJoinMeeting", false);
        meeting.setOn("needRealNameAuth", true);
        startMeeting();
        // The extra idle makes sure the real-name fragment has been added before it is looked up
        // by tag.
        idle();
        press(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(REAL_NAME_TAG)).requireView()
                .findViewById(R.id.btnClose));
        assertLeft();
    }
}
