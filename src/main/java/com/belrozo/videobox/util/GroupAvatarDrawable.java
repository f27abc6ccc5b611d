/*
 * Draws one fixed group icon, loaded from application resources in the constructor and scaled to
 * this drawable's current bounds on each draw.
 */
package com.belrozo.videobox.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.videomeetings.R;

public class GroupAvatarDrawable extends Drawable {

    @NonNull
    private final Drawable groupIcon;

    public GroupAvatarDrawable(String baseAvatarPath) {
        groupIcon = VideoBoxApplication.getInstance().getResources().getDrawable(R.drawable.zm_ic_avatar_group);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        // Bounds are re-applied on every draw, so resizing this drawable resizes the icon.
        groupIcon.setBounds(rect);
        groupIcon.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
