/*
 * Drives the meeting's chat screen as a user would, reached either from the waiting room's unread
 * bubble or from the green room's barred dialog. Each test opens the meeting with Hanna as host,
 * then sends chat through the screen's own text field and send button. The outcome is checked both
 * in StandInMeeting's message store and in the rows the chat list draws. A helper flattens those
 * rows into one string, so a whole conversation is compared at once.
 */
package com.belrozo.videobox.conference.ui;

import static com.belrozo.videobox.ScreenHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.ConfChatMessage;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.dialog.GrStateDialog;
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

/** The meeting's chat screen: opened from the waiting room or the green-room dialog, it sends and shows. */
@RunWith(RobolectricTestRunner.class)
public class MeetingChatScreenTest {
    /**
     * Opens the screens each test uses and owns them for the test's length.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZmFoldableConfActivity screen;
    private long hanna;

    /**
     * Hanna is added and made host before any test, so she is the host the chat can address.
     */
    @Before
    public void openMeetingWithAHost() {
        screen = screens.openMeeting();
        meeting = StandInMeeting.get();
        hanna = meeting.addUser("Hanna", false);
        assertTrue(meeting.makeHost(hanna));
        // Running the main looper three seconds ahead lets the delayed work the host change starts
        // finish before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** In the waiting room, the host writes to me: the chat bubble shows. */
    private TextView waitWithAMessageFromTheHost(boolean waitingRoomChat) {
        // Both switches must be on for the waiting room, and the chat switch picks between the
        // chat in a dialog and the chat full screen.
        meeting.setOn("supportPutUserinWaitingListUponEntryFeature", true);
        meeting.setOn("isWaitingRoomChatEnabled", waitingRoomChat);
        assertTrue(meeting.setMeInWaitingRoom(true));
        idle();
        // sendChat returns null when the message is not taken, so the assert proves the host's
        // message entered the meeting.
        assertNotNull(meeting.sendChat(hanna, meeting.getMyNodeId(), "Please wait"));
        idle();
        // The bubble shows only once a message has come while waiting.
        TextView bubble = screen.findViewById(R.id.txtBubble);
        assertTrue(bubble.isShown());
        return bubble;
    }

    /**
     * Reads the chat fragment by its tag and fails unless it is showing; returns its view to read
     * rows from.
     */
    private View shownChatDialog() {
        ConfChatFragment chat = (ConfChatFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfChatFragment.TAG);
        assertTrue(chat.isShowing());
        return chat.requireView();
    }

    /** The rows the chat's list shows: label, then text. */
    private static String rows(View chat) {
        // Each row is built fresh by the adapter with no view to reuse, so rows off screen count
        // as well.
        ListView list = chat.findViewById(R.id.listConfChat);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Joins the label and the text, so a row reads "From Hanna to Me: Please wait", and
            // List.toString wraps all rows as "[a, b]".
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + ": "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows.toString();
    }

    /**
     * Types into the field and presses send as a user would; idle lets the sent message reach the
     * list.
     */
    private static void send(View chat, String text) {
        ((EditText) chat.findViewById(R.id.edtConfChatMessage)).setText(text);
        chat.findViewById(R.id.btnConfChatSend).performClick();
        idle();
    }

    /**
     * Assumes at least one message; an empty store would throw.
     */
    private ConfChatMessage lastMessage() {
        List<ConfChatMessage> messages = meeting.getChatMessages();
        return messages.get(messages.size() - 1);
    }

    @Test
    public void fromTheWaitingRoomIChatWithTheHost() {
        waitWithAMessageFromTheHost(true).performClick();
        idle();
        View chat = shownChatDialog();
        // From the waiting room the chat is addressed to everyone by default.
        assertEquals("To Everyone", ((TextView) chat.findViewById(R.id.txtConfChatTo)).getText().toString());
        assertEquals("[From Hanna to Me: Please wait]", rows(chat));

        send(chat, "Thanks");
        ConfChatMessage mine = lastMessage();
        assertEquals(meeting.getMyNodeId(), mine.getSenderID());
        // Receiver 0 is the everyone address, the same one the first lines of the chat use.
        assertEquals(0, mine.getReceiverID());
        assertEquals("Thanks", mine.getContent());
        // A sent message empties the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.edtConfChatMessage)).getText().toString());
        assertEquals("[From Hanna to Me: Please wait, To Everyone: Thanks]", rows(chat));

        assertNotNull(meeting.sendChat(hanna, meeting.getMyNodeId(), "Almost there"));
        idle();
        // A message that comes while the chat is open is added to the same list.
        assertEquals("[From Hanna to Me: Please wait, To Everyone: Thanks, From Hanna to Me: Almost there]", rows(chat));
    }

    /** Without the waiting room's own chat, the bubble opens the chat full screen; a blank text is not sent. */
    @Test
    public void withoutTheWaitingRoomChatTheChatOpensFullScreen() {
        waitWithAMessageFromTheHost(false).performClick();
        idle();
        // Without the waiting room's chat, the bubble starts a new activity instead of showing a
        // dialog.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SimpleInMeetingActivity.class.getName(), started.getComponent().getClassName());
        SimpleInMeetingActivity page = screens.open(SimpleInMeetingActivity.class, started);
        View chat = ((ConfChatFragment) page.getCurrentFragment()).requireView();
        assertEquals("[From Hanna to Me: Please wait]", rows(chat));

        // A text of blanks only is not sent, so the store still holds just the host's one message.
        send(chat, "   ");
        assertEquals(1, meeting.getChatMessages().size());

        send(chat, "Thanks");
        assertEquals("Thanks", lastMessage().getContent());
        assertEquals("[From Hanna to Me: Please wait, To Everyone: Thanks]", rows(chat));
    }

    /**
     * Barred from the green room, "message host" opens a private chat with the host; while it is
     * open the host's answer shows there and is not announced besides.
     */
    @Test
    public void barredFromTheGreenRoomIMessageTheHostPrivately() {
        // The accessibility service is turned on so that any announcement is recorded and can be
        // checked at the end.
        ShadowAccessibilityManager accessibility = shadowOf((AccessibilityManager) screen.getSystemService(Context.ACCESSIBILITY_SERVICE));
        accessibility.setEnabled(true);
        // The green-room state dialog is shown directly, without going through the more sheet.
        GrStateDialog gr = new GrStateDialog();
        gr.show(screen.getSupportFragmentManager(), "gr");
        idle();
        ((AlertDialog) gr.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Its negative button opens the chat dialog, already addressed to the host by name.
        View chat = shownChatDialog();
        assertEquals("To Hanna", ((TextView) chat.findViewById(R.id.txtConfChatTo)).getText().toString());

        send(chat, "Let me in");
        ConfChatMessage mine = lastMessage();
        // The message goes to Hanna alone rather than to receiver 0.
        assertEquals(hanna, mine.getReceiverID());
        assertEquals(3, mine.getMsgType());

        assertNotNull(meeting.sendChat(hanna, meeting.getMyNodeId(), "One moment"));
        idle();
        assertEquals("[To Hanna: Let me in, From Hanna to Me: One moment]", rows(chat));
        // With the chat open, Hanna's answer only shows in the list; no recorded event is an
        // announcement.
        for (AccessibilityEvent event : accessibility.getSentAccessibilityEvents()) {
            assertTrue(event.getEventType() != AccessibilityEvent.TYPE_ANNOUNCEMENT);
        }
    }
}
