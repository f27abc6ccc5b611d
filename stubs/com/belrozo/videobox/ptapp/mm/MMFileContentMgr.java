// Stands for the messenger engine's file store: the files shared in chat, by their id on the file
// server and by the message (session, message id, index) that carries them.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class MMFileContentMgr {
    private final Map<String, ZoomFile> byWebId = new LinkedHashMap<>();
    private final Map<String, ZoomFile> byMessage = new LinkedHashMap<>();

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

    /** The files shared in session sessionId, in the order they were shared. */
    @NonNull
    java.util.List<ZoomFile> getFilesInSession(@NonNull String sessionId) {
        java.util.List<ZoomFile> files = new java.util.ArrayList<>();
        for (Map.Entry<String, ZoomFile> e : byMessage.entrySet()) {
            if (e.getKey().startsWith(sessionId + '\n') && !files.contains(e.getValue())) {
                files.add(e.getValue());
            }
        }
        return files;
    }

    /** Every file of the store, in the order they were added. */
    @NonNull
    java.util.List<ZoomFile> getAllFiles() {
        return new java.util.ArrayList<>(byWebId.values());
    }

    @NonNull
    private static String messageKey(@NonNull String sessionId, @NonNull String msgId, long fileIndex) {
        return sessionId + '\n' + msgId + '\n' + fileIndex;
    }
}
