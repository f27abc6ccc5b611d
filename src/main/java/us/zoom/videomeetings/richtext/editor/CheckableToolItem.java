/*
 * Base for toggled style tools: the toolbar calls applyChange after each edit, handleTextChange
 * then adds or strips this tool's span type over the inserted range depending on checked, and
 * removeSpans splits spans so only the range loses the style. Subclasses supply the span through
 * createSpan, plus the button and editor accessors.
 */
package us.zoom.videomeetings.richtext.editor;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.richtext.ZMRichTextUtil;

/**
 * A rich-text tool that is on or off (checked) and owns one kind of span, made by createSpan().
 * Its toggle is the tool's image view in the toolbar; the editor hands it every text change.
 */
public abstract class CheckableToolItem<T> {

    @Nullable
    protected Context context;
    @Nullable
    protected EditText editText;
    @Nullable
    protected ImageView imageView;
    /**
     * Read by handleTextChange; set through setChecked, which ZMRichTextUtil.setMenuItemChecked
     * calls along with setting the button's selected state.
     */
    protected boolean checked;

    public CheckableToolItem(@Nullable Context context) {
        this.context = context;
    }

    public abstract T createSpan();

    public abstract void setupToggleButton(@NonNull ImageView toggle);

    @Nullable
    public abstract EditText getEditText();

    @Nullable
    public abstract ImageView getImageView();

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Called by the editor after each text change: start..end is the text put in (end == start
     * after a deletion).
     */
    public void applyChange(@NonNull Editable editable, int start, int end) throws Exception {
        handleTextChange(editable, start, end);
    }

    /**
     * Gives start..end the tool's state: when checked the range gets the tool's span (unless one
     * already covers it), when unchecked the tool's spans are taken off the range.
     */
    public void handleTextChange(@NonNull Editable editable, int start, int end) throws Exception {
        // Deletions (an empty range) and out-of-bounds ranges leave the text alone.
        if (end <= start || !ZMRichTextUtil.isValidRange(editable, start, end)) {
            return;
        }
        // A span is made even when unchecked, only to learn which span class to strip.
        T span = createSpan();
        if (!checked) {
            removeSpans(editable, start, end, span.getClass());
            return;
        }
        for (Object old : editable.getSpans(start, end, span.getClass())) {
            // Typing inside a styled run, for example 4..5 within a span over 0..10, keeps that
            // span and adds nothing.
            if (editable.getSpanStart(old) <= start && editable.getSpanEnd(old) >= end) {
                return;
            }
        }
        removeSpans(editable, start, end, span.getClass());
        // Exclusive-inclusive makes text typed right after the range join the span, but not text
        // typed right before it.
        editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Takes the spans of the given type off start..end; the parts of a span outside the range
     * keep the style.
     */
    protected void removeSpans(@NonNull Editable editable, int start, int end, @NonNull Class<?> type) {
        for (Object span : editable.getSpans(start, end, type)) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            int flags = editable.getSpanFlags(span);
            editable.removeSpan(span);
            // Removing 4..6 from a span over 2..10 keeps the object on 2..4 and puts a copy on
            // 6..10; from a span over 5..10 the same object moves to 6..10.
            boolean keepHead = spanStart < start;
            if (keepHead) {
                editable.setSpan(span, spanStart, start, flags);
            }
            if (spanEnd > end) {
                editable.setSpan(keepHead ? copySpan(span) : span, end, spanEnd, flags);
            }
        }
    }

    /**
     * A new span styled like the given one, for the part of a span left after a cut.
     */
    @NonNull
    protected Object copySpan(@NonNull Object span) {
        return createSpan();
    }
}
