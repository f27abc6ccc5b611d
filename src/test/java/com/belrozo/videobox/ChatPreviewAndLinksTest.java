/*
 * Robolectric tests cover how chat text is turned into previews and clickable spans. The first
 * test opens the Chats tab from the app's start and reads each row's detail line, built fresh from
 * the list adapter. The second feeds ZmViewUtil.getMessagePreview hand-made removed messages,
 * whose bodies hold either a serialized RevokeAction or a plain jid. The third has ZmViewUtil
 * attach URL and phone spans to TextViews and then clicks them, recording every call the
 * OnLinkClickListener receives in order.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.RevokeAction;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.ZmViewUtil;
import com.belrozo.videobox.view.OnLinkClickListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ChatPreviewAndLinksTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Asks the adapter for a fresh row, with no recycled view, and reads its detail text, so a
     * preview can be checked without measuring or laying out the list.
     */
    private static String detail(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtItemDetail))
                .getText().toString();
    }

    @Test
    public void chatsListShowsEachSessionsLastMessagePreview() {
        IMActivity home = (IMActivity) AppStart.launch();
        home.findViewById(R.id.tabChats).performClick();
        // The tab click commits a fragment transaction through the main looper, and idling runs it
        // before the content fragment is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        ListView list = tab.requireView().findViewById(R.id.listItems);
        // a group names the sender; a one-to-one chat does not, nor does my own message
        assertEquals("Ben Ortiz: New mock-ups are in the files", detail(list, 0));
        assertEquals("Yes, see you then", detail(list, 1));
    }

    @Test
    public void removedMessagePreviewSaysWhoRemovedIt() {
        Context context = ApplicationProvider.getApplicationContext();
        ZoomMessenger zm = PTApp.getInstance().getZoomMessenger();
        String ada = "ada@xmpp.videobox.local";
        // The body is a RevokeAction serialized with saveToString, and the preview turns the
        // revoker's jid into the contact's display name followed by the recall wording.
        ZoomMessage recalled = new ZoomMessage("r1", ada, new RevokeAction(ada, null, "m1").saveToString(), 80, 1L);
        assertEquals("Ada Park recalled a message",
                ZmViewUtil.getMessagePreview(context, zm.getSessionById(ada), recalled, zm).toString());
        // a body that is no revoke record is the jid of whoever deleted the message
        ZoomMessage byMe = new ZoomMessage("r2", ada, "me@xmpp.videobox.local", 80, 2L);
        assertEquals("You deleted a message",
                ZmViewUtil.getMessagePreview(context, zm.getSessionById(ada), byMe, zm).toString());
        // A jid that matches no known contact is returned unchanged as the whole preview.
        ZoomMessage byStranger = new ZoomMessage("r3", ada, "nobody@xmpp.videobox.local", 80, 3L);
        assertEquals("nobody@xmpp.videobox.local",
                ZmViewUtil.getMessagePreview(context, zm.getSessionById(ada), byStranger, zm).toString());
    }

    @Test
    public void linksAndPhoneNumbersGoToTheListener() {
        List<String> clicks = new ArrayList<>();
        OnLinkClickListener listener = new OnLinkClickListener() {
            @Override
            public void onClickSchemeLink(String url) {
                clicks.add("link " + url);
            }

            @Override
            public void onClickPhoneNumber(String number) {
                clicks.add("phone " + number);
            }
        };
        TextView url = new TextView(ApplicationProvider.getApplicationContext());
        // The buffer type must be SPANNABLE so both Linkify and linkifyUrls can attach spans to
        // the text the view keeps.
        url.setText("https://example.org/a", TextView.BufferType.SPANNABLE);
        // Linkify creates the URLSpan first; linkifyUrls must then route a click on it to the
        // listener, and exactly one span must remain afterwards.
        Linkify.addLinks(url, Linkify.WEB_URLS);
        ZmViewUtil.linkifyUrls(url, listener);
        URLSpan[] spans = ((Spannable) url.getText()).getSpans(0, url.length(), URLSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(url);

        TextView phone = new TextView(ApplicationProvider.getApplicationContext());
        phone.setText("call 5551234567 now", TextView.BufferType.SPANNABLE);
        // No Linkify pass runs first here: linkifyPhoneNumbers alone is expected to find the
        // number and add a single span.
        ZmViewUtil.linkifyPhoneNumbers(phone, listener);
        URLSpan[] phoneSpans = ((Spannable) phone.getText()).getSpans(0, phone.length(), URLSpan.class);
        assertEquals(1, phoneSpans.length);
        phoneSpans[0].onClick(phone);
        // Both clicks land in the order they were made, with the listener's link and phone
        // callbacks receiving the raw URL and the digits.
        assertEquals("[link https://example.org/a, phone 5551234567]", clicks.toString());
    }
}
