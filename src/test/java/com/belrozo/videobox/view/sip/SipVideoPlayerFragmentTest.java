/*
 * Checks two things a voicemail video player fragment does. It puts the current call on hold
 * through the hold manager singleton while playing and releases the hold when stopped. It also
 * shows a list of messages in one text view for a given time. The hold step needs a live answered
 * call, which is hung up in finally so a failed assertion does not leave it placed.
 */
package com.belrozo.videobox.view.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipCallHoldManager;
import com.belrozo.videobox.view.sip.videomail.SipVideoPlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SipVideoPlayerFragmentTest {

    @Test
    public void voicemailPlayerHoldsTheCallWhilePlayingAndShowsTimedMessages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SipVideoPlayerFragment player = new SipVideoPlayerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, player).commitNow();

        CmmSIPCallManager calls = CmmSIPCallManager.getInstance();
        String callId = calls.placeCall("+15550111", "Bo");
        calls.answerCall(callId);
        try {
            player.updateCallHold(true);
            assertTrue(SipCallHoldManager.getInstance().isOnHold());
            player.updateCallHold(false);
            assertFalse(SipCallHoldManager.getInstance().isOnHold());
        } finally {
            calls.hangupCall(callId);
        }

        TextView toast = player.requireView().findViewById(android.R.id.message);
        // The messages are joined with a newline into the single message view, and 1000 is how
        // long they stay visible.
        player.showMessages(Arrays.asList("Saved", "Playing"), 1000);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("Saved\nPlaying", toast.getText().toString());
        // Advancing the looper clock by 1500 ms runs anything posted with the 1000 ms delay, so
        // the message view is gone by then.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, toast.getVisibility());
    }
}
