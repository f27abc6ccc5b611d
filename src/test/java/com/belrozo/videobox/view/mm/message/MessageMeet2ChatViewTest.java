/*
 * Binds a meeting-post message to MessageMeet2ChatView in two modes and reads back its labels and
 * click callbacks. In the chat list, the row shows the sender as You when the sender is the
 * current user, and it names who pinned the message. It also shows one reaction label per emoji
 * that reports taps to its listener, and its copy text starts with the card title. In the starred
 * list, the reaction labels and the normal title bar are hidden, a header names the sender and the
 * group, and the star button reaches its listener.
 */
package com.belrozo.videobox.view.mm.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.view.mm.MMMessageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class MessageMeet2ChatViewTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Shared fixture: a type-4 message in the design group with a titled meeting card and one
     * emoji reacted twice. Only the sender jid changes between the tests.
     */
    private static MMMessageItem meetingPost(String senderJid) {
        MMMessageItem item = new MMMessageItem();
        item.sessionId = "group-design";
        item.messageId = "m3";
        item.messageType = 4;
        item.senderJid = senderJid;
        item.senderScreenName = "Ben Ortiz";
        item.meetingCardInfo = new MMMessageItem.MeetingCardInfo();
        item.meetingCardInfo.title = "Design review";
        item.reactionCounts = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the first reaction label belongs to this emoji.
        item.reactionCounts.put("\uD83D\uDC4D", 2);
        return item;
    }

    @Test
    public void chatRowShowsTheCardReactionsAndWhoPinnedIt() {
        Activity home = AppStartHelper.startAuthorized();
        MessageMeet2ChatView row = new MessageMeet2ChatView(home);
        List<String> tapped = new ArrayList<>();
        row.setOnClickReactionLabelListener((view, item, emoji) -> tapped.add(emoji));
        MMMessageItem item = meetingPost("me@xmpp.videobox.local");
        item.isPinned = true;
        item.pinnerJid = "ada@xmpp.videobox.local";
        // Binding reads the item's pin and sender fields, so those fields are set before this
        // call.
        row.setMessageItem(item, false);

        // The sender jid is the current user's, so the name reads You rather than the stored
        // screen name.
        assertEquals("You", ((TextView) row.findViewById(R.id.txtScreenName)).getText().toString());
        assertEquals("Pinned by Ada Park", ((TextView) row.findViewById(R.id.txtPinDes)).getText().toString());
        assertTrue(item.getCopyString().startsWith("Design review\n"));
        ViewGroup labels = row.findViewById(R.id.reaction_labels_view);
        assertEquals(View.VISIBLE, labels.getVisibility());
        // Clicking the first label passes that label's emoji to the listener.
        labels.getChildAt(0).performClick();
        assertEquals("\uD83D\uDC4D", tapped.get(0));
    }

    @Test
    public void starredListShowsTheHeaderWithTheGroupItWasPostedIn() {
        Activity home = AppStartHelper.startAuthorized();
        MessageMeet2ChatView row = new MessageMeet2ChatView(home);
        List<MMMessageItem> starClicks = new ArrayList<>();
        row.setOnClickStarListener(starClicks::add);
        MMMessageItem item = meetingPost("ben@xmpp.videobox.local");
        item.isInStarredList = true;
        item.isStarred = true;
        item.isMeetingPost = true;
        item.isPostedInGroup = true;
        // The starred-list, meeting-post and posted-in-group flags together select the header that
        // names the sender and the group.
        row.setMessageItem(item, true);

        assertEquals(View.GONE, row.findViewById(R.id.reaction_labels_view).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.zm_message_list_item_title_linear).getVisibility());
        assertEquals("Ben Ortiz posted a meeting", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txtTime)).getText().toString().endsWith(" in Design team"));
        // One click must give exactly one call to the star listener.
        row.findViewById(R.id.btnStarred).performClick();
        assertEquals(1, starClicks.size());
    }
}
