/*
 * Styles a quoted paragraph: its text is drawn in gray italics, and a blue bold quotation mark is
 * drawn in a 30-pixel leading margin. The paint's typeface, color and fake-bold flag are saved
 * before the mark is drawn and restored afterwards, because the same paint then draws the line's
 * text.
 */
package us.zoom.videomeetings.richtext.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;

/**
 * Text quote mark span
 */
public class QuoteMarkSpan extends TypefaceStyleSpan implements RichTextSpan, LeadingMarginSpan {

    private static final int QUOTE_MARGIN = 30;
    private static final int QUOTE_COLOR = 0xFF0E72ED;
    private static final int QUOTE_GRAY = 0xFF808080;


    /**
     * Constructor
     */
    public QuoteMarkSpan() {
        // Passing NORMAL gives every instance the same style, so the inherited equality treats any
        // two quote spans as equal.
        super(Typeface.NORMAL);
    }

    private static void applyQuoteStyle(Paint style) {
        style.setStyle(style.getStyle());
        style.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        style.setColor(QUOTE_GRAY);
    }

    @Override
    public void drawLeadingMargin(
            Canvas c,
            Paint p,
            int x,
            int dir,
            int top,
            int baseline,
            int bottom,
            CharSequence text,
            int start,
            int end,
            boolean first,
            Layout layout)
    {
        Paint.Style style = p.getStyle();
        int lastColor = p.getColor();
        boolean isBlod = p.isFakeBoldText();
        Typeface typeface = p.getTypeface();

        p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        p.setColor(QUOTE_COLOR);
        p.setFakeBoldText(true);
        Spanned spanned = (Spanned) text;
        int spanStart = spanned.getSpanStart(this);
        // The mark's baseline comes from the line holding the span start, so whichever line this
        // runs for, the mark lands beside the quote's first line.
        int line = layout.getLineForOffset(spanStart);
        int y = layout.getLineBaseline(line);
        c.drawText("\"", x, y, p);

        p.setStyle(style);
        p.setColor(lastColor);
        p.setFakeBoldText(isBlod);
        p.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint style) {
        applyQuoteStyle(style);
    }

    @Override
    public void updateMeasureState(TextPaint style) {
        // Applying the same change when measuring keeps text widths consistent with what is drawn.
        applyQuoteStyle(style);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return QUOTE_MARGIN;
    }
}
