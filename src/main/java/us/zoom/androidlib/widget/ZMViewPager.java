package us.zoom.androidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * This view pager will not intercept touch events of x axis while user slide left or right.
 *
 */
public class ZMViewPager extends ViewPager {
    /**
     * Means that no pointer is tracked. It is set on construction, on up and on cancel.
     */
    private static final int INVALID_POINTER = -1;

    private float mLastMotionX;
    private int mActivePointerId;

    private boolean mDisableScroll = false;
    private boolean mDisableKeyEvent = false;
    private boolean mDisableHorizontalScroll = false;

    /**
     * Lets a child view decide whether it takes a horizontal drag. canScroll asks this view
     * instead of running the default check.
     */
    public interface ScrollableView {
        /**
         * @param dx Distance to scroll in pixels
         * @param x X position of touch
         * @param y Y position of touch
         * @return Return true if this view could be scrolled, false to ignore.
         */
        public boolean canScroll(int dx, int x, int y);
    }

    public ZMViewPager(Context context) {
        super(context);
        mActivePointerId = INVALID_POINTER;
    }

    public ZMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivePointerId = INVALID_POINTER;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new active pointer and adjust the last motion position.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Release the drag.
            mActivePointerId = INVALID_POINTER;

            return false;
        }

        // 1 when the finger has moved right, -1 when it has moved left, 0 otherwise. It is passed
        // to isDisableScroll so a subclass can block one direction only.
        int scrollDirection = 0;
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                final float x = event.getX(pointerIndex);
                // mLastMotionX is not updated on move, so dx is measured from the down point or
                // from the last change of active pointer.
                final float dx = x - mLastMotionX;
                if (dx > 0) {
                    scrollDirection = 1;
                } else if (dx < 0) {
                    scrollDirection = -1;
                }
            }
            break;

            case MotionEvent.ACTION_DOWN: {
                /*
                 * Remember location of down touch. ACTION_DOWN always refers to pointer index 0.
                 */
                mLastMotionX = event.getX();

                mActivePointerId = event.getPointerId(0);
            }
            break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
        }

        // When either flag disables scrolling, the base interception is never called, so the pager
        // does not track that gesture.
        return !isDisableScroll(scrollDirection) && !mDisableHorizontalScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // With horizontal scrolling disabled, the pager consumes no touch events at all.
        return !mDisableHorizontalScroll && super.onTouchEvent(event);
    }

    @NonNull
    protected String getTAG() {
        return "ZMViewPager";
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // When scrolling is disabled, report the inner view as scrollable so the pager does not take the drag.
        if (mDisableScroll) {
            return true;
        }

        // Only v itself is asked. The children of a ScrollableView are not walked, and checkV is
        // not passed on.
        if (!(v instanceof ScrollableView)) {
            return super.canScroll(v, checkV, dx, x, y);
        } else {
            ScrollableView vts = (ScrollableView) v;
            return vts.canScroll(dx, x, y);
        }
    }

    public void setDisableScroll(boolean mDisableScroll) {
        this.mDisableScroll = mDisableScroll;
    }

    /**
     * The base version ignores the direction. A subclass can override this to block one side only.
     */
    public boolean isDisableScroll(int scrollDirection) {
        return mDisableScroll;
    }

    public void setDisableKeyEvent(boolean disableKeyEvent) {
        mDisableKeyEvent = disableKeyEvent;
    }

    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        // When key events are disabled, this returns false and the base class does no key-driven
        // paging.
        return !isDisableKeyEvent(event) && super.executeKeyEvent(event);
    }

    /**
     * can be overrided by subclass to disable interception of key event
     */
    public boolean isDisableKeyEvent(@NonNull KeyEvent event) {
        return mDisableKeyEvent;
    }

    /**
     * set whether viewpage horizontal scroll disable
     * @param disable true disable view pager horizontal scrolling, false, enable
     */
    public void setDisableHorizontalScroll(boolean disable) {
        mDisableHorizontalScroll = disable;
    }
}
