// Stands for the messenger engine's file store: the files shared in chat, by their id on the file
// server and by the message (session, message id, index) that carries them.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class MMFileContentMgr {
    private final Map<String, ZoomFile> byWebId = new HashMap<>();
    private final Map<String, ZoomFile> byMessage = new HashMap<>();

    /** A file shared in session sessionId by message msgId at index fileIndex. */
    public void addFile(@NonNull ZoomFile file, @Nullable String sessionId, @Nullable String msgId, long fileIndex) {
        byWebId.put(file.getWebFileID(), file);
        if (sessionId != null && msgId != null) {
            byMessage.put(messageKey(sessionId, msgId, fileIndex), file);
        }
    }

    @Nullable
    public ZoomFile getFileWithWebFileID(@Nullable String webFileID) {
        return webFileID == null ? null : byWebId.get(webFileID);
    }

    @Nullable
    public ZoomFile getFileWithMsgIDAndFileIndex(@Nullable String sessionId, @Nullable String msgId, long fileIndex) {
        if (sessionId == null || msgId == null) {
            return null;
        }
        return byMessage.get(messageKey(sessionId, msgId, fileIndex));
    }

    @NonNull
    private static String messageKey(@NonNull String sessionId, @NonNull String msgId, long fileIndex) {
        return sessionId + '\n' + msgId + '\n' + fileIndex;
    }
}
