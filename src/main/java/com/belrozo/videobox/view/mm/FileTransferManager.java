/*
 * A single shared object that answers whether a chat file upload is still running. It asks the
 * file content manager from PTApp on every call, so it keeps no state of its own.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;

/** The chat's file transfers as the screens ask about them. */
public class FileTransferManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final FileTransferManager INSTANCE = new FileTransferManager();

    @NonNull
    public static FileTransferManager getInstance() {
        return INSTANCE;
    }

    /** Whether the upload started by request reqId is still running. */
    public boolean isUploading(@Nullable String reqId) {
        MMFileContentMgr store = PTApp.getInstance().getZoomFileContentMgr();
        // A null request id or a missing file manager yields false rather than an error.
        return reqId != null && store != null && store.isUploading(reqId);
    }
}
