/*
 * Hosts one share render unit and maps between view pixels and shared-content pixels.
 * getShareContentRect fits the content into the unit's view area, keeping its aspect ratio and
 * centring it. transformTouchPoint and canScroll both build on that rectangle. Gestures from the
 * base view's detector go to an IOnClickListener, and size-change events for the shown user make
 * the unit reread its content size.
 */
package com.belrozo.videobox.confapp.meeting.scene.share;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.ShareRenderMessageConsumer;

import us.zoom.androidlib.util.ZmGestureDetector;

/**
 * Shows the share of one user. The shared content is drawn fitted and centred in the view; a touch
 * is mapped from the view into the content's own coordinates, and taps, double taps, long presses
 * and two-finger drags go to the view's click listener.
 */
public class ZmUserShareView extends ZmSingleUserSubscribingView implements ShareRenderMessageConsumer {

    /** The gestures on the share; each answers whether it took the gesture. */
    public interface IOnClickListener {
        boolean onClick(float x, float y);

        boolean onDoubleClick(float x, float y);

        /**
         * The distances come first and the position after it, the reverse of the gesture
         * detector's onMultiDragging.
         */
        boolean onDoubleDragging(float distanceX, float distanceY, float x, float y);

        boolean onLongClick(float x, float y);
    }

    @Nullable
    private IOnClickListener mClickListener;

    public ZmUserShareView(@NonNull Context context) {
        super(context);
    }

    public ZmUserShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmUserShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @NonNull
    @Override
    protected IZmRenderUnit createRenderUnit(int groupIndex, int width, int height) {
        ZmUserShareRenderUnit unit = new ZmUserShareRenderUnit(mConfInstType, 0);
        unit.setId("share_" + groupIndex);
        return unit;
    }

    /**
     * A null listener removes the gesture listener altogether. The boolean answers of
     * IOnClickListener are ignored here.
     */
    public void setOnClickListener(@Nullable IOnClickListener listener) {
        mClickListener = listener;
        if (listener == null) {
            setOnGestureListener(null);
            return;
        }
        setOnGestureListener(new ZmGestureDetector.NoOpGestureListener() {
            @Override
            public void onClick(float x, float y) {
                if (mClickListener != null) {
                    mClickListener.onClick(x, y);
                }
            }

            @Override
            public void onDoubleClick(float x, float y) {
                if (mClickListener != null) {
                    mClickListener.onDoubleClick(x, y);
                }
            }

            @Override
            public void onLongClick(float x, float y) {
                if (mClickListener != null) {
                    mClickListener.onLongClick(x, y);
                }
            }

            @Override
            public void onMultiDragging(float x, float y, float xDistance, float yDistance, int pointerCount) {
                // Only drags with exactly two pointers are forwarded, and the arguments are
                // reordered so the distances come first.
                if (mClickListener != null && pointerCount == 2) {
                    mClickListener.onDoubleDragging(xDistance, yDistance, x, y);
                }
            }
        });
    }

    @Nullable
    private ZmUserShareRenderUnit getShareUnit() {
        IZmRenderUnit unit = getRenderingUnit();
        return unit instanceof ZmUserShareRenderUnit ? (ZmUserShareRenderUnit) unit : null;
    }

    /**
     * Where the shared content is drawn in the view, or null while nothing is shared to it.
     */
    @Nullable
    public Rect getShareContentRect() {
        ZmUserShareRenderUnit unit = getShareUnit();
        // Null while nothing runs or while either content dimension is not yet known, which also
        // keeps the divisions below away from zero.
        if (unit == null || !unit.isInRunning() || unit.getShareDataWidth() <= 0 || unit.getShareDataHeight() <= 0) {
            return null;
        }
        int viewWidth = unit.getViewWidth();
        int viewHeight = unit.getViewHeight();
        int w = unit.getShareDataWidth();
        int h = unit.getShareDataHeight();
        // Fit the content in the view, keeping its shape.
        if (w * viewHeight > h * viewWidth) {
            h = h * viewWidth / w;
            w = viewWidth;
        } else {
            w = w * viewHeight / h;
            h = viewHeight;
        }
        // The spare space is split evenly. In the example, top = (1000-562)/2 = 219, giving
        // Rect(0, 219, 1000, 781).
        int left = (viewWidth - w) / 2;
        int top = (viewHeight - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * The view point in the shared content's own pixels, or null when it is outside the content.
     */
    @Nullable
    public Point transformTouchPoint(@NonNull Point point) {
        Rect rect = getShareContentRect();
        ZmUserShareRenderUnit unit = getShareUnit();
        // Rect.contains excludes the right and bottom edges, so a point on those edges gives null.
        if (rect == null || unit == null || !rect.contains(point.x, point.y)) {
            return null;
        }
        // Scales the offset inside the rectangle to content pixels. With the example rectangle,
        // view point (500, 500) maps to x = 500*1920/1000 = 960 and y = 281*1080/562 = 540.
        int x = (point.x - rect.left) * unit.getShareDataWidth() / rect.width();
        int y = (point.y - rect.top) * unit.getShareDataHeight() / rect.height();
        return new Point(x, y);
    }

    /** The point lies on the shared content. */
    public boolean canScroll(float x, float y) {
        Rect rect = getShareContentRect();
        // The coordinates are truncated to int before the test.
        return rect != null && rect.contains((int) x, (int) y);
    }

    @Override
    public void updateShareDataSize(int instType, long userId) {
        ZmUserShareRenderUnit unit = getShareUnit();
        // Events for any other user, or arriving before a share unit exists, are ignored.
        if (unit == null || !AudioHelper.isSameUser(instType, userId, getConfInstType(), getUserId())) {
            return;
        }
        unit.updateShareDataSize();
    }
}
