/*
 * Drives a meeting screen opened through the OpenScreens rule with StandInMeeting user events, and
 * reads what the screen shows through ConfDialogUIProxyTest.shown. That helper takes the screen
 * and a fragment tag and returns the shown texts as a list, or null when nothing with that tag is
 * up. The first test checks the join and leave toasts, and that the host's raise-hand tip outlives
 * a leave until the main looper has run a delayed check. The second test clicks a button in the
 * waiting-room tip and reads Dan's user record afterwards.
 */
package com.belrozo.videobox.conference.ui.proxy;

import static com.belrozo.videobox.conference.ui.proxy.ConfDialogUIProxyTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.DialogFragment;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.ui.dialog.RaiseHandTipDialog;
import com.belrozo.videobox.view.ToastTipFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import us.zoom.videomeetings.R;

/**
 * Who joins and leaves (UserUIProxy): a toast names them, and a host's raise-hand tip is checked
 * again a moment after someone leaves; someone entering the waiting room is named to the host,
 * who admits them from the tip.
 */
@RunWith(RobolectricTestRunner.class)
public class UserUIProxyTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void joinsAndLeavesAreToastedAndALeaversHandLeavesTheHostsTip() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        StandInMeeting meeting = StandInMeeting.get();
        String toast = ToastTipFragment.class.getName();

        // addUser returns the id that raiseHand and removeUser take below.
        long bob = meeting.addUser("Bob", false);
        assertEquals(Collections.singletonList("Bob joined"), shown(screen, toast));
        meeting.raiseHand(bob);
        assertNotNull(shown(screen, "ZmNewRaiseHandTip"));

        meeting.removeUser(bob);
        assertEquals(Collections.singletonList("Bob left"), shown(screen, toast));
        assertNotNull("the host check waits for more leaves", shown(screen, "ZmNewRaiseHandTip"));
        // Runs the main-looper tasks due within 400 ms, which includes the host check scheduled by
        // the leave, so the raised-hand tip is dismissed only after this call.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shown(screen, "ZmNewRaiseHandTip"));
    }

    @Test
    public void aUserEnteringTheWaitingRoomIsNamedToTheHostWhoAdmitsThem() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        StandInMeeting meeting = StandInMeeting.get();
        String tip = RaiseHandTipDialog.class.getName();

        long dan = meeting.addUserToWaitingRoom("Dan");
        // The texts come back in order: the message naming Dan, then the two button labels.
        assertEquals(Arrays.asList("Dan entered the waiting room", "See waiting room", "Admit"),
                shown(screen, tip));
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tip)).requireDialog()
                .findViewById(R.id.joinRightBtn).performClick();
        // Clicking joinRightBtn must both dismiss the tip and leave Dan's user record with silent
        // set to false.
        assertNull(shown(screen, tip));
        assertFalse(meeting.getUser(dan).silent);
    }
}
