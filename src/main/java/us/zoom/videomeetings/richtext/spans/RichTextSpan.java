package us.zoom.videomeetings.richtext.spans;

/**
 * Marker interface for rich text spans
 */
public interface RichTextSpan {
}
