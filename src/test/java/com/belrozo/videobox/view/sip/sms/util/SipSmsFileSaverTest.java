/*
 * Checks which gallery save requests the saver accepts and how it reports them through the
 * callback. A session with one image and one other attachment is registered with the message
 * manager first, because the saver looks files up by session and file id. Three bad requests each
 * get a single failed result and no start: a non-image file, an unknown session and an unknown
 * file. A valid request reports a start and then a result asynchronously, so the test polls for up
 * to five seconds.
 */
package com.belrozo.videobox.view.sip.sms.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.sip.server.IPBXFile;
import com.belrozo.videobox.sip.server.IPBXMessageSession;
import com.belrozo.videobox.sip.server.PBXMessageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SipSmsFileSaverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The callback appends here, and the last step's events arrive asynchronously, so the list is
     * only read after the wait loop ends or times out.
     */
    private final List<String> events = new ArrayList<>();

    private final SipSmsFileSaver.SaveCallback callback = new SipSmsFileSaver.SaveCallback() {
        @Override
        public void onSaveStarted(String sessionId, String fileId) {
            events.add("started " + fileId);
        }

        @Override
        public void onSaveResult(String sessionId, String fileId, boolean success) {
            events.add(fileId + " " + success);
        }
    };

    @Test
    public void onlyAnImageAttachmentOfAKnownSessionIsSaved() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        File picture = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        IPBXMessageSession session = new IPBXMessageSession("sms-1");
        // Both entries point at the same three-byte file, so only their ids, names and int
        // argument separate the image from the other attachment.
        session.addFile(new IPBXFile("img", "photo.jpg", 1, picture.getPath(), null, true));
        session.addFile(new IPBXFile("doc", "a.pdf", 7, picture.getPath(), null, true));
        PBXMessageManager.getInstance().getMessageDataAPI().addSession(session);

        SipSmsFileSaver.saveToGallery(ctx, "sms-1", "doc", false, callback);
        SipSmsFileSaver.saveToGallery(ctx, "sms-2", "img", false, callback);
        SipSmsFileSaver.saveToGallery(ctx, "sms-1", "nope", false, callback);
        // failures before the copy are reported at once, without a start
        assertEquals(List.of("doc false", "img false", "nope false"), events);

        events.clear();
        SipSmsFileSaver.saveToGallery(ctx, "sms-1", "img", false, callback);
        long until = System.currentTimeMillis() + 5000;
        // Waits until two events have arrived, sleeping 20 ms between checks, and gives up after
        // five seconds.
        while (events.size() < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals("started img", events.get(0));
        // Two events means the start plus one result; whether that result is a success is not
        // checked.
        assertEquals(2, events.size());
    }
}
