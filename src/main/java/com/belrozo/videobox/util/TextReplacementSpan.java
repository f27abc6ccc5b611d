/*
 * Draws a fixed string in place of the characters a span covers. getSize reports that string's
 * width and fills the font metrics from the paint. draw paints the string at the span's x position
 * on the baseline.
 */
package com.belrozo.videobox.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextReplacementSpan extends ReplacementSpan {

    private String text;

    public TextReplacementSpan(@Nullable String content) {
        // Null becomes an empty string, which makes the span zero wide.
        text = (content == null ? "" : content);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The text, start and end arguments describe the replaced characters and are ignored; only
        // the stored string is drawn, at baseline y.
        canvas.drawText(this.text, 0, this.text.length(), x, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }

        // The width is cast to int, so any fractional pixel is dropped.
        return (int)paint.measureText(this.text, 0, this.text.length());
    }
}
