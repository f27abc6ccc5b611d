// Stands in for the native meeting engine's polling manager: the meeting's polls by id, in memory.
package com.belrozo.videobox.confapp.poll;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.PollingDoc;

import java.util.LinkedHashMap;
import java.util.Map;

public class PollingMgr {
    @NonNull
    private final Map<String, PollingDoc> mDocs = new LinkedHashMap<>();

    @Nullable
    public PollingDoc getPollingDocById(@Nullable String pollingId) {
        return pollingId == null ? null : mDocs.get(pollingId);
    }

    /** A poll the host published (or changed). */
    public void putPollingDoc(@NonNull PollingDoc doc) {
        mDocs.put(doc.getPollingId(), doc);
    }
}
