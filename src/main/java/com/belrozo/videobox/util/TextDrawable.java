/*
 * Draws one fixed string as a drawable. The constructor configures a TextPaint and builds a
 * StaticLayout exactly as wide as the measured text. draw shifts the canvas by the left and top
 * padding and renders that layout. The intrinsic size is the layout size plus padding, so a host
 * that uses it leaves room for both. Alpha and colour filter are stored by their setters and
 * applied to the paint at the start of each draw.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextDrawable extends Drawable {

    private TextPaint paint;
    private StaticLayout layout;

    private String text;
    private Typeface typeface;
    private float textSize;
    private int textColor;
    private int alpha = -1;

    private ColorFilter colorFilter;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    public TextDrawable(Context ctx, @Nullable String content,
                 Typeface t, float size, int color) {

        // Null content becomes an empty string, so measuring and layout always get non-null text.
        text = (content == null ? "" : content);
        typeface = t;
        textSize = size;
        textColor = color;

        paint = new TextPaint();
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);

        // Rounding the measured width up keeps the whole text on one line. Text,
        // typeface, size and color are fixed at construction, and nothing rebuilds the layout
        // afterwards.
        int desiredWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        // A spacing multiplier of 1 with 0 extra keeps the natural line height; includepad false
        // leaves out the font's extra top and bottom padding from getHeight.
        layout = new StaticLayout(text, paint, desiredWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
    }

    /**
     * Changes only the values read by draw and the intrinsic size getters; the layout is not
     * rebuilt.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        paint.setColorFilter(colorFilter);
        // setColor also replaces the paint's alpha with the colour's own, so setAlpha must come
        // after it for a stored alpha to take effect.
        paint.setColor(textColor);
        // Only a value of 0 or more from setAlpha is applied; the initial -1 keeps the colour's
        // own alpha.
        if (alpha >= 0) {
            paint.setAlpha(alpha);
        }
        // save and restore keep the padding translation from carrying over to whatever the host
        // draws next.
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return layout.getHeight() + paddingTop + paddingBottom;
    }

    @Override
    public int getIntrinsicWidth() {
        return layout.getWidth() + paddingLeft + paddingRight;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
