/*
 * Text span that applies the common emoji typeface whenever text is drawn or measured, and can be
 * rebuilt from a Parcel through CREATOR. Both update methods call one helper, so width and drawing
 * use the same font.
 */
package com.belrozo.videobox.emoji;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

/**
 * common emoji span. applies the common emoji typeface when it is available.
 */
public class CommonEmojiSpan extends TypefaceSpan {

    public static final Creator<CommonEmojiSpan> CREATOR = new Creator<CommonEmojiSpan>() {
        @Override
        public CommonEmojiSpan createFromParcel(@NonNull Parcel parcel) {
            return new CommonEmojiSpan(parcel);
        }

        @Override
        public CommonEmojiSpan[] newArray(int size) {
            return new CommonEmojiSpan[size];
        }
    };

    public CommonEmojiSpan() {
        super("CommonEomji");
    }

    public CommonEmojiSpan(@NonNull Parcel src) {
        super(src);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint drawState) {
        applyTypeface(drawState);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        applyTypeface(paint);
    }

    /**
     * When the helper has no typeface, the paint is left untouched and the span has no effect.
     * Otherwise alpha is forced to 255, so the emoji draws fully opaque whatever the text color's
     * alpha.
     */
    private static void applyTypeface(@NonNull Paint paint) {
        Typeface typeface = EmojiManager.getInstance().getCommonEmojiHelper().getTypeface();
        if (typeface != null) {
            paint.setAlpha(255);
            paint.setTypeface(typeface);
        }
    }
}
