/*
 * Underlines its text range when drawn; as a CharacterStyle it leaves measurement and layout
 * unchanged.
 */
package us.zoom.videomeetings.richtext.spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Text underline style span
 */
public class UnderlineTextSpan extends CharacterStyle implements RichTextSpan {
    @Override
    public void updateDrawState(TextPaint style) {
        style.setUnderlineText(true);
    }
}
