/*
 * Paints the watermark text as faint white rows down the view, one every 160 px, each starting
 * near the left edge. Nothing is drawn while the text is null or empty.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The watermark over a render view: its text drawn faintly, repeated down the view. */
public class ZmWatermarkView extends View {
    private static final int ROW_SPACING_PX = 160;
    @Nullable
    private String mWatermarkString;
    @NonNull
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZmWatermarkView(@NonNull Context context) {
        super(context);
        // An alpha of 60 out of 255 keeps the text faint over the video.
        mPaint.setColor(Color.argb(60, 255, 255, 255));
        mPaint.setTextSize(36f);
    }

    public void setWatermarkString(@Nullable String text) {
        mWatermarkString = text;
    }

    @Nullable
    public String getWatermarkString() {
        return mWatermarkString;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWatermarkString == null || mWatermarkString.isEmpty()) {
            return;
        }
        // y is the text baseline, starting at 80 and stepping by 160. Example: a view 400 px high
        // gets rows at 80 and 240, since 400 is not below the height.
        for (int y = ROW_SPACING_PX / 2; y < getHeight(); y += ROW_SPACING_PX) {
            // Every row starts 40 px from the left.
            canvas.drawText(mWatermarkString, ROW_SPACING_PX / 4f, y, mPaint);
        }
    }
}
