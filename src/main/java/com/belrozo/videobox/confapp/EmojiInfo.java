/*
 * Carries an emoji's count together with either its unicode code from a protobuf EmojiInfo or a
 * drawable, depending on which constructor builds it.
 */
package com.belrozo.videobox.confapp;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmojiInfo {
    public int count;
    public String code;
    @Nullable
    public Drawable drawable;

    /**
     * Leaves drawable null.
     */
    public EmojiInfo(ConfAppProtos.EmojiInfo emojiInfo) {
        this.code = emojiInfo.getUnicode();
        this.count = emojiInfo.getCount();
    }

    /**
     * Leaves code null, which toString prints as null.
     */
    public EmojiInfo(@Nullable Drawable drawable, int count) {
        this.drawable = drawable;
        this.count = count;
    }

    @Override
    @NonNull
    public String toString() {
        // For example, code x and count 3 give code=x, count=3.
        StringBuilder sb = new StringBuilder();
        sb.append("code=");
        sb.append(this.code);
        sb.append(", count=");
        sb.append(this.count);
        return sb.toString();
    }
}
