/*
 * Recognises a drag made with two or more fingers held at a steady distance and reports it to a
 * TouchListener as start, update and end events. onTouchEvent must see each event of a gesture in
 * order. A second pointer going down fixes the anchor at the midpoint of the first two pointers.
 * Later moves start the drag once that midpoint leaves the anchor by more than the touch slop
 * while the finger span stays nearly constant. A pointer going up ends the drag when fewer than
 * two pointers remain, and reset ends a drag from outside the event stream.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

/**
 * 双指的手势识别
 */
public class TwoFingerGestureDetector {
    /**
     * 最小的指针数量
     */
    private static final int MIN_POINTER_COUNT = 2;
    /**
     * 最大跨度的改变
     */
    private static final int MAX_SPAN_CHANGE = 10;
    /**
     * 触摸的监听器
     */
    @NonNull
    private TouchListener listener;
    /**
     * 触摸的最小距离
     */
    private int touchSlop;
    /**
     * 锚点X
     */
    private float anchorX;
    /**
     * 锚点Y
     */
    private float anchorY;
    /**
     * 最后的X
     */
    private float lastX;
    /**
     * 最后的Y
     */
    private float lastY;
    /**
     * 最后的SPAN
     */
    private float lastSpan;
    /**
     * 指针数量
     */
    private int pointerCount;
    /**
     * 拖动
     */
    private boolean dragging;

    /**
     * 构造方法
     * @param context 上下文
     * @param listener 监听
     */
    public TwoFingerGestureDetector(@NonNull Context context, @NonNull TouchListener listener) {
        this.listener = listener;

        try {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            // The slop is doubled, so with a scaled slop of 8 px the midpoint must move more than
            // 16 px from the anchor.
            touchSlop = configuration.getScaledTouchSlop() * 2;
        } catch (Exception ex) {
            //noinspection deprecation
            touchSlop = ViewConfiguration.getTouchSlop() * 2;
        }
    }

    /**
     * 双指的中心点
     * @param ev 动作
     * @return 返回点
     */
    @NonNull
    private PointF getCentroid(@NonNull MotionEvent ev) {
        PointF centroid = new PointF();

        int pointerCount = ev.getPointerCount();
        // Only the first two pointers count, even with three fingers down; for (100, 200) and
        // (300, 400) the midpoint is (200, 300).
        if (pointerCount >= MIN_POINTER_COUNT) {
            float x1 = ev.getX(0);
            float y1 = ev.getY(0);
            float x2 = ev.getX(1);
            float y2 = ev.getY(1);

            centroid.x = (x1 + x2) / 2.f;
            centroid.y = (y1 + y2) / 2.f;
        } else if (pointerCount == 1) {
            centroid.x = ev.getX();
            centroid.y = ev.getY();
        } else {
            centroid.x = 0.f;
            centroid.y = 0.f;
        }

        return centroid;
    }

    /**
     * 获取距离
     * @param ev 动作
     * @return 距离
     */
    private float getSpan(@NonNull MotionEvent ev) {
        if (ev.getPointerCount() >= MIN_POINTER_COUNT) {
            float x1 = ev.getX(0);
            float y1 = ev.getY(0);
            float x2 = ev.getX(1);
            float y2 = ev.getY(1);
            float x = x1 - x2;
            float y = y1 - y2;

            // Straight-line distance between the first two pointers; for example, (0, 0) and (30,
            // 40) give 50.
            return (float) Math.sqrt((x * x) + (y * y));
        } else {
            return 0.f;
        }
    }

    /**
     * 触摸的事件
     * @param ev 动作
     * @return 是否触发了事件
     */
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        boolean consumed = false;

        // Stored on every event and passed to the listener; on POINTER_UP it still counts the
        // pointer being lifted.
        pointerCount = ev.getPointerCount();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel clear the coordinates and span; the dragging flag changes only on
                // POINTER_UP and in reset.
                anchorX = 0.f;
                anchorY = 0.f;
                lastX = 0.f;
                lastY = 0.f;
                lastSpan = 0.f;

