/*
 * Immutable value, so a changed path means a new StickerItem; StickerAdapter decodes the path into
 * the cell's picture, and a null path leaves the cell empty.
 */
package com.belrozo.videobox.view.mm.sticker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** One of my private stickers: its id and, once downloaded, its picture file. */
public class StickerItem {
    @NonNull
    private final String stickerId;
    @Nullable
    private final String filePath;

    public StickerItem(@NonNull String stickerId, @Nullable String filePath) {
        this.stickerId = stickerId;
        this.filePath = filePath;
    }

    @NonNull
    public String getStickerId() {
        return stickerId;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }
}
