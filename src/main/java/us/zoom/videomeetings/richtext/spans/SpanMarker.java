package us.zoom.videomeetings.richtext.spans;

/**
 * Marker interface for spans
 */
public interface SpanMarker {
}
