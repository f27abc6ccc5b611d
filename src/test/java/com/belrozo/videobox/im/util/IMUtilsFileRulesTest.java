/*
 * Checks that IMUtils.canDownloadMessageFiles applies the chat file policy set on PTApp to each
 * file in a message. fileMessage adds a file to the file content manager under a session and
 * message ID, then builds an MMMessageItem naming that session, message and file web ID, so the
 * check can find the file.
 */
package com.belrozo.videobox.im.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.view.mm.MMMessageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IMUtilsFileRulesTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Each call needs its own web ID; the message ID is made from it so the item and the stored
     * file match.
     */
    private static MMMessageItem fileMessage(String webId, String name) {
        PTApp.getInstance().getZoomFileContentMgr().addFile(
                new ZoomFile(webId, name, 10, 100, "ada@xmpp.videobox.local", "Ada Park"),
                "ada@xmpp.videobox.local", "msg-" + webId, 0);
        MMMessageItem item = new MMMessageItem();
        item.sessionId = "ada@xmpp.videobox.local";
        item.messageId = "msg-" + webId;
        ZoomMessage.FileID id = new ZoomMessage.FileID();
        id.fileWebID = webId;
        item.fileIds = Collections.singletonList(id);
        return item;
    }

    @Test
    public void chatFilesOfABlockedTypeCannotBeDownloaded() {
        Activity home = AppStartHelper.startAuthorized();
        // Blocks the .exe extension; the finally restores an empty list so the policy does not
        // carry into other tests.
        PTApp.getInstance().setChatFilePolicy(Collections.singletonList(".exe"), false);
        try {
            // Only the file name differs between the two messages, so the different outcomes come
            // down to the extension.
            assertFalse(IMUtils.canDownloadMessageFiles(home, fileMessage("wx1", "tool.exe")));
            assertTrue(IMUtils.canDownloadMessageFiles(home, fileMessage("wx2", "plan.pdf")));
        } finally {
            PTApp.getInstance().setChatFilePolicy(Collections.<String>emptyList(), false);
        }
    }
}
