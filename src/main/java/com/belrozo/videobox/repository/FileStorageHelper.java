/*
 * Reads a chat's group file storage type from the messenger held by PTApp and answers two
 * questions from it: whether the type is non-zero, and whether it is one of the two listed kinds.
 */
package com.belrozo.videobox.repository;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * Which chats keep their files in a third-party storage, and whether the app can share from that
 * storage: the ones with a storage label (2: SharePoint, 3: Box; see FileStorageUtilsKt).
 */
public class FileStorageHelper {
    private static final int STORAGE_SHARE_POINT = 2;
    private static final int STORAGE_BOX = 3;

    private static int storageType(@Nullable String sessionId) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // A missing messenger or session id yields 0, which both public methods treat as no
        // third-party storage.
        return messenger == null || sessionId == null ? 0 : messenger.groupFileStorageType(sessionId);
    }

    /** The chat's files are kept in a third-party storage. */
    public boolean is3rdFileStorageChannel(@Nullable String sessionId) {
        return storageType(sessionId) != 0;
    }

    /** Files of the chat's third-party storage can be shared into other chats. */
    public boolean isSupportedStorage(@Nullable String storageId) {
        int type = storageType(storageId);
        // Only types 2 and 3 pass. Any other non-zero type makes is3rdFileStorageChannel true but
        // this method false.
        return type == STORAGE_SHARE_POINT || type == STORAGE_BOX;
    }
}
