/*
 * Drives the recent-session picker fragment inside SimpleActivity under Robolectric. Each test
 * builds an intent that carries the fragment's class name and an argument bundle, runs the
 * activity through setup, and idles the main looper so posted work finishes. It then clicks rows
 * and OK, and reads back either the activity result or the next activity started. rowOf finds rows
 * by screen name, so no test depends on fixed positions. The third test sets the static
 * MMSelectContactsActivity.pendingSelectedBuddies field before each call to onActivityResult.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.fragment.MMSelectRecentSessionAndBuddyFragment;
import com.belrozo.videobox.view.mm.MMSelectContactsListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class RecentSessionPickerTest {

    /**
     * Scans the adapter in order and casts each item to MMSelectContactsListItem. The first row
     * with an equal screen name wins, so a duplicate name returns the lowest position.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((MMSelectContactsListItem) list.getAdapter().getItem(i)).getScreenName())) {
                return i;
            }
        }
        // Throwing here, rather than returning -1, makes a missing row fail with its name instead
        // of a later index error.
        throw new AssertionError("no row " + name);
    }

    /** The recent-session picker (up to 10 picks), started as its own page. */
    private static SimpleActivity openPicker() {
        Bundle args = new Bundle();
        args.putInt(MMSelectRecentSessionAndBuddyFragment.KEY_MAX, 10);
        // The host activity reads the fragment class name and the argument bundle from these two
        // extras. KEY_MAX 10 caps the picks, as the javadoc says.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, MMSelectRecentSessionAndBuddyFragment.class.getName())
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args);
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // anything posted to the main looper during creation, such as filling the list, before the
        // caller reads views.
        SimpleActivity page = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void pickedContactsAndGroupsComeBackAsTheResult() {
        SimpleActivity page = openPicker();
        ListView list = page.findViewById(R.id.sessionsListView);
        List<String> names = new ArrayList<>();
        // Names are collected in adapter order so that the indexOf checks below can test ordering.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((MMSelectContactsListItem) list.getAdapter().getItem(i)).getScreenName());
        }
        // the recent sessions first, then the other contacts; never me
        assertTrue(names.toString(), names.containsAll(List.of("Design team", "Ada Park", "Ben Ortiz", "Cy Lund")));
        // indexOf would give -1 for a missing name, but containsAll has already proved both names
        // are present, so the comparison is meaningful.
        assertTrue(names.indexOf("Cy Lund") > names.indexOf("Ben Ortiz"));
        assertTrue(!names.contains("Me"));

        int ada = rowOf(list, "Ada Park");
        // getChildAt takes the index among visible children, which equals the adapter position
        // only while the list is scrolled to the top. The position is also passed as the id.
        list.performItemClick(list.getChildAt(ada), ada, ada);
        int group = rowOf(list, "Design team");
        list.performItemClick(list.getChildAt(group), group, group);
        // Idling lets the selection chips in edtSelected update before their text is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String chips = ((TextView) page.findViewById(R.id.edtSelected)).getText().toString();
        assertTrue(chips, chips.contains("Ada Park") && chips.contains("Design team"));

        // OK sets the activity result. The looper is idled before the shadow reads the code and
        // the intent.
        page.findViewById(R.id.btnOK).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Picked contacts come back as their address strings, not their screen names.
        assertTrue(result.getStringArrayListExtra(MMSelectRecentSessionAndBuddyFragment.KEY_SELECTED_CONTACTS)
                .contains("ada@xmpp.videobox.local"));
        // Exact list equality proves the single picked group comes back as its id and nothing
        // else.
        assertEquals(List.of("group-design"),
                result.getStringArrayListExtra(MMSelectRecentSessionAndBuddyFragment.KEY_SELECTED_GROUPS));
    }

    @Test
    public void pickingAGroupsMembersAgainOpensThatGroupsChat() {
        MMSelectRecentSessionAndBuddyFragment.SelectRecentSessionParameter parameter =
                new MMSelectRecentSessionAndBuddyFragment.SelectRecentSessionParameter();
        // With isNotReturnSelectedData true, OK leads to a started chat activity instead of a
        // returned selection. That is why this test reads getNextStartedActivity rather than the
        // result.
        parameter.isNotReturnSelectedData = true;
        Bundle args = new Bundle();
        args.putInt(MMSelectRecentSessionAndBuddyFragment.KEY_MAX, 10);
        // The parameter goes into the fragment arguments as a Serializable under
        // KEY_SESSION_PARAMETER.
        args.putSerializable(MMSelectRecentSessionAndBuddyFragment.KEY_SESSION_PARAMETER, parameter);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, MMSelectRecentSessionAndBuddyFragment.class.getName())
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args);
        SimpleActivity page = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.sessionsListView);
        // Two contact rows are clicked. Together with the current user, they match an existing
        // group's membership.
        for (String name : List.of("Ada Park", "Ben Ortiz")) {
            int row = rowOf(list, name);
            list.performItemClick(list.getChildAt(row), row, row);
        }
        page.findViewById(R.id.btnOK).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Ada, Ben and me already make up the design team: its chat opens instead of a new group
        Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MMChatActivity.class.getName(), chat.getComponent().getClassName());
        // Building the chat activity from the captured intent checks that it opens the existing
        // group, by reading its title.
        MMChatActivity chatPage = Robolectric.buildActivity(MMChatActivity.class, chat).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Design team", ((TextView) chatPage.findViewById(R.id.txtChatTitle)).getText().toString());
    }

    @Test
    public void membersPickedAgainFromAGroupReplaceTheEarlierPick() {
        SimpleActivity page = openPicker();
        // The lookup relies on the host adding the fragment with its class name as the tag.
        MMSelectRecentSessionAndBuddyFragment picker = (MMSelectRecentSessionAndBuddyFragment) page
                .getSupportFragmentManager().findFragmentByTag(MMSelectRecentSessionAndBuddyFragment.class.getName());
        // The intent carries only the group id. The picked member addresses come from the static
        // field set just below.
        Intent fromGroup = new Intent().putExtra("groupId", "group-design");
        // five of the group's members picked (one "Ada Park,Ben Ortiz & others" chip), then only Ada
        MMSelectContactsActivity.pendingSelectedBuddies = new ArrayList<>(List.of("ada@xmpp.videobox.local",
                "ben@xmpp.videobox.local", "cy@xmpp.videobox.local", "dee@xmpp.videobox.local", "eve@xmpp.videobox.local"));
        // onActivityResult is called directly, with no child activity launched. The request code
        // is passed the same way both times.
        picker.onActivityResult(100, Activity.RESULT_OK, fromGroup);
        MMSelectContactsActivity.pendingSelectedBuddies = new ArrayList<>(List.of("ada@xmpp.videobox.local"));
        // The second result for the same group replaces the first. After five members and then
        // one, only that one remains.
        picker.onActivityResult(100, Activity.RESULT_OK, fromGroup);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.btnOK).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Exact equality shows that none of the four members from the earlier pick are left in the
        // result.
        assertEquals(List.of("ada@xmpp.videobox.local"), Shadows.shadowOf(page).getResultIntent()
                .getStringArrayListExtra(MMSelectRecentSessionAndBuddyFragment.KEY_SELECTED_CONTACTS));
    }
}
