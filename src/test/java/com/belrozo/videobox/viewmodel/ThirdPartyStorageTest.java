/*
 * Covers the third-party file storage path through three parts. The callback sink singleton parses
 * native byte results and forwards them to listeners. The threads view model chooses between
 * browsing the storage and searching a chat's own files. processFileStorageResponse turns result
 * codes into error types. Every LiveData check follows idle, because results are posted to the
 * main looper.
 */
package com.belrozo.videobox.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.model.ZmFolder;
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.util.filestorage.FileStorageUtilsKt;
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel.Companion.CommonErrorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyStorageTest {

    /**
     * Runs every task posted to the main looper, so LiveData posts land before a read.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callbackSinkHandsEachParsedResultOnceToItsListeners() {
        List<String> got = new ArrayList<>();
        EmbeddedFileIntegrationUICallback.IEmbeddedFileIntegrationUICallbackListener listener =
                new EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
                    @Override
                    public void onCreateDirectLink(PTAppProtos.FileStorageCreateDirectLinkResult resp) {
                        got.add(resp.getDirectLink());
                    }
                };
        EmbeddedFileIntegrationUICallback sink = EmbeddedFileIntegrationUICallback.getInstance();
        // The same listener is added twice, yet the final list holds one link, so a duplicate add
        // is expected not to double delivery.
        sink.addListener(listener);
        sink.addListener(listener);
        sink.onCreateDirectLink(PTAppProtos.FileStorageCreateDirectLinkResult.newBuilder()
                .setDirectLink("https://files.example/1").build().toByteArray());
        // what the native side can't parse, and nothing at all, reach no listener
        sink.onCreateDirectLink(new byte[]{0});
        sink.onCreateDirectLink(null);
        // After removal nothing more arrives, so the second result never reaches the list.
        sink.removeListener(listener);
        sink.onCreateDirectLink(PTAppProtos.FileStorageCreateDirectLinkResult.newBuilder()
                .setDirectLink("https://files.example/2").build().toByteArray());
        assertEquals("[https://files.example/1]", got.toString());
    }

    @Test
    public void storageChatWithoutReachableStorageFallsBackToPlainSearch() {
        PTApp.getInstance().getZoomMessenger().setGroupFileStorageType("group-design", 2);
        MMThreadsFragmentViewModel vm = new MMThreadsFragmentViewModel();
        // Validity follows the storage type set above: the group that has one is valid, and the
        // one-to-one chat without one is not.
        assertTrue(vm.isSessionValid("group-design"));
        assertFalse(vm.isSessionValid("ada@xmpp.videobox.local"));
        vm.setSessionId("group-design");
        vm.checkAuthorization();
        idle();
        // the storage lives behind the native engine: the root-node request fails, so the screen
        // searches the chat's own files
        assertEquals(new ZmFolder("", null, true), vm.getFolder().getValue());
        assertEquals(Boolean.FALSE, vm.getLoading().getValue());
        // a chat without third-party storage searches its own files at once, and stops loading
        vm.setSessionId("ada@xmpp.videobox.local");
        vm.checkAuthorization();
        idle();
        assertEquals(Boolean.FALSE, vm.getLoading().getValue());
    }

    @Test
    public void storageResultsMapToErrorsAndSignInClearsTheSignInLink() {
        MMThreadsFragmentViewModel vm = new MMThreadsFragmentViewModel();
        // The test expects code 4011 with no other data to map to NO_PERMISSION, and the error
        // message helper to give the permission text for that type.
        vm.processFileStorageResponse("r1", 4011, null, null, null, false);
        idle();
        assertEquals(CommonErrorType.NO_PERMISSION, vm.getErrorType().getValue());
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals("You do not have permission for this file.",
                context.getString(FileStorageUtilsKt.getCommonErrorMessage(CommonErrorType.NO_PERMISSION)));
        // success without a node id counts only for node-less calls such as delete
        vm.processFileStorageResponse("r2", 0, null, null, "", false);
        idle();
        assertEquals(CommonErrorType.UNKNOWN_ERROR, vm.getErrorType().getValue());
        // Code 0 with the last flag true counts as success even without a node id. By contrast,
        // code 0 with an empty node id and the flag false gave UNKNOWN_ERROR above.
        vm.processFileStorageResponse("r3", 0, null, null, null, true);
        idle();
        assertEquals(CommonErrorType.NO_ERROR, vm.getErrorType().getValue());
        // A nonzero code outside the mapped ones falls to UNKNOWN_ERROR, even with the flag true.
        vm.processFileStorageResponse("r4", 500, null, null, null, true);
        idle();
        assertEquals(CommonErrorType.UNKNOWN_ERROR, vm.getErrorType().getValue());

        // Code 40300 with a third argument is expected to map to NEED_OAUTH and to set the message
        // to an empty string. The auth result below then clears it to null.
        vm.processFileStorageResponse("r5", 40300, null, "/oauth/box", null, false);
        idle();
        assertEquals(CommonErrorType.FILE_INTEGRATION_ERROR_NEED_OAUTH, vm.getErrorType().getValue());
        assertEquals("", vm.getMessage().getValue());
        EmbeddedFileIntegrationUICallback.getInstance().onAuthResult(PTAppProtos.FileStorageAuthResult.newBuilder()
                .setResult(true).setSessionId("group-design").build().toByteArray());
        idle();
        assertNull(vm.getMessage().getValue());
        // updateInputValue is expected to return true once the auth result for the session has
        // been handled.
        assertTrue(vm.updateInputValue());
    }
}
