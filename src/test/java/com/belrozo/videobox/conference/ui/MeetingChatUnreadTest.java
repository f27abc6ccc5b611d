/*
 * Checks that opening the meeting's chat clears the waiting room's unread count, both on the
 * bubble and in the engine. Setup opens a meeting with Hanna as host and turns on the waiting-room
 * feature. Each test then enters the waiting room with the room's chat either on or off, takes one
 * message from Hanna and opens the chat through the bubble. Whether the chat is showing is read
 * from the screen's ConfMainViewModel, the state the meeting screen follows.
 */
package com.belrozo.videobox.conference.ui;

import static com.belrozo.videobox.ScreenHelper.idle;
import static com.belrozo.videobox.ScreenHelper.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.ScreenHelper;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.fragment.ConfChatFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import us.zoom.videomeetings.R;

/** Opening the meeting's chat reads its messages: the waiting room's unread count goes. */
@RunWith(RobolectricTestRunner.class)
public class MeetingChatUnreadTest {
    /**
     * Opens the screens each test uses and owns them for the test's length.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;
    private long hanna;
    private TextView count;

    /** I wait in the waiting room of Hanna's meeting. */
    @Before
    public void waitInHannasMeeting() {
        // The waiting room is only entered later, in waitAndGetAMessage, once the test has chosen
        // whether its chat is on.
        screen = screens.openMeeting();
        meeting = StandInMeeting.get();
        hanna = meeting.addUser("Hanna", false);
        assertTrue(meeting.makeHost(hanna));
        // Running the looper three seconds ahead lets the work the host change starts finish
        // before a test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        meeting.setOn("supportPutUserinWaitingListUponEntryFeature", true);
    }

    /**
     * Leaves count set to the bubble for the tests to press, after proving it shows exactly one
     * message.
     */
    private void waitAndGetAMessage(boolean waitingRoomChat) {
        meeting.setOn("isWaitingRoomChatEnabled", waitingRoomChat);
        assertTrue(meeting.setMeInWaitingRoom(true));
        idle();
        hannaWrites();
        count = screen.findViewById(R.id.txtBubble);
        assertTrue("the unread count shows", count.isShown());
        assertEquals("1", count.getText().toString());
    }

    private void hannaWrites() {
        assertNotNull(meeting.sendChat(hanna, meeting.getMyNodeId(), "Please wait"));
        idle();
    }

    /**
     * Reads the chat state the meeting screen keeps in its view model, not the fragment itself.
     */
    private boolean chatShowing() {
        ConfMainViewModel main = ConfViewModelProvider.getInstance().getViewModel(screen, ConfMainViewModel.class.getName());
        return main.getConfState().isChatShowing();
    }

    /** The unread count the engine keeps. */
    private static int unread() {
        // The engine's own count, checked besides the bubble's text.
        return ConfInstMgr.getInstance().getDefaultConfInst().getUnreadCount();
    }

    @Test
    public void aMessageCountsUntilIOpenTheChat() {
        waitAndGetAMessage(true);
        // With the room's chat on, the bubble shows the chat as a dialog fragment.
        press(count);
        DialogFragment chat = ScreenHelper.shown(screen.getSupportFragmentManager(), ConfChatFragment.TAG);
        assertTrue(chatShowing());
        // Opening the chat reads the message: the bubble is hidden and the engine's count drops to
        // zero.
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(0, unread());

        // After the dialog is dismissed the chat is no longer showing, so a new message counts and
        // shows again.
        chat.dismiss();
        idle();
        assertFalse(chatShowing());
        hannaWrites();
        assertTrue("a new one counts again", count.isShown());
        assertEquals("1", count.getText().toString());
    }

    /** Full screen over the meeting screen, the chat is open for the screen and reads what comes meanwhile. */
    @Test
    public void theFullScreenChatIsOpenForTheMeetingScreenAndReadsWhatComes() {
        // With the room's chat off, pressing the bubble starts the full-screen chat activity
        // instead.
        waitAndGetAMessage(false);
        press(count);
        SimpleInMeetingActivity page = screens.open(SimpleInMeetingActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(page.getCurrentFragment() instanceof ConfChatFragment);
        // The full-screen chat still counts as showing for the meeting screen's state.
        assertTrue(chatShowing());
        assertEquals(0, unread());

        hannaWrites();
        // A message that comes while the chat is open is read at once and adds nothing to the
        // count.
        assertEquals("shown as it comes", 0, unread());
        // finish alone does not close the page; closeFinished and idle let the meeting screen see
        // the chat close.
        page.finish();
        screens.closeFinished();
        idle();
        assertFalse(chatShowing());
        // The bubble stays hidden, since the message that came while the chat was open was read.
        assertEquals(View.GONE, count.getVisibility());
    }
}
