/*
 * Draws a rounded bubble behind its children and stores placement settings (anchor, arrow
 * direction and size, offsets, overlying type, enter animation, margin flag), which its getters
 * hand to the code that places it. The drawing setters change the paints and redraw. The placement
 * setters only store values and neither redraw nor relayout. The shadow is drawn by the fill
 * paint, and the padding keeps the children inside the area the shadow leaves.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A tip bubble: its content on a rounded, bordered, optionally shadowed background, placed next to
 * an anchor view (or at the top or bottom of the screen) by the ZMTipFragment that shows it.
 */
public class ZMTip extends FrameLayout {
    /** Arrow directions for setAnchor: where the tip sits relative to the anchor. */
    public static final int ARROW_LEFT = 0;
    public static final int ARROW_BELOW = 1;
    public static final int ARROW_RIGHT = 2;
    public static final int ARROW_ABOVE = 3;

    /** Overlying types: by the anchor (or centred), over the top or over the bottom of the screen. */
    public static final int OVERLYING_DEFAULT = 0;
    public static final int OVERLYING_TOP = 1;
    public static final int OVERLYING_BOTTOM = 2;

    /**
     * Fill and border share mRect; anti-aliasing keeps the rounded edges smooth.
     */
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    @Nullable
    private View mAnchor;
    private int mArrowDirection = ARROW_ABOVE;
    private int mArrowWidth;
    private int mArrowHeight;
    private int mCornerArcSize;
    private float mShadowRadius;
    private int mShadowDx;
    private int mShadowDy;
    private int mShadowColor;
    private int mOffsetX;
    private int mOffsetY;
    private int mOverlyingType = OVERLYING_DEFAULT;
    private int mEnterAnimation;
    private boolean mForceEnableMargin;

    public ZMTip(@NonNull Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this the bubble would not be drawn.
        setWillNotDraw(false);
        mFillPaint.setStyle(Paint.Style.FILL);
        // The fill starts opaque white. A border colour of 0 (transparent) means no border is
        // drawn until setBorderColor is called.
        mFillPaint.setColor(0xFFFFFFFF);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1);
        mBorderPaint.setColor(0);
    }

    @Override
    public void setBackgroundColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setCornerArcSize(int size) {
        mCornerArcSize = size;
        invalidate();
    }

    /** A shadow of the given blur radius and offset; radius 0 draws none. */
    public void setShadow(float radius, int dx, int dy, int color) {
        mShadowRadius = radius;
        mShadowDx = dx;
        mShadowDy = dy;
        mShadowColor = color;
        // The padding is the radius rounded up, e.g. radius 4.5 gives 5 px on each side. This
        // matches the inset in onDraw, so the children sit inside the bubble.
        int pad = (int) Math.ceil(radius);
        setPadding(pad, pad, pad, pad);
        if (radius > 0) {
            // Before API 28, hardware-accelerated views draw shadow layers on shapes only in
            // software, hence the software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mFillPaint.setShadowLayer(radius, dx, dy, color);
        } else {
            mFillPaint.clearShadowLayer();
        }
        invalidate();
    }

    public void setShadowColor(int color) {
        // Keeps the current radius and offset, so it also recomputes the padding.
        setShadow(mShadowRadius, mShadowDx, mShadowDy, color);
    }

    /** Puts the tip next to the anchor, on the side the arrow direction names. */
    public void setAnchor(@Nullable View anchor, int arrowDirection) {
        mAnchor = anchor;
        mArrowDirection = arrowDirection;
    }

    public void setArrowSize(int width, int height) {
        mArrowWidth = width;
        mArrowHeight = height;
    }

    /** Extra distance from the computed place. */
    public void setOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    public void setOverlyingType(int type) {
        mOverlyingType = type;
    }

    public void setEnterAnimation(int animRes) {
        mEnterAnimation = animRes;
    }

    /** Keep a margin from the screen edges even when the tip would fit flush. */
    public void setForceEnableMargin(boolean force) {
        mForceEnableMargin = force;
    }

    @Nullable
    public View getAnchor() {
        return mAnchor;
    }

    public int getArrowDirection() {
        return mArrowDirection;
    }

    /** Distance between anchor and tip: the arrow's height. */
    public int getArrowHeight() {
        return mArrowHeight;
    }

    public int getOffsetX() {
        return mOffsetX;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public int getOverlyingType() {
        return mOverlyingType;
    }

    public int getEnterAnimation() {
        return mEnterAnimation;
    }

    public boolean isForceEnableMargin() {
        return mForceEnableMargin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int inset = (int) Math.ceil(mShadowRadius);
        // With radius 4.5 and a 100 x 40 view, the bubble spans 5,5 to 95,35, leaving the outer
        // band for the shadow.
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The corner size serves as both the x and the y radius.
        canvas.drawRoundRect(mRect, mCornerArcSize, mCornerArcSize, mFillPaint);
        if (mBorderPaint.getColor() != 0) {
            // The border is stroked over the fill, 1 px wide.
            canvas.drawRoundRect(mRect, mCornerArcSize, mCornerArcSize, mBorderPaint);
        }
        // onDraw runs before the children are drawn, so they lie on top of the bubble.
        super.onDraw(canvas);
    }
}
