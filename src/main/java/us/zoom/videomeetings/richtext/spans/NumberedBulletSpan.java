/*
 * Draws a list marker in the leading margin on the first line of its span. The marker is the
 * stored number followed by a period, or a bullet character when the number is the default -1. The
 * margin widens for numbers of three or more digits so the label fits. Equality and hashing depend
 * only on the number.
 */
package us.zoom.videomeetings.richtext.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Numbered bullet span
 */
public class NumberedBulletSpan extends BaseMarginSpan implements RichTextSpan {

    private int number = -1;

    /**
     * Constructor
     */
    public NumberedBulletSpan() {

    }

    /**
     * Constructor
     *
     * @param number number in the bullet list
     */
    public NumberedBulletSpan(int number) {
        this.number = number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first,
                                  Layout layout) {
        Spanned spanned = (Spanned) text;
        int spanstart = spanned.getSpanStart(this);
        // Only the line where the span begins gets the marker; wrapped lines keep the margin but
        // stay blank.
        if (spanstart == start) {
            Paint.Style style = p.getStyle();

            // Draw the number on the canvas.
            p.setStyle(Paint.Style.FILL);
            String bullet = this.number + ".";
            if (this.number != -1) {
                // The text starts one pixel from the margin edge, in the paragraph direction.
                c.drawText(bullet, x + dir, baseline, p);
            } else {
                c.drawText("\u2022", x + dir, baseline, p);
            }

            // Restore the original style.
            p.setStyle(style);
        }
    }

    @Override
    public boolean equals(@Nullable Object o)
    {
        if(this == o) {
            return true;
        }

        if(o == null || NumberedBulletSpan.class != o.getClass()) {
            return false;
        }

        NumberedBulletSpan numberedBulletSpan = (NumberedBulletSpan)o;
        return getNumber() == numberedBulletSpan.getNumber();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        if(this.number >= 100) {
            // Adds 40 pixels for each digit beyond two. For 100 and 999 the floor of log10 is 2,
            // giving 120; for 1000 it is 3, giving 160.
            return BASE_MARGIN + ((int)Math.log10(this.number) - 1) * 40;
        }
        return BASE_MARGIN;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getNumber());
    }
}
