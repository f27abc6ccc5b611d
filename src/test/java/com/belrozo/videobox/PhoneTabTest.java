/*
 * Robolectric tests of the phone tab. On a phone layout, the dial pad and the call screen take
 * turns in the home screen's content area while a call is placed, held, resumed and ended through
 * the CmmSIPCallManager singleton. On a tablet layout, the tab hosts the pad and an optional
 * keyboard in its own child containers. pressKey and text press and read views by label and id,
 * and the OpenScreens rule closes the screens AppStart opens after each test.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.tablet.PhoneTabFragment;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.view.sip.SipCallFragment;
import com.belrozo.videobox.view.sip.SipDialKeyboardFragment;
import com.belrozo.videobox.view.sip.SipDialpadHostFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class PhoneTabTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Walks panelKeys as rows of buttons and clicks the first whose label equals key. Every child
     * of panelKeys must be a ViewGroup and every child of a row a Button, or the casts fail; a key
     * with no button fails the test.
     */
    private static void pressKey(View pad, String key) {
        ViewGroup keys = pad.findViewById(R.id.panelKeys);
        for (int r = 0; r < keys.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                Button b = (Button) row.getChildAt(c);
                if (b.getText().toString().equals(key)) {
                    b.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + key);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dialPadPlacesCallHoldsAndEndsIt() {
        IMActivity home = (IMActivity) AppStart.launch();
        home.findViewById(R.id.tabPhone).performClick();
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment pad = fm.findFragmentById(R.id.imContent);
        assertTrue(pad instanceof SipDialpadHostFragment);
        // an empty number dials nothing
        pad.requireView().findViewById(R.id.btnDial).performClick();
        assertFalse(CmmSIPCallManager.getInstance().hasCalls());
        // Each key appends its label, so 5, 0 and # give the number 50#.
        pressKey(pad.requireView(), "5");
        pressKey(pad.requireView(), "0");
        pressKey(pad.requireView(), "#");
        assertEquals("50#", text(pad.requireView(), R.id.txtDialNumber));

        pad.requireView().findViewById(R.id.btnDial).performClick();
        // Dialing swaps the pad for the call screen through a fragment transaction, which idling
        // the main looper lets complete before the lookup.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment call = fm.findFragmentById(R.id.imContent);
        assertTrue(call instanceof SipCallFragment);
        View view = call.requireView();
        assertEquals("50#", text(view, R.id.txtCallName));
        assertEquals("Calling\u2026", text(view, R.id.txtCallStatus));
        // a ringing call can't be held
        assertFalse(view.findViewById(R.id.btnHold).isEnabled());

        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        // Answers on the manager's side, as the far end picking up would. The status and the hold
        // button change without idling, so the screen follows the manager at once.
        manager.answerCall(manager.getCurrentCallId());
        assertEquals("Connected", text(view, R.id.txtCallStatus));
        assertTrue(view.findViewById(R.id.btnHold).isEnabled());
        view.findViewById(R.id.btnHold).performClick();
        assertTrue(manager.isCurrentCallOnHold());
        assertEquals("On hold", text(view, R.id.txtCallStatus));
        assertEquals("Resume", text(view, R.id.btnHold));
        // The same button toggles: its second click resumes the call and the status returns to
        // Connected.
        view.findViewById(R.id.btnHold).performClick();
        assertEquals("Connected", text(view, R.id.txtCallStatus));

        view.findViewById(R.id.btnEndCall).performClick();
        // Ending the call brings the pad back once the looper runs the swap.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.hasCalls());
        assertTrue(fm.findFragmentById(R.id.imContent) instanceof SipDialpadHostFragment);
    }

    @Test
    public void aRunningCallIsShownAgainWhenThePhoneTabComesBack() {
        IMActivity home = (IMActivity) AppStart.launch();
        home.findViewById(R.id.tabPhone).performClick();
        FragmentManager fm = home.getSupportFragmentManager();
        View pad = fm.findFragmentById(R.id.imContent).requireView();
        pressKey(pad, "7");
        pad.findViewById(R.id.btnDial).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Moving to Chats and back rebuilds the tab's content, which must pick the call screen
        // while a call is still running.
        home.findViewById(R.id.tabChats).performClick();
        home.findViewById(R.id.tabPhone).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment call = fm.findFragmentById(R.id.imContent);
        assertTrue(call instanceof SipCallFragment);
        assertEquals("7", text(call.requireView(), R.id.txtCallName));
        // Ends the call and checks that the manager holds none.
        call.requireView().findViewById(R.id.btnEndCall).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CmmSIPCallManager.getInstance().hasCalls());
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletPhoneTabTakesDialNumbersAndShowsTheKeyboardOnRequest() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        home.findViewById(R.id.tabPhone).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PhoneTabFragment tab = (PhoneTabFragment) home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        FragmentManager tabFm = tab.getChildFragmentManager();
        Fragment pad = tabFm.findFragmentById(R.id.leftFragmentContainer);
        assertTrue(pad instanceof SipDialpadHostFragment);

        // The pad receives the number with the space and the dash removed; null clears it to an
        // empty string.
        tab.setDialNumber("+1 555-0100");
        assertEquals("+15550100", text(pad.requireView(), R.id.txtDialNumber));
        tab.setDialNumber(null);
        assertEquals("", text(pad.requireView(), R.id.txtDialNumber));

        Bundle show = new Bundle();
        show.putString(PhoneTabFragment.ACTION_KEY, PhoneTabFragment.ACTION_SHOW_KEYBOARD);
        // The tab listens for results under KEYBOARD_REQUEST_KEY on its child manager. ACTION_KEY
        // says whether to show the keyboard in the right placeholder or remove it, and idling
        // commits that change.
        tabFm.setFragmentResult(PhoneTabFragment.KEYBOARD_REQUEST_KEY, show);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabFm.findFragmentById(R.id.rightFragmentPlaceHolder) instanceof SipDialKeyboardFragment);

        Bundle hide = new Bundle();
        hide.putString(PhoneTabFragment.ACTION_KEY, PhoneTabFragment.ACTION_CLOSE_KEYBOARD);
        tabFm.setFragmentResult(PhoneTabFragment.KEYBOARD_REQUEST_KEY, hide);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(tabFm.findFragmentById(R.id.rightFragmentPlaceHolder));
    }
}
