/*
 * Fills the canvas with a solid background colour, then draws an optional content drawable centred
 * on top of it, sized to three fifths of the bounds width. The constructor picks the colour once
 * by hashing the avatar string into one of twelve colour resources. setBackgroundColor can replace
 * that colour later and asks for a redraw.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.videomeetings.R;

/**
 * 带背景色，且总要显示背景色的Drawable包装类
 */
public class AvatarDrawable extends Drawable {

    /**
     * Palette indexed by pickColor; its length is the modulus there, so every index produced falls
     * inside this array.
     */
    private static final int[] AVATAR_BG_COLOR_RES_IDS = new int[] {
            R.color.zm_abbr_avatar_bg_1,
            R.color.zm_abbr_avatar_bg_2,
            R.color.zm_abbr_avatar_bg_3,
            R.color.zm_abbr_avatar_bg_4,
            R.color.zm_abbr_avatar_bg_5,
            R.color.zm_abbr_avatar_bg_6,
            R.color.zm_abbr_avatar_bg_7,
            R.color.zm_abbr_avatar_bg_8,
            R.color.zm_abbr_avatar_bg_9,
            R.color.zm_abbr_avatar_bg_10,
            R.color.zm_abbr_avatar_bg_11,
            R.color.zm_abbr_avatar_bg_12,
    };

    /**
     * Default colour; the constructor always overwrites it with pickColor's result.
     */
    private int backgroundColor = 0xFF4A4C4E;

    // 内容Drawable
    private Drawable contentDrawable;

    /**
     * -1 means no alpha has been set yet.
     */
    private int alpha = -1;

    private ColorFilter colorFilter;

    public AvatarDrawable(Drawable contentDrawable, String strAvatar) {
        // The colour is resolved through the application-wide instance from VideoBoxApplication,
        // not through a context passed in by the caller.
        backgroundColor = pickColor(VideoBoxApplication.getInstance(), strAvatar);
        this.contentDrawable = contentDrawable;
    }

    /**
     * Adds character codes and takes the remainder by the palette size after each step, so sum
     * stays between 0 and 11 and cannot overflow. Example: "AB" gives (0+65)%12=5, then
     * (5+66)%12=11, the twelfth colour. A null or empty string leaves sum at 0, the first colour.
     */
    private int pickColor(@NonNull Context ctx, @Nullable String strAvatar) {
        int sum = 0;
        if (strAvatar != null) {
            for (int i = 0; i < strAvatar.length(); ++i) {
                sum = (sum + strAvatar.charAt(i)) % (AVATAR_BG_COLOR_RES_IDS.length);
            }
        }
        return ctx.getResources().getColor(AVATAR_BG_COLOR_RES_IDS[sum]);
    }

    /** Replaces the colour picked from the avatar string (an avatar with a fixed background). */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        int originLeft = rect.left;
        int originTop = rect.top;
        // Only the width is used, so the content is laid out as a square that follows the bounds
        // width even when the bounds are not square.
        int size = rect.width();

        // drawColor fills the whole clip, not just the bounds, before the content is drawn over
        // it.
        canvas.drawColor(backgroundColor);

        // Integer math: a width of 100 gives size 60, inset 20 and end 80, so the content spans
        // 20..80 from the bounds origin on both axes.
        size = size * 3 / 5;
        if (contentDrawable != null) {
            // 内容居中，占宽度的3/5
            int inset = (rect.width() - size) / 2;
            int end = (rect.width() + size) / 2;
            contentDrawable.setBounds(originLeft + inset, // left
                    originTop + inset, // top
                    originLeft + end, // right
                    originTop + end); // bottom
            contentDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }
}
