/*
 * Maps one of three size kinds to a fixed size and scales it by the paint's density, both when
 * measuring and when drawing, so layout matches what is rendered. The kind, not the size, is what
 * it exposes as its value and what equality and hashing use.
 */
package us.zoom.videomeetings.richtext.spans;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Text size span
 */
public class TextSizeSpan extends MetricAffectingSpan implements ValueProvider {

    /**
     * Small size font
     */
    public static final int KIND_SMALL = 0;
    /**
     * Medium size font
     */
    public static final int KIND_MEDIUM = 1;
    /**
     * Large size font
     */
    public static final int KIND_LARGE = 2;

    public static final int SIZE_SMALL = 13;
    public static final int SIZE_MEDIUM = 16;
    public static final int SIZE_LARGE = 19;

    private final int size;
    private final int kind;

    /**
     * Constructor, the default size is medium
     */
    public TextSizeSpan() {
        this(KIND_MEDIUM);
    }

    /**
     * Constructor
     *
     * @param kind kind could be one of {@link #KIND_SMALL}, {@link #KIND_MEDIUM} and {@link #KIND_LARGE}
     */
    public TextSizeSpan(int kind) {
        switch (kind) {
            case KIND_SMALL:
                size = SIZE_SMALL;
                break;
            case KIND_LARGE:
                size = SIZE_LARGE;
                break;
            case KIND_MEDIUM:
            // An unknown kind renders at medium size but is still stored as given, so
            // TextSizeSpan(5) looks like TextSizeSpan(1) yet does not equal it.
            default:
                size = SIZE_MEDIUM;
                break;
        }
        this.kind = kind;
    }

    @Override
    public int getValue() {
        return this.kind;
    }

    @Override
    public boolean equals(@Nullable Object o)
    {
        if(this == o) {
            return true;
        }

        if(o == null || TextSizeSpan.class != o.getClass()) {
            return false;
        }

        TextSizeSpan textSizeSpan = (TextSizeSpan)o;
        return getValue() == textSizeSpan.getValue();
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getValue());
    }

    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
        // For example, with density 2.0 the large kind gives 19 * 2.0 = 38 pixels.
        tp.setTextSize(size * tp.density);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint tp) {
        // Setting the size here as well makes line measurement use the same size as drawing.
        tp.setTextSize(size * tp.density);
    }
}
