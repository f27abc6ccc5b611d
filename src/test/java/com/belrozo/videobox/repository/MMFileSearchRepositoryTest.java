package com.belrozo.videobox.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.view.mm.MMSearchFilterParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MMFileSearchRepositoryTest {

    @Test
    public void searchInAOneToOneChatFindsTheFilesISentThere() {
        MMFileContentMgr store = PTApp.getInstance().getZoomFileContentMgr();
        store.addFile(new ZoomFile("w1", "plan.pdf", 10, 100, "me@xmpp.videobox.local", "Me"),
                "ada@xmpp.videobox.local", "m1", 0);
        store.addFile(new ZoomFile("w2", "notes.txt", 10, 100, "ada@xmpp.videobox.local", "Ada Park"),
                "ada@xmpp.videobox.local", "m2", 0);
        store.addFile(new ZoomFile("w3", "mock.png", 10, 1, "me@xmpp.videobox.local", "Me"),
                "group-design", "m3", 0);
        List<String> found = new ArrayList<>();
        // The results come back through this callback, not through searchFiles, which only returns
        // the search ID.
        IMCallbackUI.getInstance().addListener(new IMCallbackUI.SimpleIMCallbackUIListener() {
            @Override
            public void Indicate_SearchFileResponse(String searchId, int respCode, IMProtos.FileFilterSearchResults searchResult) {
                for (IMProtos.FileFilterSearchResult r : searchResult.getSearchResultList()) {
                    found.add(r.getFileId());
                }
            }
        });

        MMSearchFilterParams params = new MMSearchFilterParams();
        params.searchInSelectedSessionId = "ada@xmpp.videobox.local";
        // Empty query string, with the session filter set on the params; a non-null ID means the
        // search was accepted.
        String searchId = new MMFileSearchRepository().searchFiles("", 1, true, params, 40, "", null, null);
        assertNotNull(searchId);
        // Idling the main looper delivers the response before the IDs are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only w1 matches: w2 came from the other side and w3 went to a group.
        assertEquals(1, found.size());
        assertEquals("w1", found.get(0));
    }
}
