/*
 * Draws a filled circle bullet in the 80-pixel margin from BaseMarginSpan, but only on the span's
 * first line. The paint's style is saved before the draw and restored afterwards.
 */
package us.zoom.videomeetings.richtext.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Bullet circle span
 */
public class CircleBulletSpan extends BaseMarginSpan implements RichTextSpan {
    private int radius = 8;

    @Override
    public void drawLeadingMargin(@NonNull Canvas canvas, @NonNull Paint paint,
                                  int x, int dir, int top, int baseline, int bottom,
                                  @NonNull CharSequence text, int start, int end,
                                  boolean first, @Nullable Layout layout) {
        Spanned spanned = (Spanned)text;
        int spanstart = spanned.getSpanStart(this);
        // Layout calls this for each line the span covers, so matching the span start to the line
        // start skips wrapped lines.
        if (spanstart == start) {
            Paint.Style style = paint.getStyle();
            // Draw the circle on the canvas.
            paint.setStyle(Paint.Style.FILL);
            float yPosition = (top + bottom) / 2.0f;
            // The centre sits radius pixels from x in the text direction, so the circle's edge
            // touches x; a line with top 0 and bottom 40 centres it at y 20.
            canvas.drawCircle(x + dir * radius, yPosition, radius, paint);
            // Restore the original style.
            paint.setStyle(style);
        }
    }
}
