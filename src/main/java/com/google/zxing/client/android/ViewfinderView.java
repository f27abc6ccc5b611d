/*
 * Paints nothing until it has an open CameraManager. Points come in from the decode thread into a
 * bounded list guarded by its own lock. Each addition posts a redraw, and onDraw takes the same
 * lock while painting the points. The frame is recomputed from the current view size on every
 * draw.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: the square the code is aimed into, the dimmed area around it
 * and the points the decoder found recently.
 */
public final class ViewfinderView extends View {

    /**
     * ARGB colors; the mask and the points are partly transparent, so the preview shows through.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int POINT_COLOR = 0xC0FFBD21;
    private static final int MAX_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @NonNull
    private final List<ResultPoint> points = new ArrayList<>();
    @Nullable
    private CameraManager cameraManager;

    public ViewfinderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(@Nullable CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * invalidate must be called on the UI thread; other threads go through postInvalidate, as
     * below.
     */
    public void drawViewfinder() {
        invalidate();
    }

    /** Called from the decode thread. */
    public void addPossibleResultPoint(@NonNull ResultPoint point) {
        synchronized (points) {
            points.add(point);
            // Drops the oldest point once more than 20 are held, so the list is never longer than
            // 20.
            if (points.size() > MAX_POINTS) {
                points.remove(0);
            }
        }
        postInvalidate();
    }

    /** The centred square, 5/8 of the view's shorter side. */
    @NonNull
    Rect getFrame() {
        // For example, a 1080x1920 view gives side 675, left 202 and top 622; integer division
        // rounds down.
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (cameraManager == null || !cameraManager.isOpen()) {
            return;
        }
        Rect frame = getFrame();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Dims the areas above, left of, right of and below the frame, so only the frame stays
        // clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(POINT_COLOR);
        synchronized (points) {
            for (ResultPoint point : points) {
                // Each point is a dot of radius 6 at its own coordinates.
                canvas.drawCircle(point.getX(), point.getY(), 6f, paint);
            }
        }
    }
}
