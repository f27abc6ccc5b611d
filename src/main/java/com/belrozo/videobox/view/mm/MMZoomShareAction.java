/*
 * Immutable pair built by MMZoomFile.getShareAction from one entry of a file's share-time map: the
 * key as sharee, the value as time.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

/** One share of a chat file: the session it was shared to (the sharee) and when (ms). */
public class MMZoomShareAction {
    @NonNull
    private final String sharee;
    private final long shareTime;

    public MMZoomShareAction(@NonNull String sharee, long shareTime) {
        this.sharee = sharee;
        this.shareTime = shareTime;
    }

    @NonNull
    public String getSharee() {
        return sharee;
    }

    public long getShareTime() {
        return shareTime;
    }
}
