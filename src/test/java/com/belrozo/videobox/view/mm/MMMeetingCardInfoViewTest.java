/*
 * Builds a group meeting-card message and binds it into MMMeetingCardInfoView under an authorized
 * app. Binding titles the card with the group's name and reorders the card's member list so that
 * the current user comes right after the sender. It also adds the chat line to the copy text. The
 * test then measures the view wide, narrow and wide again, and taps the chat entry to check that
 * the started activity hosts the file-viewer fragment.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.SimpleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class MMMeetingCardInfoViewTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Builds a card member with only a jid and a display name.
     */
    private static MMMessageItem.MeetingCardMember member(String jid, String name) {
        MMMessageItem.MeetingCardMember m = new MMMessageItem.MeetingCardMember();
        m.jid = jid;
        m.name = name;
        return m;
    }

    @Test
    public void groupMeetingCardNamesTheGroupPutsMeAfterTheSenderAndOpensTheMeetingChat() {
        // The view is built on the activity returned by the authorized start, and the chat tap
        // later starts its page from that activity.
        Activity home = AppStartHelper.startAuthorized();
        MMMessageItem item = new MMMessageItem();
        item.sessionId = "group-design";
        item.messageId = "m9";
        item.messageType = 4;
        item.fromJid = "ben@xmpp.videobox.local";
        MMMessageItem.MeetingCardInfo card = new MMMessageItem.MeetingCardInfo();
        card.groupId = "group-design";
        card.members = new ArrayList<>();
        card.members.add(member("ben@xmpp.videobox.local", "Ben Ortiz"));
        card.members.add(member("ada@xmpp.videobox.local", "Ada Park"));
        card.members.add(member("cy@xmpp.videobox.local", "Cy Lund"));
        // The current user is added last, and binding moves it to index 1, right after the sender
        // at index 0.
        card.members.add(member("me@xmpp.videobox.local", "Me"));
        card.hasChat = true;

        MMMeetingCardInfoView view = new MMMeetingCardInfoView(home);
        view.setMmMessageItem(item);
        // setData changes card.members in place, so the check below reads the reordered list from
        // the test's own object.
        view.setData(card, 0);
        assertEquals("Meeting in Design team", ((TextView) view.findViewById(R.id.txtMeetingTitle)).getText().toString());
        assertEquals("me@xmpp.videobox.local", card.members.get(1).jid);
        assertTrue(view.getCopyString().endsWith("\nMeeting chat"));

        // narrowed and widened again (a rotation, say), the card shows all four avatars again
        home.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup avatars = view.findViewById(R.id.panelAvatars);
        // The 80-pixel pass is narrow enough to matter. After widening again, the fourth avatar
        // must be visible and the more-count label gone, so the narrow pass must leave no lasting
        // state.
        for (int width : new int[]{2000, 80, 2000}) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        assertEquals(View.VISIBLE, avatars.getChildAt(3).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.txtMoreCount).getVisibility());

        view.findViewById(R.id.txtMeetingChat).performClick();
        // Robolectric records started intents without launching them, so the next recorded intent
        // is the chat page.
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MMContentFileViewerFragment.class.getName(), page.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
    }
}
