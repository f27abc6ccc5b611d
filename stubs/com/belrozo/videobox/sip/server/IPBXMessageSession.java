// Stands for the phone engine's SMS session: its attachments by id.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class IPBXMessageSession {
    @NonNull
    private final String id;
    private final Map<String, IPBXFile> files = new LinkedHashMap<>();

    public IPBXMessageSession(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getID() {
        return id;
    }

    @Nullable
    public IPBXFile getFileById(@Nullable String fileId) {
        return fileId == null ? null : files.get(fileId);
    }

    /** An attachment received in this session. */
    public void addFile(@NonNull IPBXFile file) {
        files.put(file.getID(), file);
    }
}
