/*
 * Toggles a list style over whole lines by covering them with a single QuoteMarkSpan, and keeps
 * zero-width space markers (U+200B) at line starts in step as the user types. A toolbar click
 * flips the checked flag and calls applyListStyle or removeListStyle; both widen the selection to
 * full line bounds through ZMRichTextUtil. applyListStyle first clears other rich spans in that
 * range, turning numbered items into plain text and trimming inline styles that start before it.
 * handleTextChange reacts to an edited range, adding or removing markers on insertion and dropping
 * the style once the span collapses on deletion. The two skip flags carry state between calls so
 * that its own deletions are not reprocessed.
 */
package us.zoom.videomeetings.richtext.editor;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.videomeetings.richtext.R;
import us.zoom.videomeetings.richtext.ZMRichTextUtil;
import us.zoom.videomeetings.richtext.spans.BoldSpan;
import us.zoom.videomeetings.richtext.spans.ItalicSpan;
import us.zoom.videomeetings.richtext.spans.NumberedBulletSpan;
import us.zoom.videomeetings.richtext.spans.QuoteMarkSpan;
import us.zoom.videomeetings.richtext.spans.RichTextSpan;
import us.zoom.videomeetings.richtext.spans.StrikeThroughSpan;
import us.zoom.videomeetings.richtext.spans.UnderlineTextSpan;

/**
 * This list style handler using QuoteMarkSpan + zero-width characters
 */
public class ListStyleHandler2 extends CheckableToolItem<QuoteMarkSpan> {

    /**
     * Set just before handleTextChange deletes a line-leading marker itself; the next
     * deletion-path call clears it and returns early, so that self-made deletion is not handled
     * again.
     */
    private boolean skipZeroWidth;
    /**
     * Same pattern for the trailing newline that the deletion path removes: the following
     * deletion-path call only resets it.
     */
    private boolean skipNewline;

    public ListStyleHandler2(@Nullable Context context, @Nullable EditText editText,
                             @Nullable ImageView imageView) {
        super(context);

        this.editText = editText;
        this.imageView = imageView;

        if (imageView != null) {
            setupToggleButton(imageView);
        }
    }

