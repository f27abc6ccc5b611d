/*
 * Turns an emoji key into lower-case words for spoken descriptions.
 */
package com.belrozo.videobox.emoji;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/** Names of the emoji for people who hear them read out, from their keys ("open_mouth"). */
public class EmojiIndex {

    /** The key's words: "open_mouth" reads "open mouth"; an empty key reads as nothing. */
    @NonNull
    public String getDescription(@Nullable String emojiKey) {
        if (emojiKey == null) {
            return "";
        }
        // Underscores and hyphens become spaces, then the ends are trimmed, and Locale.ROOT keeps
        // the lower-casing independent of the device language: "Thumbs-Up" reads "thumbs up".
        return emojiKey.replace('_', ' ').replace('-', ' ').trim().toLowerCase(Locale.ROOT);
    }
}
