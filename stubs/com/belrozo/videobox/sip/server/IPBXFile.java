// Stands for the phone engine's SMS attachment: a file of an SMS session with its type and the
// local and preview copies.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IPBXFile {
    @NonNull
    private final String id;
    @Nullable
    private final String fileName;
    private final int fileType;
    @Nullable
    private final String localPath;
    @Nullable
    private final String previewPath;
    private final boolean downloaded;

    public IPBXFile(@NonNull String id, @Nullable String fileName, int fileType, @Nullable String localPath,
                    @Nullable String previewPath, boolean downloaded) {
        this.id = id;
        this.fileName = fileName;
        this.fileType = fileType;
        this.localPath = localPath;
        this.previewPath = previewPath;
        this.downloaded = downloaded;
    }

    @NonNull
    public String getID() {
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
        return downloaded;
    }
}