    private void applyListStyle() {
        EditText editText = getEditText();
        if (editText == null) {
            return;
        }

        // Indices of the lines the selection touches; the list covers the first line's start
        // through the last line's end.
        int[] lines = ZMRichTextUtil.getSelectedLineRange(editText);
        if (lines == null || lines.length == 0) {
            return;
        }

        int minOffset = ZMRichTextUtil.getLineStartOffset(editText, lines[0]);
        int maxOffset = ZMRichTextUtil.getLineEndOffset(editText, lines[lines.length - 1]);

        // Each line in between is rechecked, and minOffset and maxOffset only ever widen, so the
        // range stays on line bounds.
        for (int i = lines[0]; i <= lines[lines.length - 1]; ++i) {

            int start = ZMRichTextUtil.getLineStartOffset(editText, i);
            int end = ZMRichTextUtil.getLineEndOffset(editText, i);

            if (start < minOffset) {
                minOffset = start;
            }

            if (end > maxOffset) {
                maxOffset = end;
            }
        }

        Editable s = editText.getText();
        if (!ZMRichTextUtil.isValidRange(s, minOffset, maxOffset))
            return;

        RichTextSpan spans[] = s.getSpans(minOffset, maxOffset, RichTextSpan.class);

        if (spans != null && spans.length > 0) {
            for (int i = 0; i < spans.length; ++i) {

                // Removing a numbered item inserts one marker character. If that item ended at or
                // before maxOffset, the range grows by the length change; for example, an item
                // ending at 10 with maxOffset 15 moves maxOffset to 16, so the shifted text stays
                // covered.
                if (spans[i] instanceof NumberedBulletSpan) {
                    int itemEnd = s.getSpanEnd(spans[i]);
                    int lengthBefore = s.length();
                    removeNumberedItem(s, (NumberedBulletSpan) spans[i]);
                    if (itemEnd <= maxOffset) {
                        maxOffset += s.length() - lengthBefore;
                    }
                } else if (spans[i] instanceof ItalicSpan || spans[i] instanceof BoldSpan
                        || spans[i] instanceof StrikeThroughSpan || spans[i] instanceof UnderlineTextSpan) {

                    // Inline styles that begin before the list are cut to end at minOffset - 1.
                    // For example, bold over 2..12 with the list starting at 8 becomes bold over
                    // 2..7. Styles that start inside the range are kept unchanged.
                    int start = s.getSpanStart(spans[i]);

                    if (start < minOffset) {

                        s.removeSpan(spans[i]);

                        RichTextSpan span = cloneSpan(spans[i]);

                        if (span != null && start >= 0 && (minOffset - 1) >= start) {
                            s.setSpan(span, start, minOffset - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                } else {
                    // Any other RichTextSpan overlapping the range is dropped outright.
                    s.removeSpan(spans[i]);
                }
            }
        }

        // One span covers all lines; inclusive on both ends so that text typed at either edge
        // joins the list.
        s.setSpan(new QuoteMarkSpan(), minOffset, maxOffset, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ZMRichTextUtil.setMenuItemChecked(this, true);

        // The caret moves to the list end; maxOffset already includes any markers inserted above.
        editText.setSelection(maxOffset);
    }

    private void removeListStyle() {
        EditText editText = getEditText();
        if (editText == null) {
            return;
        }

        Editable s = editText.getText();

        int[] lines = ZMRichTextUtil.getSelectedLineRange(editText);
        if (lines == null || lines.length == 0) {
            return;
        }

        int minOffset = ZMRichTextUtil.getLineStartOffset(editText, lines[0]);
        int maxOffset = ZMRichTextUtil.getLineEndOffset(editText, lines[lines.length - 1]);

        for (int i = lines[0]; i <= lines[lines.length - 1]; ++i) {

            int start = ZMRichTextUtil.getLineStartOffset(editText, i);
            int end = ZMRichTextUtil.getLineEndOffset(editText, i);

            if (start < minOffset) {
                minOffset = start;
            }

            if (end > maxOffset) {
                maxOffset = end;
            }
        }

        if (minOffset > maxOffset) {
            return;
        }

        // removeSpans is inherited; only QuoteMarkSpans are targeted, so inline styles in the
        // range survive.
        removeSpans(s, minOffset, maxOffset, QuoteMarkSpan.class);

        editText.setSelection(maxOffset);
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public QuoteMarkSpan createSpan() {
        return new QuoteMarkSpan();
    }

    /**
     * Returns a fresh instance of the same inline style type, or null for any other span, which
     * applyListStyle then skips.
     */
    @Nullable
    public RichTextSpan cloneSpan(RichTextSpan s) {
        if (s instanceof ItalicSpan) {
            return new ItalicSpan();
        } else if (s instanceof BoldSpan) {
            return new BoldSpan();
        } else if (s instanceof StrikeThroughSpan) {
            return new StrikeThroughSpan();
        } else if (s instanceof UnderlineTextSpan) {
            return new UnderlineTextSpan();
        }

        return null;
    }


    /**
     * Inserts a marker at the item's end, then renumbers the following items from 1, then detaches
     * the span. The delete covers the empty range (end + 1, end + 1), so the text grows by exactly
     * one character.
     */
    private void removeNumberedItem(Editable s, NumberedBulletSpan span) {
        if (span == null) {
            return;
        }

        int end = s.getSpanEnd(span);
        s.insert(end, "\u200b");
        s.delete(end + 1, end + 1);

        renumberItems(end + 1, s, 0);

        s.removeSpan(span);
    }

    /**
     * Renumbers the numbered bullet spans that follow the given index.
     *
     * @param start index where the ordered list start
     * @param s editable contains the list
     * @param startNumber start number
     */
    public void renumberItems(int start, Editable s, int startNumber) {
        // Looks up items covering start + 1..start + 2, meaning the item just after start, and
        // numbers each with the next value. After the last one found it recurses from that span's
        // end. For example, with start 10 and an item at 11..20, that item gets 1, the call
        // recurses at 20, and the next item gets 2. The recursion stops when no item is found, so
        // its depth grows with list length.
        int number = startNumber;
        NumberedBulletSpan[] spans = s.getSpans(start + 1, start + 2, NumberedBulletSpan.class);

        if (spans != null && spans.length > 0) {
            int i = 0;
            int size = spans.length;
            for (NumberedBulletSpan span : spans) {
                span.setNumber(++number);

                i++;
                if (size == i) {
                    start = s.getSpanEnd(span);
                    renumberItems(start, s, number);
                }
            }
        }
    }

    @Override
    public void handleTextChange(@NonNull Editable s, int start, int end) throws Exception {
        if (!ZMRichTextUtil.isValidRange(s, start, end)) {
            return;
        }

        EditText editText = getEditText();
        if (editText == null) {
            return;
        }

        final QuoteMarkSpan[] spans = s.getSpans(start, end, QuoteMarkSpan.class);
        if (spans == null || spans.length == 0) {
            return;
        }

        // A range with end > start is treated as an insertion, and any other range as a deletion.
        if (end > start) {

            char c = s.charAt(end - 1);

            if (c  == '\n') {

                // A newline right after a marker means Enter was pressed on an item that holds
                // only its marker.
                if (end > 1 && s.charAt(end - 2) == '\u200b') {

                    final QuoteMarkSpan span = spans[spans.length - 1];
                    final int spanStart = s.getSpanStart(span);
                    final int spanEnd = s.getSpanEnd(span);

                    CharSequence title = s.subSequence(spanStart, spanEnd);

                    if (end > 2) {

                        // When the change ends the span and the text there reads newline, marker,
                        // newline, the empty last item is dropped. For example, with span 0..12
                        // and chars 9 '\n', 10 marker, 11 '\n', the span becomes 0..9 and 10..12
                        // is deleted, ending the list.
                        if (end == spanEnd && s.charAt(end - 3) == '\n') {

                            removeSpans(s, spanStart, spanEnd, QuoteMarkSpan.class);

                            if (spanStart <= end - 3 && end - 3 <= s.length()) {
                                s.setSpan(new QuoteMarkSpan(), spanStart, end - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                            s.delete(end - 2, end);
                        }
                    }

                } else {
                    // Any other newline starts a new item, so a marker is placed right after it.
                    s.insert(end, "\u200b");
                }
            } else if (c != '\u200b') {
                // When a visible character is typed, a marker at the start of the current line is
                // removed; skipZeroWidth makes the call for that deletion return early.
                int line_index = ZMRichTextUtil.getCurrentLineIndex(editText);
                int offset = ZMRichTextUtil.getLineStartOffset(editText, line_index);
                offset = ZMRichTextUtil.getLineStartOffset(editText, line_index);

                if (s.charAt(offset) == '\u200b') {
                    skipZeroWidth = true;
                    s.delete(offset, offset + 1);
                }
            }
        } else {

            QuoteMarkSpan span = spans[0];

            // A zero-length span means all list text has been deleted, so the button is unchecked
            // and the style removed.
            if (s.getSpanStart(span) == s.getSpanEnd(span)) {
                setChecked(false);
                ZMRichTextUtil.setMenuItemChecked(this, false);

                removeListStyle();
            }

            //Skip the change caused by removing the zero-width char above
            if (skipZeroWidth) {
                skipZeroWidth = false;
                return;
            }

            // After a deletion, a newline left just before the caret is removed as well.
            // skipNewline makes the call caused by that removal return without acting.
            if (end > 2) {
                //After a deletion remove a trailing newline, skipping the change this removal causes
                if (skipNewline) {
                    skipNewline = false;
                    return;
                }

                char c = s.charAt(end - 1);
                if (c == '\n') {
                    skipNewline = true;
                    s.delete(end - 1, end);
                }
            }
        }
    }

    @Override
    public void setupToggleButton(@NonNull final ImageView toggle) {
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;

                ZMRichTextUtil.setMenuItemChecked(ListStyleHandler2.this, checked);

                // Applying or removing depends on the flag's new value; without an editor only the
                // menu and announcement react.
                if(editText != null){
                    if(checked){
                        applyListStyle();
                    } else{
                        removeListStyle();
                    }
                }
                if (imageView == null) {
                    return;
                }
                final CharSequence text = (CharSequence) imageView.getTag();
                if (text != null) {
                    if (context != null) {
                        if (checked) {
                            AccessibilityUtil.announceForAccessibility(v, context.getString(R.string.zm_richtext_menu_add_style_268214, text));
                        } else {
                            AccessibilityUtil.announceForAccessibility(v, context.getString(R.string.zm_richtext_menu_remove_style_268214, text));
                        }
                    }
                }
            }
        });
    }
}