                consumed = true;
                break;
            case MotionEvent.ACTION_MOVE: {
                PointF centroid = getCentroid(ev);
                float dx = centroid.x - anchorX;
                float dy = centroid.y - anchorY;
                float horizontalStep = centroid.x - lastX;
                float verticalStep = centroid.y - lastY;

                // The start test runs only while not dragging and with at least two pointers, so a
                // single finger never begins a drag.
                if (!dragging && (pointerCount >= MIN_POINTER_COUNT)) {
                    float span = getSpan(ev);
                    float spanChange = Math.abs(span - lastSpan);
                    // lastSpan moves on at each checked move, so the limit of 10 applies to the
                    // change since the previous move and not since the anchor: a slow pinch of 5
                    // px per event still passes.
                    lastSpan = span;

                    if (spanChange <= MAX_SPAN_CHANGE) {
                        // Either axis alone may pass the slop. With a slop of 16, a midpoint 20 px
                        // right of the anchor and 3 px down starts the drag, and the listener gets
                        // the anchor, not the current midpoint.
                        if ((Math.abs(dx) > touchSlop) || (Math.abs(dy) > touchSlop)) {
                            listener.onGestureStart(anchorX, anchorY, pointerCount);
                            dragging = true;
                        }
                    }
                }

                if (dragging) {
                    // dx and dy are totals from the anchor, while the steps are measured from the
                    // last update. lastX and lastY are set to the anchor on pointer-down and move
                    // only here, so the first step covers everything since the second finger
                    // landed.
                    listener.onGestureUpdate(dx, dy, horizontalStep, verticalStep, pointerCount);
                    lastX = centroid.x;
                    lastY = centroid.y;
                }

                consumed = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                PointF centroid = getCentroid(ev);
                // A new pointer re-anchors the gesture even during a drag, so later dx and dy are
                // measured from the new midpoint.
                lastSpan = getSpan(ev);

                anchorX = centroid.x;
                anchorY = centroid.y;
                lastX = anchorX;
                lastY = anchorY;

                consumed = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (dragging) {
                    // pointerCount minus one is the number of pointers left after the lift;
                    // lifting one of three keeps the drag, and lifting one of two ends it.
                    if ((pointerCount - 1) < MIN_POINTER_COUNT) {
                        listener.onGestureEnd();
                        dragging = false;
                    }
                }

                consumed = true;
                break;
        }

        // Stays false for events not handled above, such as the first finger going down.
        return consumed;
    }

    /**
     * 重置
     */
    public void reset() {
        // Does nothing unless a drag is in progress, and lastSpan is left unchanged.
        if (dragging) {
            listener.onGestureEnd();

            anchorX = 0.f;
            anchorY = 0.f;
            lastX = 0.f;
            lastY = 0.f;

            dragging = false;
        }
    }

    /**
     * 触摸监听器
     */
    public interface TouchListener {
        /**
         * 手势开始时
         * @param anchorX x
         * @param anchorY y
         * @param pointerCount 指针数量
         */
        void onGestureStart(float anchorX, float anchorY, int pointerCount);

        /**
         * 手势更新
         * @param dx dx
         * @param dy dy
         * @param hStep hStep
         * @param vStep vStep
         * @param pointerCount 指针数量
         */
        void onGestureUpdate(float dx, float dy, float hStep, float vStep, int pointerCount);

        /**
         * 手势结束
         */
        void onGestureEnd();
    }

    /**
     * 触摸监听器的适配器
     */
    public static class TouchListenerAdapter implements TouchListener {
        /**
         * 手势开始时
         * @param anchorX x
         * @param anchorY y
         * @param pointerCount 指针数量
         */
        @Override
        public void onGestureStart(float anchorX, float anchorY, int pointerCount) { }

        /**
         * 手势更新
         * @param dx dx
         * @param dy dy
         * @param hStep hStep
         * @param vStep vStep
         * @param pointerCount 指针数量
         */
        @Override
        public void onGestureUpdate(float dx, float dy, float hStep, float vStep, int pointerCount) { }

        /**
         * 手势结束
         */
        @Override
        public void onGestureEnd() { }
    }
}
