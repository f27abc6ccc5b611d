/*
 * Extends the toggle tool for spans that carry a level or a value. When checked, a change inside
 * an existing span of the tool is restyled through applyLevel instead of getting a second span,
 * and putSpan swaps every span of the type over a range for one new span. The numbered hooks fall
 * back to the plain createSpan here.
 */
package us.zoom.videomeetings.richtext.editor;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.richtext.ZMRichTextUtil;
import us.zoom.videomeetings.richtext.spans.IndentLevelSpan;
import us.zoom.videomeetings.richtext.spans.ValueProvider;

/**
 * A tool whose spans carry a number: a level (indent) or a value (colour). Text typed while the
 * tool is checked gets the tool's current level or value.
 */
public abstract class StyleBase<T> extends CheckableToolItem<T> {

    public StyleBase(@Nullable Context context) {
        super(context);
    }

    /**
     * Records the level the tool's next spans get.
     */
    protected void insertStyle(int level) {
    }

    /**
     * Records the value the tool's next spans get.
     */
    protected void setValue(int value) {
    }

    /**
     * Without an override the level is ignored and the tool's default span is made.
     */
    protected T createSpan(int level) {
        return createSpan();
    }

    protected T createValueSpan(int value) {
        return createSpan();
    }

    /**
     * Gives start..end the level: the tool's spans there are replaced by one of that level.
     */
    protected void applyLevel(@NonNull Editable editable, int start, int end, int level) {
        insertStyle(level);
        putSpan(editable, start, end, createSpan(level));
    }

    /**
     * start..end lies in the given span of this tool: it is restyled when the span differs from
     * the tool's current one.
     */
    protected void applyLevel(@NonNull Editable editable, int start, int end, @NonNull T span) {
        // Equality decides: when the covering span already equals the tool's current span, the
        // text keeps it untouched.
        T current = createSpan();
        if (!span.equals(current)) {
            putSpan(editable, start, end, current);
        }
    }

    /**
     * Gives start..end the value: the tool's spans there are replaced by one with that value.
     */
    protected void applyValueSpan(@NonNull Editable editable, int start, int end, int value) {
        setValue(value);
        putSpan(editable, start, end, createValueSpan(value));
    }

    @Override
    public void handleTextChange(@NonNull Editable editable, int start, int end) throws Exception {
        // Unchecked tools, deletions and bad ranges take the base path, which strips spans or does
        // nothing.
        if (!checked || end <= start || !ZMRichTextUtil.isValidRange(editable, start, end)) {
            super.handleTextChange(editable, start, end);
            return;
        }
        T current = createSpan();
        for (Object span : editable.getSpans(start, end, current.getClass())) {
            // Only a span covering the whole change counts, such as one over 0..10 when typing at
            // 4..5; partly overlapping spans fall through to the base path, which replaces them.
            if (editable.getSpanStart(span) <= start && editable.getSpanEnd(span) >= end) {
                @SuppressWarnings("unchecked")
                T covering = (T) span;
                applyLevel(editable, start, end, covering);
                return;
            }
        }
        super.handleTextChange(editable, start, end);
    }

    @NonNull
    @Override
    protected Object copySpan(@NonNull Object span) {
        // Value spans are rebuilt through createValueSpan with the cut span's value, and indent
        // spans through IndentLevelSpan's copy constructor; other types use createSpan.
        if (span instanceof ValueProvider) {
            return createValueSpan(((ValueProvider) span).getValue());
        }
        if (span instanceof IndentLevelSpan) {
            return new IndentLevelSpan((IndentLevelSpan) span);
        }
        return super.copySpan(span);
    }

    private void putSpan(@NonNull Editable editable, int start, int end, @NonNull T span) {
        // An invalid range is skipped silently; an empty range is valid and places a zero-width
        // span at the caret.
        if (!ZMRichTextUtil.isValidRange(editable, start, end)) {
            return;
        }
        removeSpans(editable, start, end, span.getClass());
        // An empty range keeps the span where the caret is, so typing there takes it up.
        editable.setSpan(span, start, end, start == end
                ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
}
