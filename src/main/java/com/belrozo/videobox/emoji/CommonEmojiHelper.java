/*
 * Holds six built-in emoji and, once a font file has loaded, that font's typeface and the emoji
 * categories it draws. Every method that touches the typeface or the font categories is
 * synchronized on the instance, so readers on other threads never see a half-finished install.
 * Built-in emoji always count as available, and font emoji only while a typeface is loaded.
 */
package com.belrozo.videobox.emoji;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.data.emoji.EmojiCategory;
import us.zoom.androidlib.data.emoji.EmojiItem;

/**
 * The common (cross-platform) emoji font. The font file is installed after download; until then
 * there is no typeface and emoji draw with the text's own font, and only the default (built-in)
 * emoji are offered.
 */
public class CommonEmojiHelper {
    /** The emoji every device can show: thumbs up, heart, joy, open mouth, cry, party. */
    private static final List<EmojiCategory> DEFAULT_CATEGORIES = Collections.singletonList(
            new EmojiCategory("default", Arrays.asList(
                    new EmojiItem("thumbsup", "\uD83D\uDC4D"),
                    new EmojiItem("heart", "\u2764\uFE0F"),
                    new EmojiItem("joy", "\uD83D\uDE02"),
                    new EmojiItem("open_mouth", "\uD83D\uDE2E"),
                    new EmojiItem("cry", "\uD83D\uDE22"),
                    new EmojiItem("tada", "\uD83C\uDF89"))));

    /**
     * Null until installFont succeeds, and set back to null when a load throws.
     */
    @Nullable
    private Typeface typeface;
    /**
     * Replaced as a whole, and only by the two-argument installFont after its font has loaded.
     */
    @NonNull
    private final List<EmojiCategory> fontCategories = new ArrayList<>();

    /** The built-in emoji. */
    @NonNull
    public List<EmojiCategory> getDefaultCategories() {
        // Returns the shared constant itself, not a copy. It needs no lock because this class
        // never changes it.
        return DEFAULT_CATEGORIES;
    }

    /** The built-in emoji, then those of the installed font. */
    @NonNull
    public synchronized List<EmojiCategory> getCategories() {
        // Builds a new list on every call, built-in emoji first: with two font categories
        // installed, the result has three entries. Callers may change the list without touching
        // fontCategories.
        List<EmojiCategory> all = new ArrayList<>(DEFAULT_CATEGORIES);
        all.addAll(fontCategories);
        return all;
    }

    /** Whether item can be shown: a built-in emoji, or one of the installed font's. */
    public synchronized boolean isAvailable(@Nullable EmojiItem item) {
        if (item == null) {
            return false;
        }
        for (EmojiCategory c : getCategories()) {
            for (EmojiItem e : c.getEmojis()) {
                if (e.getEmoji() != null && e.getEmoji().equals(item.getEmoji())) {
                    // The first match wins and the built-in category comes first, so an emoji
                    // present in both counts as built-in and is available even without a typeface.
                    return c != DEFAULT_CATEGORIES.get(0) ? typeface != null : true;
                }
            }
        }
        return false;
    }

    @Nullable
    public synchronized Typeface getTypeface() {
        return typeface;
    }

    /** Loads the downloaded font file and the emoji it draws; false (and no typeface) when it cannot be read. */
    public synchronized boolean installFont(@NonNull File fontFile, @NonNull List<EmojiCategory> categories) {
        // The categories are replaced only after the font loads; on failure the earlier ones stay.
        if (!installFont(fontFile)) {
            return false;
        }
        fontCategories.clear();
        fontCategories.addAll(categories);
        return true;
    }

    /** Loads the downloaded font file; false (and no typeface) when it cannot be read. */
    public synchronized boolean installFont(@NonNull File fontFile) {
        // A missing path or a directory returns false before any load is tried.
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
