/*
 * A text view that wraps every non-empty text it is given in one CommonEmojiSpan covering the
 * whole string, then stores it as spannable text. Every setText call goes through this override.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrozo.videobox.emoji.CommonEmojiSpan;

/** A text view that draws its text (the emoji) with the common emoji font once it is installed. */
public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(@NonNull Context context) {
        super(context);
    }

    public EmojiTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(@Nullable CharSequence text, BufferType type) {
        // Null and empty text are passed on unchanged with the caller's buffer type, since there
        // is nothing to span.
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableString emoji = new SpannableString(text);
        // The span covers the full length. EXCLUSIVE_EXCLUSIVE keeps it from growing over text
        // later inserted at either end.
        emoji.setSpan(new CommonEmojiSpan(), 0, emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The caller's buffer type is replaced by SPANNABLE so the span is kept.
        super.setText(emoji, BufferType.SPANNABLE);
    }
}
