/*
 * Paints a solid background color behind its text range and exposes that color as its int value.
 * Equality and hashing depend on the color alone, so two instances with the same color compare
 * equal and hash alike.
 */
package us.zoom.videomeetings.richtext.spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Text background color span
 */
public class ColorBgSpan  extends CharacterStyle implements ValueProvider, RichTextSpan {

    private final int color;

    /**
     * Constructor
     *
     * @param color ARGB color
     */
    public ColorBgSpan(@ColorInt int color) {
        this.color = color;
    }

    /**
     * Callers that read ValueProvider values get the ARGB color itself.
     */
    @Override
    public int getValue() {
        return getColor();
    }

    /**
     * Get background color
     *
     * @return ARGB color
     */
    @ColorInt
    public int getColor() {
        return this.color;
    }

    @Override
    public boolean equals(@Nullable Object o)
    {
        if(this == o) {
            return true;
        }

        if(o == null || ColorBgSpan.class != o.getClass()) {
            return false;
        }

        ColorBgSpan colorBgSpan = (ColorBgSpan)o;
        return getValue() == colorBgSpan.getValue();
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getValue());
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // As a CharacterStyle this changes drawing only, not measurement, so adding or removing it
        // never shifts line breaks.
        tp.bgColor = color;
    }
}
