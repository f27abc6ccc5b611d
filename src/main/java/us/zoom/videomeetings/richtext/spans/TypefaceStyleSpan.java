/*
 * Adds bold, italic or both to whatever typeface the paint already has, for both measurement and
 * drawing. Style bits are only ORed in and never removed. Any bit the resulting typeface cannot
 * supply is emulated with fake bold or a text skew.
 */
package us.zoom.videomeetings.richtext.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Typeface style span
 */
public class TypefaceStyleSpan extends MetricAffectingSpan implements RichTextSpan {

    private final int style;


    private static void applyTypefaceStyle(Paint style, int s) {
        Typeface typeface = style.getTypeface();
        final int oldStyle = typeface == null ? 0 : typeface.getStyle();
        int styleToApply = (oldStyle | s);

        if (typeface == null) {
            typeface = Typeface.defaultFromStyle(styleToApply);
        } else {
            typeface = Typeface.create(typeface, styleToApply);
        }

        // These are the bits requested but missing from the chosen typeface. For example, with a
        // plain font and BOLD requested, styleToApply is 1; if the font has no bold face its style
        // stays 0, so its is 1 and fake bold is used.
        int its = styleToApply & ~typeface.getStyle();
        if ((its & Typeface.BOLD) != 0) {
            style.setFakeBoldText(true);
        }

        if ((its & Typeface.ITALIC) != 0) {
            style.setTextSkewX(-0.25f);
        }

        style.setTypeface(typeface);
    }

    /**
     * Constructor
     *
     * @param style the style of the text typeface, it can be one of {@link Typeface#BOLD},
     * {@link Typeface#ITALIC} or the both style
     */
    public TypefaceStyleSpan(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public boolean equals(@Nullable Object o)
    {
        if(this == o) {
            return true;
        }

        // Comparing runtime classes keeps subclasses apart from one another and from a plain
        // TypefaceStyleSpan with the same style, so BoldSpan never equals new
        // TypefaceStyleSpan(Typeface.BOLD).
        if(o == null || getClass() != o.getClass()) {
            return false;
        }

        TypefaceStyleSpan typefaceStyleSpan = (TypefaceStyleSpan)o;
        return getStyle() == typefaceStyleSpan.getStyle();
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getStyle());
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTypefaceStyle(tp, this.style);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        applyTypefaceStyle(tp, this.style);
    }
}
