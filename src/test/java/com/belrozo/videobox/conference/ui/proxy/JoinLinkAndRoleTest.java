/*
 * Starts a meeting with setOn and setText flags that make the StandInMeeting question the join
 * link or check my real name, answers the held join, and reads the dialogs the meeting screen then
 * shows. The link dialogs are found by fragment tag and read through their standard message view.
 * Alerts that may not be the latest dialog are found by their exact message among all shown
 * dialogs. Meeting events raised later, such as the waiting room and the guest-role check, are
 * each followed by an idle so the screen has reacted before anything is checked.
 */
package com.belrozo.videobox.conference.ui.proxy;

import static com.belrozo.videobox.ScreenHelper.idle;
import static com.belrozo.videobox.ScreenHelper.press;
import static com.belrozo.videobox.ScreenHelper.shown;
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.dialog.MultiVanityUrlDialog;
import com.belrozo.videobox.dialog.UnreliableVanityUrlDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.videomeetings.R;

/**
 * What the meeting asks about the link I join by (several meetings behind it, or a link it can't
 * trust) and what it tells me after checking my guest role, on the meeting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinLinkAndRoleTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    /**
     * The real-name check is a fragment whose fields and buttons are views inside it, so it is
     * found by this tag and read through requireView.
     */
    private static final String REAL_NAME_TAG = "ZmNewRealNameAuthDialog";
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;

    @Before
    public void freshMeeting() {
        meeting = StandInMeeting.get();
    }

    /** Starts a meeting from home; the meeting answers the held join. */
    private void startMeeting() {
        screen = screens.openMeeting();
        // The join must still be held before answerJoin, so the prompts checked afterwards come
        // from the meeting's answer.
        assertTrue("the join waits", meeting.isJoinHeld());
        assertTrue(meeting.answerJoin());
        idle();
    }

    private Dialog shownDialog(String tag) {
        return shown(screen.getSupportFragmentManager(), tag).requireDialog();
    }

    /**
     * Reads the message view of a standard AlertDialog; a dialog without one makes this throw
     * NullPointerException.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The showing dialog with this message, or null. */
    private static Dialog shownWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && text.equals(message.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aLinkOfSeveralMeetingsIsConfirmedToJoin() {
        // With several meetings behind the link, the join waits until the confirmation is pressed,
        // and the flag is cleared once it has been.
        meeting.setOn("vanityUrlMatchesSeveral", true);
        startMeeting();
        Dialog dialog = shownDialog(MultiVanityUrlDialog.class.getName());
        assertEquals(screen.getString(R.string.zm_msg_multi_vanity_url), message(dialog));
        assertFalse(meeting.isInMeeting());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(meeting.isInMeeting());
        assertFalse(meeting.isOn("vanityUrlMatchesSeveral"));
    }

    @Test
    public void anUntrustedLinkShowsTheMeetingsNoticeAndGoesOnToTheNextAsk() {
        meeting.setOn("vanityUrlUnreliable", true);
        // With this notice set, the untrusted-link dialog shows it; without it, as in the next
        // test, the plain warning string appears instead.
        meeting.setText("joinMeetingConfirmInfo", "Check the host before joining.");
        meeting.setOn("needPromptJoinMeetingDisclaimer", true);
        meeting.setText("joinMeetingDisclaimer", "This meeting is recorded.");
        startMeeting();
        Dialog dialog = shownDialog(UnreliableVanityUrlDialog.class.getName());
        assertEquals("Check the host before joining.", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The disclaimer flag is also on, so after the link is accepted the join stays held for
        // the disclaimer.
        assertTrue("the disclaimer is asked next", meeting.isJoinHeld());
        assertFalse(meeting.isOn("vanityUrlUnreliable"));
    }

    @Test
    public void turningTheLinkDownLeavesTheMeeting() {
        meeting.setOn("vanityUrlUnreliable", true);
        startMeeting();
        Dialog dialog = shownDialog(UnreliableVanityUrlDialog.class.getName());
        assertEquals("without its notice, the plain warning",
                screen.getString(R.string.zm_msg_unreliable_vanity_url), message(dialog));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(StandInMeeting.STATUS_LEFT, meeting.getConfStatus());
        assertTrue("the meeting screen closes", screen.isFinishing());
    }

    @Test
    public void aGuestHeldInTheWaitingRoomIsToldTheHostLetsThemInSoon() {
        meeting.setOn("supportPutUserinWaitingListUponEntryFeature", true);
        meeting.setOn("needPromptGuestParticipantLoginWhenJoin", true);
        startMeeting();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(meeting.isInMeeting());
        assertTrue(meeting.setMeInWaitingRoom(true));
        idle();

        assertTrue(meeting.verifyMyGuestRole(true));
        idle();
        // Found by its text among shown dialogs, since it is not looked up by a fragment tag.
        Dialog alert = shownWith(screen.getString(R.string.zm_alert_wait_content_87408));
        assertNotNull("the wait is told", alert);
        press(alert, DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());
    }

    @Test
    public void theWaitIsToldOnlyToAVerifiedGuest() {
        // Not joined as a guest: the check tells nothing.
        meeting.setOn("supportPutUserinWaitingListUponEntryFeature", true);
        screen = screens.openMeeting();
        assertTrue(meeting.setMeInWaitingRoom(true));
        String wait = screen.getString(R.string.zm_alert_wait_content_87408);
        assertTrue(meeting.verifyMyGuestRole(true));
        idle();
        assertNull(shownWith(wait));

        // A guest whose check did not come back verified: nothing either.
        meeting.setOn("joinedAsGuest", true);
        assertTrue(meeting.verifyMyGuestRole(false));
        idle();
        assertNull(shownWith(wait));
    }

    @Test
    public void myRealNameIsVerifiedWithTheCodeSentToMyPhone() {
        meeting.setOn("needRealNameAuth", true);
        startMeeting();
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(REAL_NAME_TAG)).requireView();
        ((EditText) dialog.findViewById(R.id.edtNumber)).setText("555 0100 42");
        View sendCode = dialog.findViewById(R.id.zmVerifyCodeView);
        assertTrue(sendCode.isEnabled());
        sendCode.performClick();
        idle();
        // The meeting keeps the code it sent under realNameAuthCode, which the test types later.
        assertEquals("the meeting texts me a code", "010042", meeting.getText("realNameAuthCode"));
        assertFalse("the code is on its way", sendCode.isEnabled());

        // A wrong code is told and can be typed again.
        ((EditText) dialog.findViewById(R.id.edtCode)).setText("123456");
        dialog.findViewById(R.id.btnVerify).performClick();
        idle();
        assertNotNull(shownWith(screen.getString(R.string.zm_msg_error_verification_code_109213)));
        assertTrue(meeting.isJoinHeld());

        ((EditText) dialog.findViewById(R.id.edtCode)).setText("010042");
        dialog.findViewById(R.id.btnVerify).performClick();
        idle();
        assertTrue(meeting.isInMeeting());
        assertTrue(meeting.isOn("realNameAuthVerified"));
        assertNull("the check closes", screen.getSupportFragmentManager().findFragmentByTag(REAL_NAME_TAG));
    }
}
