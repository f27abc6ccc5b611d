package com.belrozo.videobox.conference.ui.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belrozo.videobox.AppStart;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The meeting screen's dialogs and tips for the host's requests (ZmConfDialogUIProxy): raised
 * hands reach the host's tip, the host's "start your video" and "unmute" requests reach me.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfDialogUIProxyTest {
    /**
     * Opens the meeting screen for the test through openMeeting.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** The texts of the dialog fragment shown under the tag, or null when none is. */
    static List<String> shown(ZmFoldableConfActivity screen, String tag) {
        // Idling first commits any fragment transaction posted by the last meeting event; without
        // it findFragmentByTag could miss a tip that is on its way.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment shown = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // Returning null rather than an empty list separates "no dialog under this tag" from "a
        // dialog without the text", which the final assertNull on the tip depends on.
        return shown == null ? null : AppStart.texts(shown.requireDialog().getWindow().getDecorView(), new ArrayList<>());
    }

    /**
     * The video request is a plain dialog, not a tagged fragment, so it is taken as ShadowDialog's
     * latest; this only works while that request is the most recently shown dialog, and the test
     * fails if nothing is showing.
     */
    private static AlertDialog latestAlert() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    @Test
    public void raisedHandsReachTheHostAndTheHostsRequestsReachMe() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        StandInMeeting meeting = StandInMeeting.get();
        // The returned ids are what raiseHand, lowerHand, giveHostTo and the requests address each
        // user by.
        long bob = meeting.addUser("Bob", false);
        long carol = meeting.addUser("Carol", false);

        // I host: the raise-hand tip names the one hand, then counts two, and goes with them.
        meeting.raiseHand(bob);
        // With one raised hand the tip names the user; after the second it shows the count
        // instead, so both checks read the same tag.
        assertTrue(shown(screen, "ZmNewRaiseHandTip").contains("Bob"));
        meeting.raiseHand(carol);
        assertTrue(shown(screen, "ZmNewRaiseHandTip").contains("(2)"));
        meeting.lowerHand(bob);
        meeting.lowerHand(carol);
        // Only after both hands are lowered is the tip fragment gone, so shown returns null.
        assertNull(shown(screen, "ZmNewRaiseHandTip"));

        // Bob hosts and asks me to start my video: "Later" tells him, a second ask starts it.
        meeting.giveHostTo(meeting.getUser(bob));
        assertTrue(meeting.askMeToStartVideo(bob));
        AlertDialog ask = latestAlert();
        assertTrue(AppStart.texts(ask.getWindow().getDecorView(), new ArrayList<>())
                .contains("The host asks you to start your video"));
        // Idling after the click lets the button's listener reach the meeting before
        // videoLaterTold and videoSending are read.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(bob), meeting.getVideoLaterTold());
        assertFalse(meeting.getMyself().videoSending);
        // The first alert has been dismissed, so latestAlert now returns the new one raised by
        // this second request.
        meeting.askMeToStartVideo(bob);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(meeting.getMyself().videoSending);

        // Bob asks me, muted on computer audio, to speak: agreeing unmutes me.
        meeting.connectAudio();
        assertTrue(meeting.askMeToUnmute(bob));
        // Unlike the video request, the unmute request is a tagged dialog fragment, so it is
        // looked up by tag and its dialog cast to AlertDialog to reach the positive button.
        assertTrue(shown(screen, "ZmNewConfAllowTalkDialog").contains("The host would like you to unmute and speak."));
        ((AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ZmNewConfAllowTalkDialog"))
                .requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(meeting.getMyself().muted);
    }
}
