package us.zoom.videomeetings.richtext.spans;

import android.graphics.Typeface;

/**
 * Text italic span
 * @see {@link TypefaceStyleSpan}
 */
public class ItalicSpan extends TypefaceStyleSpan {
    /**
     * Constructor
     */
    public ItalicSpan() {
        // Adds the italic bit; if the font has no italic face, the text is skewed instead.
        super(Typeface.ITALIC);
    }
}
