// Stands for the messenger engine's record of a file shared in chat: its id on the file server,
// name, size, type, owner, and where its download on this device is.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomFile {
    @NonNull
    private final String webFileID;
    @Nullable
    private final String fileName;
    private final long fileSize;
    private final int fileType;
    @Nullable
    private final String owner;
    @Nullable
    private final String ownerName;
    @Nullable
    private String localPath;
    private int fileTransferState;
    private boolean downloading;
    @Nullable
    private String picturePreviewPath;
    @Nullable
    private String attachmentPreviewPath;
    private boolean playableVideo;
    private boolean deletePending;
    private int fileStorageSource;
    private final java.util.Map<String, Long> shareTimes = new java.util.HashMap<>();

    public ZoomFile(@NonNull String webFileID, @Nullable String fileName, long fileSize, int fileType,
                    @Nullable String owner, @Nullable String ownerName) {
        this.webFileID = webFileID;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileType = fileType;
        this.owner = owner;
        this.ownerName = ownerName;
    }

    @NonNull
    public String getWebFileID() {
        return webFileID;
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

    /** The owner's jid. */
    @Nullable
    public String getOwner() {
        return owner;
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
        return downloading;
    }

    /** The file is on the device at localPath (null: not downloaded). */
    public boolean isFileDownloaded() {
        return localPath != null && !downloading;
    }

    /** The transfer moved on: its state, and the local path once the file is on the device. */
    public void setTransfer(int state, boolean downloading, @Nullable String localPath) {
        this.fileTransferState = state;
        this.downloading = downloading;
        this.localPath = localPath;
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

    /** A delete of the file was asked for and is not done yet. */
    public boolean isDeletePending() {
        return deletePending;
    }

    /** Where the file is kept: 0 the chat's own store, else a third-party storage. */
    public int getFileStorageSource() {
        return fileStorageSource;
    }

    /** When the file was last shared in session sessionId (0: never). */
    public long getLastedShareTime(@Nullable String sessionId) {
        Long t = sessionId == null ? null : shareTimes.get(sessionId);
        return t == null ? 0 : t;
    }

    /** The sessions the file was shared in, with when it was last shared there (ms). */
    @NonNull
    public java.util.Map<String, Long> getShareTimes() {
        return new java.util.LinkedHashMap<>(shareTimes);
    }

    /** The file was shared in session sessionId at time (ms). */
    public void setShareTime(@NonNull String sessionId, long time) {
        shareTimes.put(sessionId, time);
    }

    /** The previews arrived: a picture's thumbnail, a video's first frame. */
    void setPreviews(@Nullable String picturePreviewPath, @Nullable String attachmentPreviewPath) {
        this.picturePreviewPath = picturePreviewPath;
        this.attachmentPreviewPath = attachmentPreviewPath;
    }

    public void setKind(boolean playableVideo, int fileStorageSource, boolean deletePending) {
        this.playableVideo = playableVideo;
        this.fileStorageSource = fileStorageSource;
        this.deletePending = deletePending;
    }

    @Nullable
    private String locationLink;
    @Nullable
    private String fileIntegrationUrl;
    @Nullable
    private String uploadReqId;

    /** Where a third-party storage file lives (a link the storage resolves). */
    @Nullable
    public String getLocationLink() {
        return locationLink;
    }

    /** The page of an integration file (a whiteboard, say) opened in the browser. */
    @Nullable
    public String getFileIntegrationUrl() {
        return fileIntegrationUrl;
    }

    public void setLinks(@Nullable String locationLink, @Nullable String fileIntegrationUrl) {
        this.locationLink = locationLink;
        this.fileIntegrationUrl = fileIntegrationUrl;
    }

    /** The request of my upload of this file while it is still being sent; null once it is on the server. */
    @Nullable
    public String getUploadReqId() {
        return uploadReqId;
    }

    public void setUploadReqId(@Nullable String uploadReqId) {
        this.uploadReqId = uploadReqId;
    }
}
