// Stands in for the native meeting engine's polling manager: the meeting's polls by id, in memory.
package com.belrozo.videobox.confapp.poll;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.PollingDoc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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

    /** The host opens (1), closes (2) or shares the results of (3) a poll: kept, then reported. */
    public void publishPolling(@NonNull String pollingId, int state, int type) {
        putPollingDoc(new PollingDoc(pollingId, state, type));
        PollingUI.getInstance().notifyPollingStatusChanged(state, pollingId);
    }

    /** The polls open now (state 1). */
    @NonNull
    public List<String> getOpenPollingIds() {
        List<String> ids = new ArrayList<>();
        for (PollingDoc doc : mDocs.values()) {
            if (doc.getPollingState() == 1) {
                ids.add(doc.getPollingId());
            }
        }
        return ids;
    }

    /** The meeting is over: its polls go with it. */
    public void clear() {
        mDocs.clear();
    }
}
