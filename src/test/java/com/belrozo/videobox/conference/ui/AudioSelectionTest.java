/*
 * Drives the meeting screen through a join to check the audio offer. Engine flags are set on
 * StandInMeeting first, the screen is opened while the join waits on its disclaimer, and agreeing
 * completes the join, so the screen is already up when the engine asks about audio. The offer is a
 * ZMTipFragment found under WebinarPracticeTip's class name as its tag. Other tests cover when the
 * offer is withheld: the flag is off, the attendee is view-only, or the meeting has its own phone
 * conference, where a dialog shows the dial-in text. The last tests cover the shared-sound prompt,
 * which names the sharer, hides again when the share stops, and never shows for my own share.
 */
package com.belrozo.videobox.conference.ui;

import static com.belrozo.videobox.ScreenHelper.alert;
import static com.belrozo.videobox.ScreenHelper.idle;
import static com.belrozo.videobox.ScreenHelper.press;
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


import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.tip.WebinarPracticeTip;
import com.belrozo.videobox.fragment.PrivacyDisclaimerDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.videomeetings.R;

/**
 * Joining without audio: the engine asks (command 37) and the meeting screen offers my audio, which
 * I join with the offer's button (a meeting with its own phone conference shows how to dial in
 * instead); someone sharing only their computer's sound is announced.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSelectionTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;

    @Before
    public void meeting() {
        meeting = StandInMeeting.get();
        // Turned on for every test, so the offer appears unless a test turns it off again before
        // joining.
        meeting.setOn("isAutoShowJoinAudioDialogEnabled", true);
    }

    /**
     * Opens the meeting screen on a join that waits for its disclaimer, then agrees: I join with the
     * screen up, as the engine joins after the screen opened.
     */
    private void joinFromTheScreen() {
        openHeldJoin();
        agreeToJoin();
    }

    private void openHeldJoin() {
        // The disclaimer is what holds the join, so both of these must be set before the screen
        // opens.
        meeting.setOn("needPromptJoinMeetingDisclaimer", true);
        meeting.setText("joinMeetingDisclaimer", "This meeting is recorded.");
        screen = screens.openMeeting();
    }

    private void agreeToJoin() {
        // The engine answers the join first; only after the disclaimer's positive button is
        // pressed is the meeting joined.
        meeting.answerJoin();
        press(alert(screen.getSupportFragmentManager(), PrivacyDisclaimerDialog.class.getName()),
                DialogInterface.BUTTON_POSITIVE);
        // the screen offers the audio half a second after the engine asked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Checked after the clock has moved, so a join that never completed fails here before any
        // offer is looked for.
        assertTrue(meeting.isInMeeting());
    }

    private ZMTipFragment audioOffer() {
        // Gives null when no offer is shown, which several tests assert.
        return (ZMTipFragment) screen.getSupportFragmentManager().findFragmentByTag(WebinarPracticeTip.class.getName());
    }

    @Test
    public void joiningWithoutAudioOffersComputerAudio() {
        joinFromTheScreen();
        ZMTipFragment offer = audioOffer();
        assertNotNull("the audio offer shows", offer);
        // The offer's action button is read from the tip's view, and its text must be the
        // join-audio label.
        Button join = offer.getTip().findViewById(R.id.btnActionTip);
        assertEquals(screen.getString(R.string.zm_btn_join_audio_dialog), join.getText().toString());

        join.performClick();
        idle();
        // Clicking joins my computer audio as type 0, unmuted; the offer closes and the screen's
        // audio button now offers mute.
        assertEquals("my computer audio is joined", 0, meeting.getMyself().audioType);
        assertFalse(meeting.getMyself().muted);
        assertNull("the offer closes", audioOffer());
        assertEquals(screen.getString(R.string.zm_btn_mute),
                ((TextView) screen.findViewById(R.id.btnAudio)).getText().toString());
    }

    @Test
    public void noOfferWhenTheMeetingDoesNotAutoShowIt() {
        meeting.setOn("isAutoShowJoinAudioDialogEnabled", false);
        joinFromTheScreen();
        assertNull(audioOffer());
        // With no offer shown, my audio type stays at 2, as it was before any audio was joined.
        assertEquals(2, meeting.getMyself().audioType);
    }

    @Test
    public void aViewOnlyAttendeeIsOfferedNoAudio() {
        openHeldJoin();
        meeting.getMyself().viewOnly = true;
        agreeToJoin();
        assertNull(audioOffer());
        assertEquals(2, meeting.getMyself().audioType);
    }

    @Test
    public void aMeetingWithItsOwnPhoneConferenceShowsHowToDialIn() {
        // With self telephony on, the dialog shows the other conference's info text exactly as set
        // here.
        meeting.setOn("isSelfTelephonyOn", true);
        meeting.setText("otherTeleConfInfo", "Dial 555 0100, code 42");
        joinFromTheScreen();
        assertNull(audioOffer());
        // The most recent dialog shown is taken to be the dial-in one, so this test opens no other
        // dialog after it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Dial 555 0100, code 42",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void someoneSharingOnlyTheirComputerSoundIsAnnounced() {
        // There is no join flow here: the screen is opened directly and Bob is added afterwards.
        screen = screens.openMeeting();
        long bob = meeting.addUser("Bob", false);
        TextView prompt = screen.findViewById(R.id.txtAudioShareInfo);

        // The prompt's text is the sharing-audio string formatted with the sharer's name, here
        // Bob.
        assertTrue(meeting.startAudioShare(bob));
        idle();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(screen.getString(R.string.zm_lbl_someone_is_sharing_audio_41468, "Bob"),
                prompt.getText().toString());

        assertTrue(meeting.stopAudioShare(bob));
        idle();
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void myOwnComputerSoundShareIsNotAnnouncedToMe() {
        screen = screens.openMeeting();
        // A share from my own node id leaves the prompt hidden.
        assertTrue(meeting.startAudioShare(meeting.getMyNodeId()));
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.txtAudioShareInfo).getVisibility());
    }
}
