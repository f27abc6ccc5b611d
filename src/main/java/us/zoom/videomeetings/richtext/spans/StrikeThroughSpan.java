/*
 * Draws a line through its text range; as a CharacterStyle it affects drawing only, not
 * measurement.
 */
package us.zoom.videomeetings.richtext.spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Strikethrough text span
 */
public class StrikeThroughSpan extends CharacterStyle implements RichTextSpan {
    @Override
    public void updateDrawState(TextPaint style) {
        style.setStrikeThruText(true);
    }
}
