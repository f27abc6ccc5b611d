/*
 * Robolectric tests start the app, switch the home tabs and follow the lists into their detail
 * screens. Rows are read straight from the list adapters, and clicks are followed by checking the
 * intent the home activity started, then building SimpleActivity from that intent to inspect the
 * opened chat. The third test builds the contact picker directly from a SelectContactsParamter
 * holding a group id and one pre-selected contact. It then checks the picker's checked rows, its
 * result intent and the static pendingSelectedBuddies list that carries the new picks back.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.AddrBookItemDetailsFragment;
import com.belrozo.videobox.fragment.IMAddrBookListFragment;
import com.belrozo.videobox.fragment.IMChatsFragment;
import com.belrozo.videobox.fragment.MMChatsListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ChatsTabTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Builds a fresh row through the adapter and reads its title, so the list order can be checked
     * without a layout pass.
     */
    private static String rowTitle(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtItemTitle))
                .getText().toString();
    }

    @Test
    public void chatsTabListsSessionsLatestFirstAndOpensTheChat() {
        IMActivity home = (IMActivity) AppStart.launch();
        home.findViewById(R.id.tabChats).performClick();
        // The tab switch is a fragment transaction, and idling commits it before the fragment in
        // imContent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        assertTrue(tab instanceof MMChatsListFragment);
        ListView list = tab.requireView().findViewById(R.id.listItems);
        // the seeded sessions with messages: the group's message is the newest, Ben's the oldest;
        // Cy, never written to, is not listed
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Design team", rowTitle(list, 0));
        assertEquals("Ada Park", rowTitle(list, 1));
        assertEquals("Ben Ortiz", rowTitle(list, 2));

        // Clicking position 1, the second-newest session, starts SimpleActivity with
        // IMChatsFragment named in its extra instead of opening the chat in place.
        list.performItemClick(list, 1, 1);
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(IMChatsFragment.class.getName(), page.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
        // Building SimpleActivity from the very intent that was recorded is what carries the
        // fragment class and the session into the chat screen.
        SimpleActivity chat = Robolectric.buildActivity(SimpleActivity.class, page).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = AppStart.texts(chat.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Ada Park"));
        ListView messages = chat.findViewById(R.id.listChatMessages);
        // The session holds two messages, and the adapter's items are display strings, with the
        // user's own message prefixed by "Me: ".
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("Me: Yes, see you then", messages.getAdapter().getItem(1));
    }

    @Test
    public void contactsTabListsContactsByNameWithoutMe() {
        IMActivity home = (IMActivity) AppStart.launch();
        home.findViewById(R.id.tabContacts).performClick();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        assertTrue(tab instanceof IMAddrBookListFragment);
        ListView list = tab.requireView().findViewById(R.id.listItems);
        // The contacts list leaves out the current user and sorts by name, so three contacts fill
        // positions 0 to 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ada Park", rowTitle(list, 0));
        assertEquals("Cy Lund", rowTitle(list, 2));

        // The last row opens AddrBookItemDetailsFragment through SimpleActivity in the same way
        // the chats list opens a chat.
        list.performItemClick(list, 2, 2);
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AddrBookItemDetailsFragment.class.getName(), page.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
    }

    @Test
    public void pickerOffersTheGroupsMembersAndTellsWhenAllArePicked() {
        MMSelectContactsActivity.SelectContactsParamter paramter = new MMSelectContactsActivity.SelectContactsParamter();
        paramter.groupId = "group-design";
        paramter.preSelectedItems = new ArrayList<>();
        paramter.preSelectedItems.add("ada@xmpp.videobox.local");
        // The extra key is spelled "paramter", the same as the class name; the picker reads its
        // parameters under that key.
        Intent intent = new Intent().putExtra("paramter", paramter);
        intent.setClassName("us.zoom.videomeetings", MMSelectContactsActivity.class.getName());
        MMSelectContactsActivity picker = Robolectric.buildActivity(MMSelectContactsActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.listSelectContacts);
        // the group's members but me; Ada, picked elsewhere, comes checked and stays checked
        assertEquals(2, list.getAdapter().getCount());
        // The pre-selected contact arrives checked, and clicking it leaves it checked, so a pick
        // made elsewhere cannot be undone here.
        assertTrue(list.isItemChecked(0));
        list.performItemClick(list, 0, 0);
        assertTrue(list.isItemChecked(0));
        // Checking the other member as well leaves every member picked, which is why the result
        // carries isallchecked as true.
        list.performItemClick(list, 1, 1);
        picker.findViewById(R.id.btnSelectOK).performClick();

        // Pressing OK sets the result intent, which echoes the group id back alongside the
        // all-checked flag.
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertTrue(result.getBooleanExtra("isallchecked", false));
        assertEquals("group-design", result.getStringExtra("groupId"));
        // only the new pick is handed back
        assertEquals(1, MMSelectContactsActivity.pendingSelectedBuddies.size());
        assertEquals("ben@xmpp.videobox.local", MMSelectContactsActivity.pendingSelectedBuddies.get(0));
    }
}
