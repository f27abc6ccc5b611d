/*
 * Checks how FilesContentRepository turns file search results into its file list. Three files are
 * shared with different share times and one is marked with setKind. The repository gets live data
 * holders and an erase time of 1,000. After the results are handed in and the main looper drained,
 * only f1 is expected: the others were shared before the erase time, pending deletion, or unknown.
 */
package com.belrozo.videobox.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.belrozo.videobox.model.ZmFolder;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.view.mm.MMZoomFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import kotlinx.coroutines.flow.StateFlowKt;

@RunWith(RobolectricTestRunner.class)
public class FilesContentRepositoryTest {

    /**
     * Builds a file, records when it was shared in the session, and adds it to the store under
     * message ID m- plus the web ID.
     */
    private static ZoomFile shared(MMFileContentMgr store, String webId, String name, int type, long sharedAt) {
        ZoomFile file = new ZoomFile(webId, name, 10, type, "ada@xmpp.videobox.local", "Ada Park");
        file.setShareTime("ada@xmpp.videobox.local", sharedAt);
        store.addFile(file, "ada@xmpp.videobox.local", "m-" + webId, 0);
        return file;
    }

    @Test
    public void refreshKeepsFilesSharedSinceTheEraseTimeAndAsksForMissingPreviews() {
        MMFileContentMgr store = PTApp.getInstance().getZoomFileContentMgr();
        shared(store, "f1", "photo.png", 1, 2_000);
        shared(store, "f2", "old.pdf", 100, 500);
        // f3 was shared at 3,000, after the erase time, so its absence comes from the setKind
        // marking alone.
        shared(store, "f3", "gone.pdf", 100, 3_000).setKind(false, 0, true);
        FilesContentRepository repository = new FilesContentRepository();
        MutableLiveData<List<MMZoomFile>> files = new MutableLiveData<>();
        // The state flow holds the erase time, 1,000: f2, shared at 500, is dropped, and f1,
        // shared at 2,000, is kept.
        repository.setLiveData(new MutableLiveData<List<ZmFolder>>(), files, StateFlowKt.MutableStateFlow(1_000L));

        IMProtos.FileFilterSearchResults results = IMProtos.FileFilterSearchResults.newBuilder()
                .addSearchResult(IMProtos.FileFilterSearchResult.newBuilder().setFileId("f1"))
                .addSearchResult(IMProtos.FileFilterSearchResult.newBuilder().setFileId("f2"))
                .addSearchResult(IMProtos.FileFilterSearchResult.newBuilder().setFileId("f3"))
                .addSearchResult(IMProtos.FileFilterSearchResult.newBuilder().setFileId("unknown"))
                .build();
        repository.updateFilesFromSearchResults(results, "ada@xmpp.videobox.local", false);
        // Idling the main looper lets main-thread work from the update run before the live data is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // shared before the erase time, pending deletion, or unknown: left out
        assertEquals(1, files.getValue().size());
        assertEquals("f1", files.getValue().get(0).getWebID());
        // The store's request log shows the repository asked for an image preview of the kept
        // file.
        assertTrue(store.getRequests().contains("imgPreview:f1"));
    }
}
