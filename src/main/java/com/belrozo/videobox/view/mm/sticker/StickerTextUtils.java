/*
 * Two static parsers, one for the bracketed token form and one for file paths; both trim, and both
 * return null rather than an empty id.
 */
package com.belrozo.videobox.view.mm.sticker;

import androidx.annotation.Nullable;

/** Reads sticker ids out of the names stickers arrive under. */
public final class StickerTextUtils {
    private static final String TOKEN_START = "[sticker:";
    private static final String TOKEN_END = "]";

    private StickerTextUtils() {
    }

    /** The id in a sticker token "[sticker:ID]"; null for any other text. */
    @Nullable
    public static String parseStickerId(@Nullable String text) {
        if (text == null || !text.startsWith(TOKEN_START) || !text.endsWith(TOKEN_END)) {
            return null;
        }
        // "[sticker: ab ]" gives "ab"; "[sticker:]" leaves an empty id and so returns null.
        String id = text.substring(TOKEN_START.length(), text.length() - TOKEN_END.length()).trim();
        return id.isEmpty() ? null : id;
    }

    /** The id of a sticker file: its name without folder and extension ("/s/ab12.png" is "ab12"). */
    @Nullable
    public static String lookupStickerId(@Nullable String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole, so ".png" stays ".png" while "a.b.png" becomes
        // "a.b"; a path ending in '/' gives null.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.trim().isEmpty() ? null : name.trim();
    }
}
