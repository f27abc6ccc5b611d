/*
 * Reads every field from an IPBXFile once, in the private constructor, and keeps them in final
 * fields, so later changes to the IPBXFile do not reach an item. fromFile is the only way to make
 * one.
 */
package com.belrozo.videobox.view.sip.sms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.IPBXFile;

/** An SMS attachment as the SMS screens show it: type, and where its full and preview copies are. */
public class PbxFileItem {
    @NonNull
    private final String id;
    @Nullable
    private final String fileName;
    private final int fileType;
    @Nullable
    private final String localPath;
    @Nullable
    private final String previewPath;
    /**
     * Holds what isFileDownloaded reported at creation, so a new item is needed to see a finished
     * download.
     */
    private final boolean fileDownloaded;

    private PbxFileItem(@NonNull IPBXFile file) {
        id = file.getID();
        fileName = file.getFileName();
        fileType = file.getFileType();
        localPath = file.getLocalPath();
        previewPath = file.getPreviewPath();
        fileDownloaded = file.isFileDownloaded();
    }

    @Nullable
    public static PbxFileItem fromFile(@Nullable IPBXFile file) {
        // A null file gives a null item instead of an exception.
        return file == null ? null : new PbxFileItem(file);
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    @Nullable
    public String getLocalPath() {
        return localPath;
    }

    @Nullable
    public String getPreviewPath() {
        return previewPath;
    }

    public boolean isFileDownloaded() {
        return fileDownloaded;
    }
}
