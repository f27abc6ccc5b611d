package us.zoom.videomeetings.richtext.spans;

/**
 * A rich text span that carries an int value
 */
public interface ValueProvider extends RichTextSpan {
    /**
     * Get the span value
     */
    int getValue();
}
