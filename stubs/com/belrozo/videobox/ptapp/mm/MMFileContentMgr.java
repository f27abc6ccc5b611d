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
    private final java.util.List<String> requests = new java.util.ArrayList<>();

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

    /** Asks for the picture preview of file webFileID; the file server sends it later. */
    public void downloadImgPreview(@Nullable String webFileID) {
        requests.add("imgPreview:" + webFileID);
    }

    /** Asks for the first-frame preview of video file webFileID. */
    public void downloadPreviewAttachment(@Nullable String webFileID) {
        requests.add("attachmentPreview:" + webFileID);
    }

    /** Asks the file server for file webFileID's current information. */
    public void syncFileInfoByFileID(@Nullable String webFileID) {
        requests.add("syncInfo:" + webFileID);
    }

    /**
     * Deletes file from the store (from every session); the request's id, or null without a file.
     * The store answers through ZoomMessengerUI.Indicate_FileDeleted on the main thread.
     */
    @Nullable
    public String deleteFile(@Nullable com.belrozo.videobox.view.mm.MMZoomFile file, @Nullable String sessionId) {
        if (file == null || !byWebId.containsKey(file.getWebID())) {
            return null;
        }
        final String webId = file.getWebID();
        byWebId.remove(webId);
        byMessage.values().removeIf(f -> webId.equals(f.getWebFileID()));
        final String reqId = java.util.UUID.randomUUID().toString();
        requests.add("delete:" + webId);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                com.belrozo.videobox.ptapp.ZoomMessengerUI.getInstance().notifyFileDeleted(reqId, webId, 0));
        return reqId;
    }

    private final java.util.Set<String> uploads = new java.util.HashSet<>();

    /** An upload of mine is under way for request reqId (the chat screens start uploads). */
    public void startUpload(@NonNull String reqId) {
        uploads.add(reqId);
    }

    public void finishUpload(@NonNull String reqId) {
        uploads.remove(reqId);
    }

    public boolean isUploading(@NonNull String reqId) {
        return uploads.contains(reqId);
    }

    /** The screen no longer needs the file object it looked up (the store keeps the file). */
    public void destroyFileObject(@Nullable ZoomFile file) {
    }

    /**
     * Shares file webFileID into session sessionId (with text, if any): the file counts as shared
     * there now, and the store answers through ZoomMessengerUI.Indicate_FileShared.
     */
    public void shareFile(@NonNull String webFileID, @NonNull String sessionId, @Nullable String text) {
        ZoomFile file = byWebId.get(webFileID);
        if (file == null) {
            return;
        }
        file.setShareTime(sessionId, System.currentTimeMillis());
        requests.add("share:" + webFileID + ":" + sessionId);
        final String reqId = java.util.UUID.randomUUID().toString();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                com.belrozo.videobox.ptapp.ZoomMessengerUI.getInstance().notifyFileShared(reqId, webFileID, sessionId));
    }

    /** The requests sent to the file server, oldest first (kind:webFileID). */
    @NonNull
    public java.util.List<String> getRequests() {
        return new java.util.ArrayList<>(requests);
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
