package us.zoom.videomeetings.richtext.spans;

import android.graphics.Typeface;

/**
 * Text Font Bold style Span
 * @see {@link TypefaceStyleSpan}
 */
public class BoldSpan extends TypefaceStyleSpan {
    /**
     * Constructor
     */
    public BoldSpan() {
        // Adds the bold bit to whatever style the paint's typeface already has.
        super(Typeface.BOLD);
    }
}
