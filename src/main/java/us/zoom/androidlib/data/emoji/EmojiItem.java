/*
 * Immutable pair of two nullable strings, the key and the emoji text, fixed at construction and
 * read back through the getters.
 */
package us.zoom.androidlib.data.emoji;

import androidx.annotation.Nullable;

/** One emoji of the picker: its key (the name it is stored and searched under) and its text. */
public class EmojiItem {
    @Nullable
    private final String mEmojiKey;
    @Nullable
    private final String mEmoji;

    public EmojiItem(@Nullable String emojiKey, @Nullable String emoji) {
        mEmojiKey = emojiKey;
        mEmoji = emoji;
    }

    @Nullable
    public String getEmojiKey() {
        return mEmojiKey;
    }

    @Nullable
    public String getEmoji() {
        return mEmoji;
    }
}
