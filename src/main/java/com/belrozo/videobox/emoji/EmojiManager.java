/*
 * Process-wide holder created eagerly when the class loads. It gives every caller the same
 * CommonEmojiHelper and EmojiIndex, so a font installed through one caller is seen by all.
 */
package com.belrozo.videobox.emoji;

import androidx.annotation.NonNull;

/** The app's emoji support: one common emoji font shared by all text views and spans. */
public class EmojiManager {
    private static final EmojiManager INSTANCE = new EmojiManager();

    private final CommonEmojiHelper commonEmojiHelper = new CommonEmojiHelper();
    private final EmojiIndex emojiIndex = new EmojiIndex();

    @NonNull
    public static EmojiManager getInstance() {
        return INSTANCE;
    }

    @NonNull
    public CommonEmojiHelper getCommonEmojiHelper() {
        return commonEmojiHelper;
    }

    @NonNull
    public EmojiIndex getEmojiIndex() {
        return emojiIndex;
    }
}
