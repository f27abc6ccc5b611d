/*
 * Sets the foreground color of its text range and exposes that color as its int value. Equality
 * and hashing depend on the color alone, so separate instances with the same color are
 * interchangeable as keys.
 */
package us.zoom.videomeetings.richtext.spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Text color style span
 */
public class TextColorSpan extends CharacterStyle implements ValueProvider, RichTextSpan {

    private final int color;

    /**
     * Constructor
     *
     * @param color ARGB color
     */
    public TextColorSpan(@ColorInt int color) {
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
     * Get text color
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

        if(o == null || TextColorSpan.class != o.getClass()) {
            return false;
        }

        TextColorSpan textColorSpan = (TextColorSpan)o;
        return getValue() == textColorSpan.getValue();
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getValue());
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Only drawing is affected; as a CharacterStyle this span leaves measurement and line
        // breaks unchanged.
        tp.setColor(color);
    }
}
