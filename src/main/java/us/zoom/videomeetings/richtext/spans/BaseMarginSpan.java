package us.zoom.videomeetings.richtext.spans;

import android.text.style.LeadingMarginSpan;

/**
 * Base margin span abstraction, the default margin distance value is {@link #BASE_MARGIN}
 */
public abstract class BaseMarginSpan implements LeadingMarginSpan {
    /**
     * The default span distance between text bullet and text
     */
    protected static final int BASE_MARGIN = 80;

    @Override
    public int getLeadingMargin(boolean first) {
        // Same width for first and wrapped lines; subclasses may override to widen it.
        return BASE_MARGIN;
    }
}
