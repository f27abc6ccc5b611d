package com.belrozo.videobox.emoji;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * The common (cross-platform) emoji font. The font file is installed after download; until then
 * there is no typeface and emoji draw with the text's own font.
 */
public class CommonEmojiHelper {
    @Nullable
    private Typeface typeface;

    @Nullable
    public synchronized Typeface getTypeface() {
        return typeface;
    }

    /** Loads the downloaded font file; false (and no typeface) when it cannot be read. */
    public synchronized boolean installFont(@NonNull File fontFile) {
        if (!fontFile.isFile()) {
            return false;
        }
        try {
            typeface = Typeface.createFromFile(fontFile);
            return true;
        } catch (RuntimeException e) {
            typeface = null;
            return false;
        }
    }
}
