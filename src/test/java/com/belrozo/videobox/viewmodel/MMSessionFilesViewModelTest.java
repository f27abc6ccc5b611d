/*
 * Covers two view model behaviours for a chat's file list. restored saves a sort choice, builds a
 * new view model for a filter mode and session, and reads back the sort the model picked. The
 * delete test checks that a delete is refused with a network error while the messenger reports a
 * bad connection, leaving the file in the store. It then checks that the same delete goes through
 * once the connection is good.
 */
package com.belrozo.videobox.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.belrozo.videobox.im.util.IMUtils;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.SearchContentResultSortType;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel.Companion.CommonErrorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MMSessionFilesViewModelTest {
    private static final String ADA = "ada@xmpp.videobox.local";

    /**
     * Stores the saved sort value before building the model, and sets both filter mode and session
     * before reading the sort. Every call builds a new model, so no state carries over between the
     * cases below.
     */
    private static SearchContentResultSortType restored(int saved, int filterMode, String sessionId) {
        IMUtils.setAllFilesSortType(saved);
        MMSessionFilesViewModel vm = new MMSessionFilesViewModel();
        vm.setFilterMode(filterMode);
        vm.setSessionId(sessionId);
        return vm.getSortType().getValue();
    }

    @Test
    public void savedSortChoiceIsRestoredPerPage() {
        // Giving group-design a storage type makes it the third-party storage chat used by the
        // first two cases; ADA has none.
        PTApp.getInstance().getZoomMessenger().setGroupFileStorageType("group-design", 2);
        // a chat whose files live in a third-party storage: recently added (1) or by name
        assertEquals(SearchContentResultSortType.MOST_RECENTLY_ADDED, restored(1, 0, "group-design"));
        assertEquals(SearchContentResultSortType.NAME_A_TO_Z, restored(2, 0, "group-design"));
        // any other chat: by name (3) or recently added
        assertEquals(SearchContentResultSortType.NAME_A_TO_Z, restored(3, 0, ADA));
        assertEquals(SearchContentResultSortType.MOST_RECENTLY_ADDED, restored(2, 0, ADA));
        // the search page keeps relevance (2) only
        assertEquals(SearchContentResultSortType.MOST_RELEVANT, restored(2, 1, ADA));
        assertEquals(SearchContentResultSortType.MOST_RECENTLY_ADDED, restored(3, 1, ADA));
    }

    @Test
    public void deletingAFileNeedsTheConnectionAndRemovesItFromTheStore() {
        MMFileContentMgr store = PTApp.getInstance().getZoomFileContentMgr();
        ZoomFile file = new ZoomFile("f-del", "notes.pdf", 10, 100, ADA, "Ada Park");
        store.addFile(file, ADA, "m-del", 0);
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        MMSessionFilesViewModel vm = new MMSessionFilesViewModel();
        vm.setSessionId(ADA);

        // With the connection marked bad, the delete must leave the file in the store and set
        // NO_NETWORK as the error.
        messenger.setConnectionGood(false);
        vm.deleteFile("f-del");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommonErrorType.NO_NETWORK, vm.getErrorType().getValue());
        assertEquals(file, store.getFileWithWebFileID("f-del"));

        messenger.setConnectionGood(true);
        vm.deleteFile("f-del");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(store.getFileWithWebFileID("f-del"));
        // The store keeps a log of requests it receives. The delete entry shows that the view
        // model asked the store to delete, not only that the file vanished.
        assertTrue(store.getRequests().contains("delete:f-del"));
    }
}
