/*
 * Opens a message thread from its anchor, a session plus a message ID, and checks the title line
 * and the list of replies. A reply is first fed into the messenger with thread ID m4, so the
 * thread has exactly one reply to show. On the default layout MMCommentActivity hosts the thread
 * from the arguments that buildArguments returns. On the large layout MMCommentsDialogFragment
 * shows the same thread under the tag MMCommentsFragment and keeps the given request code.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.fragment.dialog.MMCommentsDialogFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.view.mm.MMCommentsBaseFragment;
import com.belrozo.videobox.view.mm.MMContentMessageItem.MMContentMessageAnchorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ThreadCommentsTest {
    /**
     * This is the session that holds message m4, the thread's first message.
     */
    private static final String BEN = "ben@xmpp.videobox.local";

    @Test
    public void threadPageShowsItsFirstMessageAndOnlyItsReplies() {
        // a reply to Ben's message, older than the other chats' last messages
        ZoomMessage reply = new ZoomMessage("c-ben-1", "me@xmpp.videobox.local", "Any time", 0, 1_699_996_500_000L);
        // setThreadID ties this reply to message m4, which makes it a reply in that thread.
        reply.setThreadID("m4");
        PTApp.getInstance().getZoomMessenger().receiveMessage(BEN, reply);

        // buildArguments resolves the anchor against the messenger, and it returns null for a
        // session the messenger does not know, as asserted below.
        Bundle args = MMCommentsBaseFragment.buildArguments(new MMContentMessageAnchorInfo(BEN, "m4"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MMCommentActivity.class).putExtras(args);
        MMCommentActivity page = Robolectric.buildActivity(MMCommentActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ben Ortiz: Thanks for the review",
                ((TextView) page.findViewById(R.id.txtChatTitle)).getText().toString());
        ListView replies = page.findViewById(R.id.listChatMessages);
        // Only the reply threaded under m4 is listed, so the adapter holds one item, formatted as
        // the sender label, a colon and the text.
        assertEquals(1, replies.getAdapter().getCount());
        assertEquals("Me: Any time", replies.getAdapter().getItem(0));

        // a session the messenger doesn't know gives no thread
        assertNull(MMCommentsBaseFragment.buildArguments(new MMContentMessageAnchorInfo("nobody@xmpp.videobox.local", "x")));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletOpensTheThreadAsADialogWithItsRequestCode() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        // The 7 is the request code, and the dialog keeps it under route_request_code in its
        // arguments.
        MMCommentsDialogFragment.show(home.getSupportFragmentManager(), new MMContentMessageAnchorInfo(BEN, "m4"), null, 7);
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("MMCommentsFragment");
        assertTrue(dialog instanceof MMCommentsDialogFragment);
        assertEquals(7, dialog.requireArguments().getInt("route_request_code"));
        assertEquals("Ben Ortiz: Thanks for the review",
                ((TextView) dialog.requireView().findViewById(R.id.txtChatTitle)).getText().toString());
    }
}
