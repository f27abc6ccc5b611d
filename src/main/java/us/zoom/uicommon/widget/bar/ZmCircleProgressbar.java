/*
 * A TextView that draws a filled disc, its text centred on the disc, and a progress arc around it.
 * The text shows the whole seconds left, found by rounding up timeMill scaled by progress.
 * startAnimation posts a runnable that moves progress one step every 50 ms. The step is down for
 * COUNT_BACK and up for COUNT. The runnable reposts itself until progress leaves 0..100, then
 * clamps it and stops. onMeasure makes the view square, and onDraw reads the shared progress,
 * colours and line width on every frame.
 */
package us.zoom.uicommon.widget.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class ZmCircleProgressbar extends TextView {

    /**
     * Colours are ARGB ints: the disc behind the text and the arc.
     */
    private int circleColor = 0xFF282A2D;
    private int progressColor = 0xFFF26D21;
    /**
     * Arc stroke width in pixels, also used by onMeasure to enlarge the view.
     */
    private int progressLineWidth = 16;

    private Paint paint = new Paint();
    private RectF arcRect = new RectF();

    /**
     * Percent in 0..100; it drives both the arc sweep and the seconds text.
     */
    private int progress = 100;

    /**
     * Full duration in milliseconds; at progress 100 the text shows all of it in seconds.
     */
    private long timeMill = 0;

    private ProgressType progressType = ProgressType.COUNT_BACK;

    /**
     * Reused on every draw so that onDraw does not allocate.
     */
    final Rect drawingRect = new Rect();

    /**
     * Sets the step direction and the start point: COUNT runs up from 0, COUNT_BACK runs down from
     * 100.
     */
    public enum ProgressType {
        COUNT,
        COUNT_BACK
    }

    public ZmCircleProgressbar(Context context) {
        super(context);
        initPaint();
    }

    public ZmCircleProgressbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ZmCircleProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public ZmCircleProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
    }

    public void stopAnimation() {
        removeCallbacks(progressRunnable);
    }

    /**
     * Resets progress to the start point of the current type before starting, so a finished run
     * can play again.
     */
    public void restart() {
        resetProgress();
        startAnimation();
    }

    public void startAnimation() {
        // Removing any pending runnable first keeps a single chain; two chains would step twice
        // per 50 ms.
        stopAnimation();
        post(progressRunnable);
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy of this runnable so that only the repost below survives.
            removeCallbacks(this);

            switch (progressType) {
                case COUNT:
                    progress++;
                    break;
                case COUNT_BACK:
                    progress--;
                    break;
            }


            // Leaving the range ends the chain: progress is clamped back, and there is no
            // invalidate and no repost. For example, COUNT_BACK at 0 steps to -1 and becomes 0
            // again.
            if (progress < 0 || progress > 100) {
                progress = clampProgress(progress);
            } else {
                // Refreshes the text only when the whole seconds shown change. With timeMill
                // 3000, progress 66 still shows 2 (1.98 s) and progress 33 turns it to 1 (0.99 s).
                if (!String.valueOf(secondsLeft()).contentEquals(getText())) {
                    updateText();
                }
                invalidate();
                // At one step per 50 ms, a full sweep from 100 to 0 takes about five seconds.
                postDelayed(progressRunnable, 50);
            }
        }
    };

    private void resetProgress() {
        switch (progressType) {
            case COUNT:
                progress = 0;
                break;
            case COUNT_BACK:
                progress = 100;
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        // Half the shorter side, so the disc fits inside a non-square rect.
        float radius = ((drawingRect.height() > drawingRect.width()) ? drawingRect.width() : drawingRect.height()) / 2;
        // draw darker circle
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius, paint);

        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float centerY = drawingRect.centerY();
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyphs vertically. With ascent -30 and descent 8, y is centerY + 11.
        float y = centerY - ((textPaint.descent() + textPaint.ascent()) / 2);
        // TextView's own onDraw is not called, so the text is drawn here over the disc.
        canvas.drawText(getText().toString(), drawingRect.centerX(), y, textPaint);

        // arc
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setAntiAlias(true);
        final int lineHalf = progressLineWidth / 2;
        // The rect is inset by half the stroke so that the stroke stays inside the view bounds.
        arcRect.set(drawingRect.left + lineHalf, drawingRect.top + lineHalf, drawingRect.right - lineHalf, drawingRect.bottom - lineHalf);
        // The arc starts at twelve o'clock (-90) and a negative sweep runs counter-clockwise.
        // Integer math: progress 25 gives -360*25/100 = -90 degrees.
        canvas.drawArc(arcRect, -90, -360 * progress / 100, false, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int expand = progressLineWidth * 4;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Uses the larger measured side and adds four line widths to it. A 60x40 text with width
        // 16 becomes 124x124.
        int rawWidth = width > height ? width : height;
        setMeasuredDimension(rawWidth + expand, rawWidth + expand);
    }

    public void setCircleColor(@ColorInt int color) {
        this.circleColor = color;
        invalidate();
    }

    /**
     * Out-of-range values are clamped, and the text is refreshed straight away.
     */
    public void setProgress(int progress) {
        this.progress = clampProgress(progress);
        updateText();
        invalidate();
    }

    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        // Changing the type moves progress to that type's start point.
        resetProgress();
        invalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    public ProgressType getProgressType() {
        return this.progressType;
    }

    public void setTimeMill(long timeMill) {
        this.timeMill = timeMill;
        updateText();
    }

    private void updateText() {
        setText(String.valueOf(secondsLeft()));
    }

    /** Seconds left, rounded up: timeMill 10000 at progress 45 gives 5 (4.5 s). */
    private int secondsLeft() {
        // 100000.0 combines 1000 ms per second with the 100 progress units. The double keeps the
        // fraction that ceil rounds up.
        return (int) Math.ceil(timeMill * progress / 100000.0);
    }

    private int clampProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }
}
