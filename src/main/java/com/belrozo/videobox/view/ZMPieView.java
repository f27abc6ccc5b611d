/*
 * Turns touches into direction events for a FeccClickListener. onTouchEvent maps each point to a
 * quarter with directionAt, reports the press, and passes the direction to a FeccRepeatTask posted
 * on the main-thread handler. Release or cancel stops that task and reports the release. pressed
 * holds the current quarter, and onDraw reads it to brighten that quarter.
 */
package com.belrozo.videobox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The far-end camera's direction pad: a disc cut into four quarters (up, right, down, left). A
 * press tells the listener the quarter under the finger (FeccClickListener's directions), repeats
 * while held and sends the release; the pressed quarter is drawn lighter.
 */
public class ZMPieView extends View {
    static final int DOWN = 1;
    static final int UP = 2;
    static final int LEFT = 3;
    static final int RIGHT = 4;

    @Nullable
    private FeccClickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FeccRepeatTask repeatTask = new FeccRepeatTask();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * 0 while no finger is down; otherwise one of DOWN, UP, LEFT or RIGHT.
     */
    private int pressed;

    public ZMPieView(Context context) {
        super(context);
    }

    public ZMPieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(@Nullable FeccClickListener listener) {
        this.listener = listener;
    }

    /** The quarter of the disc under (x, y): the axis the point is farther along decides. */
    int directionAt(float x, float y) {
        // Offsets are measured from the view's centre. In a 200 by 200 view, a touch at (150, 60)
        // gives dx 50 and dy -40, so the horizontal axis wins and the result is RIGHT. Equal
        // offsets fall through to the vertical test.
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? LEFT : RIGHT;
        }
        return dy < 0 ? UP : DOWN;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so no later events of it arrive while no listener
        // is set or the view is disabled.
        if (listener == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = directionAt(event.getX(), event.getY());
                // Code 1 is sent once, at the press, with the quarter touched; later repeats come
                // from the task after REPEAT_MS.
                listener.onFeccClick(1, pressed);
                repeatTask.init(pressed, handler, listener);
                handler.postDelayed(repeatTask, FeccRepeatTask.REPEAT_MS);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                int direction = directionAt(event.getX(), event.getY());
                // Crossing into another quarter sends no new press; the repeat task just takes the
                // new direction.
                if (direction != pressed) {
                    pressed = direction;
                    repeatTask.setDirection(direction);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The repeat is stopped before the release is sent, and the release (code 3)
                // carries the last quarter before pressed returns to 0.
                handler.removeCallbacks(repeatTask);
                repeatTask.setDirection(0);
                listener.onFeccClick(3, pressed);
                pressed = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(repeatTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The disc is the largest square centred in the view: a 300 by 200 view gives size 200 at
        // left 50, top 0.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        // Quarters centred on up (270 degrees), right (0), down (90) and left (180).
        int[] directions = {UP, RIGHT, DOWN, LEFT};
        // Canvas angles run clockwise from 3 o'clock, so 225 to 315 is the top quarter. Each arc
        // starts 1 degree in and sweeps 88 degrees, leaving a 2-degree gap between quarters.
        float[] starts = {225f, 315f, 45f, 135f};
        for (int i = 0; i < directions.length; i++) {
            paint.setColor(directions[i] == pressed ? Color.argb(200, 255, 255, 255) : Color.argb(110, 255, 255, 255));
            canvas.drawArc(oval, starts[i] + 1f, 88f, true, paint);
        }
    }
}
