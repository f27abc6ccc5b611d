/*
 * Snapshots one chat file's details into plain fields through one of two factories.
 * initWithMessage reads the message's file and transfer info, while initWithZoomFile copies the
 * file store's record and keeps it. The getters return the snapshot. Share times, links and the
 * upload request are looked up live on the kept record, so a file built from a message gets an
 * empty list, 0 or null for them.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * A chat file as the screens use it: taken from the file store's record, or, for a file the store
 * does not know yet, from what its message says.
 */
public class MMZoomFile {
    /** Transfer states of a message's file that mean a download is under way or done. */
    private static final int STATE_DOWNLOADING = 4;
    private static final int STATE_DOWNLOADED = 13;

    @Nullable
    private String webID;
    @Nullable
    private String fileName;
    private long fileSize;
    private int fileType;
    @Nullable
    private String ownerJid;
    @Nullable
    private String ownerName;
    @Nullable
    private String localPath;
    /**
     * Raw state as its source reported it; the two flags below are derived from it or copied from
     * the store.
     */
    private int fileTransferState;
    private boolean fileDownloading;
    private boolean fileDownloaded;
    @Nullable
    private String picturePreviewPath;
    @Nullable
    private String attachmentPreviewPath;
    private boolean playableVideo;
    private boolean deletePending;
    private int fileStorageSource;
    @Nullable
    private ZoomFile zoomFile;

    /** The file at fileIndex of message msgId, as the message describes it. */
    @NonNull
    public static MMZoomFile initWithMessage(@Nullable String sessionId, @Nullable String msgId, long fileIndex) {
        // Returned empty (null name, size 0) when the messenger, session or message is missing, so
        // callers always get an object.
        MMZoomFile file = new MMZoomFile();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(msgId);
        if (message == null) {
            return file;
        }
        // The sender becomes the owner; ownerName stays null on this path.
        file.ownerJid = message.getSenderID();
        ZoomMessage.FileInfo info = message.getFileInfo(fileIndex);
        // Name, size and type are set only when the message has file info at this index; otherwise
        // they keep their defaults.
        if (info != null) {
            file.fileName = info.name;
            file.fileSize = info.size;
            file.fileType = info.type;
        }
        ZoomMessage.FileTransferInfo transfer = message.getFileTransferInfo(fileIndex);
        if (transfer != null) {
            file.fileTransferState = transfer.state;
            file.localPath = transfer.localPath;
            // Downloading is a plain state match. Downloaded also needs a local path, so a
            // finished state without a path still reads as not downloaded.
            file.fileDownloading = transfer.state == STATE_DOWNLOADING;
            file.fileDownloaded = transfer.state == STATE_DOWNLOADED && transfer.localPath != null;
        }
        return file;
    }

    /** The file store's record of the file. */
    @NonNull
    public static MMZoomFile initWithZoomFile(@NonNull ZoomFile zoomFile, @Nullable MMFileContentMgr fileContentMgr) {
        // Each value is read once here; later changes in the store show only through the lookups
        // that use zoomFile.
        MMZoomFile file = new MMZoomFile();
        file.webID = zoomFile.getWebFileID();
        file.fileName = zoomFile.getFileName();
        file.fileSize = zoomFile.getFileSize();
        file.fileType = zoomFile.getFileType();
        file.ownerJid = zoomFile.getOwner();
        file.ownerName = zoomFile.getOwnerName();
        file.localPath = zoomFile.getLocalPath();
        file.fileTransferState = zoomFile.getFileTransferState();
        file.fileDownloading = zoomFile.isFileDownloading();
        file.fileDownloaded = zoomFile.isFileDownloaded();
        file.picturePreviewPath = zoomFile.getPicturePreviewPath();
        file.attachmentPreviewPath = zoomFile.getAttachmentPreviewPath();
        file.playableVideo = zoomFile.isPlayableVideo();
        file.deletePending = zoomFile.isDeletePending();
        file.fileStorageSource = zoomFile.getFileStorageSource();
        // Kept for share times, links and the upload request id.
        file.zoomFile = zoomFile;
        return file;
    }

    /** The file's id on the file server ("" for a file known only from its message). */
    @NonNull
    public String getWebID() {
        return webID == null ? "" : webID;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    @Nullable
    public String getOwnerJid() {
        return ownerJid;
    }

    @Nullable
    public String getOwnerName() {
        return ownerName;
    }

    @Nullable
    public String getLocalPath() {
        return localPath;
    }

    public int getFileTransferState() {
        return fileTransferState;
    }

    public boolean isFileDownloading() {
        return fileDownloading;
    }

    public boolean isFileDownloaded() {
        return fileDownloaded;
    }

    @Nullable
    public String getPicturePreviewPath() {
        return picturePreviewPath;
    }

    @Nullable
    public String getAttachmentPreviewPath() {
        return attachmentPreviewPath;
    }

    public boolean isPlayableVideo() {
        return playableVideo;
    }

    public boolean isDeletePending() {
        return deletePending;
    }

    public int getFileStorageSource() {
        return fileStorageSource;
    }

    /** When the file was last shared in session sessionId (0: never, or not known). */
    public long getLastedShareTime(@Nullable String sessionId) {
        // A file built from a message has no record, so it always gets 0.
        return zoomFile == null ? 0 : zoomFile.getLastedShareTime(sessionId);
    }

    /** Where the file was shared: one entry per session (sharee), with when. */
    @NonNull
    public java.util.List<MMZoomShareAction> getShareAction() {
        // Makes a new list on each call, empty without a record. Entries follow the iteration
        // order of the record's share-time map; e.g. {s1=1000, s2=2000} gives two actions, one per
        // session.
        java.util.List<MMZoomShareAction> actions = new java.util.ArrayList<>();
        if (zoomFile != null) {
            for (java.util.Map.Entry<String, Long> e : zoomFile.getShareTimes().entrySet()) {
                actions.add(new MMZoomShareAction(e.getKey(), e.getValue()));
            }
        }
        return actions;
    }

    /** Where a third-party storage file lives; null for other files. */
    @Nullable
    public String getLocationLink() {
        // Read live from the record, so a file built from a message gives null.
        return zoomFile == null ? null : zoomFile.getLocationLink();
    }

    @Nullable
    public String getFileIntegrationUrl() {
        // Null when there is no record.
        return zoomFile == null ? null : zoomFile.getFileIntegrationUrl();
    }

    /** The file is kept in a third-party storage, not on the chat's file server. */
    public boolean isIntegrationType() {
        // Any nonzero storage source counts. Files built from a message keep 0, so they are never
        // integration files.
        return fileStorageSource != 0;
    }

    /** My upload of the file is still under way (reqId names it). */
    public boolean isPending() {
        // Derived from getReqId, so a file built from a message is never pending.
        return getReqId() != null;
    }

    @Nullable
    public String getReqId() {
        // Null when there is no record or no upload request.
        return zoomFile == null ? null : zoomFile.getUploadReqId();
    }
}
