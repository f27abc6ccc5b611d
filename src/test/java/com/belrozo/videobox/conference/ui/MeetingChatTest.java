/*
 * Checks how a chat message that comes into the meeting reaches a user of a screen reader. Each
 * test opens the meeting with the accessibility service on and a second user, Ann, who sends
 * through StandInMeeting. The helper announced collects the texts of the announcement events the
 * service recorded. Tests then compare that list, the engine's unread count or the waiting room's
 * bubble with what the message should cause.
 */
package com.belrozo.videobox.conference.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.fragment.ConfChatFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/** The meeting's chat: a message someone sends reaches the meeting screen. */
@RunWith(RobolectricTestRunner.class)
public class MeetingChatTest {
    /**
     * Opens the screens each test uses and owns them for the test's length.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ShadowAccessibilityManager accessibility;
    private long ann;
    private ZmFoldableConfActivity screen;

    @Before
    public void openMeetingWithScreenReader() {
        screen = screens.openMeeting();
        meeting = StandInMeeting.get();
        // Enabled so that announcements the screen makes are recorded by the shadow and can be
        // read back.
        accessibility = shadowOf((AccessibilityManager) screen.getSystemService(Context.ACCESSIBILITY_SERVICE));
        accessibility.setEnabled(true);
        // Ann is added as a plain participant who writes in the tests.
        ann = meeting.addUser("Ann", false);
        // past the catch-up after the session became ready (what comes during it is history)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Runs only the tasks due now on the main looper, without moving its clock on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only announcement events and the first text of each, in the order sent.
     */
    private List<String> announced() {
        List<String> texts = new ArrayList<>();
        for (AccessibilityEvent event : accessibility.getSentAccessibilityEvents()) {
            if (event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) {
                texts.add(String.valueOf(event.getText().get(0)));
            }
        }
        return texts;
    }

    @Test
    public void aMessageToEveryoneIsAnnouncedAndCountedUnread() {
        // Receiver 0 addresses everyone.
        assertNotNull(meeting.sendChat(ann, 0, "Hello all"));
        idle();

        assertEquals("[Message from Ann to Everyone: Hello all]", announced().toString());
        // The engine counts the message as unread, since the chat is not open.
        assertEquals(1, ConfInstMgr.getInstance().getDefaultConfInst().getUnreadCount());
    }

    @Test
    public void aPrivateMessageToMeIsAnnouncedAsToMe() {
        // Addressed to my node id, the announcement names me as the receiver.
        assertNotNull(meeting.sendChat(ann, meeting.getMyNodeId(), "Psst"));
        idle();

        assertEquals("[Message from Ann to Me: Psst]", announced().toString());
    }

    /** Not announced: my own message, and any message while the meeting's chat is off. */
    @Test
    public void myOwnMessageAndMessagesWhileChatIsOffAreNotAnnounced() {
        // Sent under my own node id, so it is mine and is not announced.
        assertNotNull(meeting.sendChat(meeting.getMyNodeId(), 0, "Hi, I am here"));
        idle();
        // Chat is switched off only after my message, so the second message tests the off case
        // alone.
        meeting.setOn("isChatOff", true);
        assertNotNull(meeting.sendChat(ann, 0, "Anyone?"));
        idle();

        assertEquals("[]", announced().toString());
    }

    /**
     * Waiting in the waiting room, a message to me is counted on the chat bubble (not announced);
     * the bubble opens the waiting room's chat.
     */
    @Test
    public void inTheWaitingRoomAMessageCountsOnTheChatBubbleWhichOpensTheChat() {
        // Both switches are needed for the waiting room to offer its own chat.
        meeting.setOn("supportPutUserinWaitingListUponEntryFeature", true);
        meeting.setOn("isWaitingRoomChatEnabled", true);
        assertTrue(meeting.setMeInWaitingRoom(true));
        idle();
        TextView bubble = screen.findViewById(R.id.txtBubble);
        // Before any message the bubble is not shown.
        assertFalse(bubble.isShown());

        assertNotNull(meeting.sendChat(ann, meeting.getMyNodeId(), "Wait a bit"));
        idle();
        assertTrue(bubble.isShown());
        // The bubble holds the count of unread messages, here one.
        assertEquals("1", bubble.getText().toString());
        // In the waiting room the message counts on the bubble instead of being announced.
        assertEquals("[]", announced().toString());

        // The bubble opens the chat as a dialog on the same screen.
        bubble.performClick();
        idle();
        assertTrue(((ConfChatFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfChatFragment.TAG)).isShowing());
    }
}
