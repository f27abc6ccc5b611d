/*
 * Tests the per-chat files page, MMSessionFilesFragment, hosted in SimpleActivity under
 * Robolectric. Tests put ZoomFile records for a session id into the MMFileContentMgr singleton, or
 * reach the page from the chats tab. Pages open through the OpenScreens rule. Because the file
 * search answers off the main thread, tests poll: sleep 50 ms, idle the looper, and repeat up to
 * 100 times (about 5 seconds) until the list reads as expected. The sort, search and filter tests
 * press controls, open the intents those controls start, and hand a result back with
 * receiveResult. The @After method resets the files sort type on the shared search manager, which
 * the sort test changes.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.model.FileStorageItem;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.view.adapter.SessionFileAdapter;
import com.belrozo.videobox.view.mm.MMSessionFilesFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class SessionFilesTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    /**
     * Separate session ids keep each test's files apart in the shared file store.
     */
    private static final String CY = "cy@xmpp.videobox.local";
    private static final String DEE = "dee@xmpp.videobox.local";
    private static final String EVA = "eva@xmpp.videobox.local";

    /**
     * Rows whose inner item is null are skipped, so only file rows are named, in adapter order.
     */
    private static List<String> fileNames(SessionFileAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FileStorageItem item = adapter.getItem(i).getItem();
            if (item != null) {
                names.add(item.getName());
            }
        }
        return names;
    }

    @Test
    public void filesPageListsTheChatsFilesOnceTheSearchAnswers() throws Exception {
        MMFileContentMgr store = PTApp.getInstance().getZoomFileContentMgr();
        ZoomFile mine = new ZoomFile("cy-f1", "plan.pdf", 10, 100, "me@xmpp.videobox.local", "Me");
        // The share time is kept per session. The second file is shared 100,000 ms after the
        // first.
        mine.setShareTime(CY, 1_700_000_000_000L);
        // The file is added under session CY with its own message id, "cy-m1".
        store.addFile(mine, CY, "cy-m1", 0);
        ZoomFile theirs = new ZoomFile("cy-f2", "budget.xlsx", 10, 100, CY, "Cy Lund");
        theirs.setShareTime(CY, 1_700_000_100_000L);
        store.addFile(theirs, CY, "cy-m2", 0);

        Bundle args = new Bundle();
        args.putString(MMSessionFilesFragment.SESSION_ID_KEY, CY);
        args.putInt(MMSessionFilesFragment.FILE_MODE_KEY, 0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, MMSessionFilesFragment.class.getName())
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args);
        SimpleActivity page = screens.open(SimpleActivity.class, intent);
        RecyclerView list = page.findViewById(R.id.rvItems);
        // the search runs off the main thread and answers on it
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        SessionFileAdapter adapter = (SessionFileAdapter) list.getAdapter();
        // The earlier-shared file is listed first, as it is in the default order of the sort test.
        assertEquals("[plan.pdf, budget.xlsx]", fileNames(adapter).toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.panel_listview_content_title).getVisibility());
        assertEquals("Files", ((android.widget.TextView) page.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void chatPagesFilesControlOpensThatChatsFilesPage() {
        // AppStart.launch returns the started activity, which the tabChats click then uses.
        IMActivity home = (IMActivity) AppStart.launch();
        home.findViewById(R.id.tabChats).performClick();
        ListView chats = home.getSupportFragmentManager().findFragmentById(R.id.imContent).requireView().findViewById(R.id.listItems);
        for (int i = 0; i < chats.getCount(); i++) {
            // getView(i, null, chats) inflates a fresh row for every position, so titles of rows
            // off screen can be read too. The loop clicks every row that matches.
            TextView title = chats.getAdapter().getView(i, null, chats).findViewById(R.id.txtItemTitle);
            if (title.getText().toString().equals("Ada Park")) {
                chats.performItemClick(chats, i, i);
            }
        }
        // The chat page is opened from the intent that the chats list recorded on home.
        SimpleActivity chat = screens.open(SimpleActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
        chat.findViewById(R.id.btnChatFiles).performClick();
        Intent files = Shadows.shadowOf(chat).getNextStartedActivity();
        // The files page intent carries the chat's session id inside the fragment argument bundle.
        assertEquals("ada@xmpp.videobox.local", files.getBundleExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS)
                .getString(MMSessionFilesFragment.SESSION_ID_KEY));
        SimpleActivity page = screens.open(SimpleActivity.class, files);
        assertEquals("Files", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.panel_listview_content_title).getVisibility());
    }

    @After
    public void defaultFilesOrder() {
        // The search manager is a shared singleton, so the sort type is set back to 1 after every
        // test. Otherwise a changed order would leak into the next test.
        PTApp.getInstance().getSearchMgr().setAllFilesSortType(1);
    }

    /** The files page of a new contact's chat with the files named, added in that order. */
    private SimpleActivity filesPage(String session, String... names) {
        // A contact is added under the session id so the chat belongs to a known buddy. The files
        // below are attributed to that same name.
        PTApp.getInstance().getZoomMessenger().addBuddy(new ZoomBuddy(session, "Dee Park", "dee@videobox.local", "org-1"));
        MMFileContentMgr store = PTApp.getInstance().getZoomFileContentMgr();
        for (int i = 0; i < names.length; i++) {
            ZoomFile file = new ZoomFile(session + "-" + names[i], names[i], 10, 100, session, "Dee Park");
            // Share times are 1 s apart in argument order. For "zeta.txt", "Alpha.doc", "mid.pdf",
            // the times are +0, +1000 and +2000 ms, so the default list follows the argument
            // order.
            file.setShareTime(session, 1_700_000_000_000L + i * 1000L);
            store.addFile(file, session, session + "-m" + i, 0);
        }
        Bundle args = new Bundle();
        args.putString(MMSessionFilesFragment.SESSION_ID_KEY, session);
        // Unlike the first test, no FILE_MODE_KEY is set.
        return screens.open(SimpleActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, MMSessionFilesFragment.class.getName())
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args));
    }

    /** The page's file names once they read as expected (the search answers off the main thread). */
    private static String listedOnce(RecyclerView list, String expected) throws InterruptedException {
        // Polls until the names read exactly as expected, for at most about 5 seconds. It returns
        // the text it last saw, so a mismatch shows up in the caller's assertEquals.
        for (int i = 0; i < 100 && (list.getAdapter() == null
                || !fileNames((SessionFileAdapter) list.getAdapter()).toString().equals(expected)); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return fileNames((SessionFileAdapter) list.getAdapter()).toString();
    }

    @Test
    public void sortByNameListsTheChatsFilesAlphabetically() throws Exception {
        SimpleActivity files = filesPage(DEE, "zeta.txt", "Alpha.doc", "mid.pdf");
        RecyclerView list = files.findViewById(R.id.rvItems);
        assertEquals("[zeta.txt, Alpha.doc, mid.pdf]", listedOnce(list, "[zeta.txt, Alpha.doc, mid.pdf]"));
        ScreenHelper.press(files.findViewById(R.id.sort_by_button));
        // shown idles first, so the sort menu's fragment transaction has been committed before the
        // lookup.
        DialogFragment menu = ScreenHelper.shown(files.getSupportFragmentManager(), "ActionMenuDialog");
        // The alphabetical entry is found by its string resource in the dialog's window, whether
        // or not it is visible.
        View byName = ScreenHelper.find(menu.requireDialog().getWindow().getDecorView(),
                files.getString(R.string.zm_search_sort_by_alphabetical_212554), TextView.class);
        View row = byName;
        // Climbs from the matched text view to the ancestor whose parent is the ListView. That
        // ancestor is the row to click. The casts fail if there is no ListView ancestor.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView rows = (ListView) row.getParent();
        // The row's index among visible children is used as the position. It equals the adapter
        // position only while the menu is not scrolled.
        rows.performItemClick(row, rows.indexOfChild(row), 0);
        // Alphabetical order puts "Alpha.doc" before "mid.pdf" and "zeta.txt".
        assertEquals("[Alpha.doc, mid.pdf, zeta.txt]", listedOnce(list, "[Alpha.doc, mid.pdf, zeta.txt]"));
    }

    @Test
    public void searchBarListsTheChatsFilesMatchingTheKeyword() throws Exception {
        // The "ptSignedOn" switch is turned on before the files page opens.
        StandInMeeting.get().setOn("ptSignedOn", true);
        SimpleActivity files = filesPage(EVA, "plan.pdf", "notes.txt", "Plan-v2.pdf");
        files.findViewById(R.id.edtSearch).performClick();
        // Clicking the search field starts the search page for a result. That page is opened here
        // from the recorded intent.
        SimpleActivity search = screens.open(SimpleActivity.class, Shadows.shadowOf(files).getNextStartedActivityForResult().intent);
        EditText keyword = search.findViewById(R.id.edtSearch);
        keyword.setText("plan");
        // Sending IME_ACTION_SEARCH to the field runs the search for "plan".
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LinearLayout found = search.findViewById(R.id.panelSearchResults);
        // Two of the three names match "plan" ignoring case: "plan.pdf" and "Plan-v2.pdf".
        // "notes.txt" does not. They are listed in the order they were added.
        assertEquals(2, found.getChildCount());
        assertEquals("plan.pdf", ((TextView) found.getChildAt(0)).getText().toString());
        assertEquals("Plan-v2.pdf", ((TextView) found.getChildAt(1)).getText().toString());
    }

    @Test
    public void filtersPageHandsTheChosenSenderBackToTheFilesPage() throws Exception {
        String ben = "ben@xmpp.videobox.local";
        MMFileContentMgr store = PTApp.getInstance().getZoomFileContentMgr();
        // One file is shared by the current user and one by the contact, so filtering by sender
        // leaves exactly one.
        ZoomFile mine = new ZoomFile("ben-f1", "notes.txt", 10, 100, "me@xmpp.videobox.local", "Me");
        mine.setShareTime(ben, 1_700_000_000_000L);
        store.addFile(mine, ben, "ben-m1", 0);
        ZoomFile theirs = new ZoomFile("ben-f2", "draft.doc", 10, 100, ben, "Ben Ortiz");
        theirs.setShareTime(ben, 1_700_000_100_000L);
        store.addFile(theirs, ben, "ben-m2", 0);
        Bundle args = new Bundle();
        args.putString(MMSessionFilesFragment.SESSION_ID_KEY, ben);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, MMSessionFilesFragment.class.getName())
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args);
        SimpleActivity files = screens.open(SimpleActivity.class, intent);

        files.findViewById(R.id.filters_btn).performClick();
        // The intent is kept so that receiveResult can later match the result to this launch.
        Intent open = Shadows.shadowOf(files).getNextStartedActivityForResult().intent;
        SimpleActivity filters = screens.open(SimpleActivity.class, open);
        android.widget.RadioGroup sentBy = filters.findViewById(R.id.radioSentBy);
        for (int i = 0; i < sentBy.getChildCount(); i++) {
            // Sender radio buttons carry the sender's address as their tag. Only the button tagged
            // with ben is clicked.
            if (ben.equals(sentBy.getChildAt(i).getTag())) {
                sentBy.getChildAt(i).performClick();
            }
        }
        filters.findViewById(R.id.btnApply).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(filters.isFinishing());
        // Robolectric does not pass a finished activity's result to the one that started it.
        // receiveResult hands the filters page's code and data to the files page instead.
        Shadows.shadowOf(files).receiveResult(open, Shadows.shadowOf(filters).getResultCode(),
                Shadows.shadowOf(filters).getResultIntent());

        RecyclerView list = files.findViewById(R.id.rvItems);
        // Polls until the list narrows to the one file the chosen sender shared.
        for (int i = 0; i < 100 && (list.getAdapter() == null
                || !fileNames((SessionFileAdapter) list.getAdapter()).equals(java.util.Collections.singletonList("draft.doc"))); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[draft.doc]", fileNames((SessionFileAdapter) list.getAdapter()).toString());
        // The filters button label counts the active filters: one sender filter gives "Filters
        // (1)".
        assertEquals("Filters (1)", ((android.widget.Button) files.findViewById(R.id.filters_btn)).getText().toString());
    }
}
