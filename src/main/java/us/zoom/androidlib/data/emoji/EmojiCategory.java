/*
 * Holds a category name and its emoji items. The constructor copies the given list into its own,
 * so later changes to the caller's list do not show here. getEmojis returns that internal list
 * itself rather than a copy.
 */
package us.zoom.androidlib.data.emoji;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** A page of the emoji picker: a named group of emojis. */
public class EmojiCategory {
    @NonNull
    private final String mName;
    @NonNull
    private final List<EmojiItem> mEmojis = new ArrayList<>();

    public EmojiCategory(@NonNull String name, @NonNull List<EmojiItem> emojis) {
        mName = name;
        mEmojis.addAll(emojis);
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public List<EmojiItem> getEmojis() {
        return mEmojis;
    }
}
