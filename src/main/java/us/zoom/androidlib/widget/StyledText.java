/*
 * A SpannableStringBuilder that starts from the given text (empty for null) and can apply a set of
 * styles to the first occurrence of a substring.
 */
package us.zoom.androidlib.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import androidx.annotation.Nullable;

/** A text in which parts are styled: applySpans styles the first place a part appears. */
public class StyledText extends SpannableStringBuilder {
    public StyledText(@Nullable CharSequence text) {
        super(text == null ? "" : text);
    }

    /** Sets each span over the first occurrence of part; nothing when part is not in the text. */
    public void applySpans(@Nullable String part, @Nullable CharacterStyle[] spans) {
        // An empty part is skipped because indexOf("") is 0, which would give a zero-length span.
        if (part == null || part.isEmpty() || spans == null) {
            return;
        }
        int start = toString().indexOf(part);
        if (start < 0) {
            return;
        }
        for (CharacterStyle span : spans) {
            // Example: in "Read the terms", part "terms" starts at 9, so each span covers 9 to 14;
            // EXCLUSIVE_EXCLUSIVE leaves text later inserted at either end unstyled.
            setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
