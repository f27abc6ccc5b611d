/*
 * Stacks visible children top to bottom in columns, starting a new column to the right when the
 * next child, margins included, would overflow the content height. onMeasure does the wrapping
 * once to size the layout and stores each column's widest child span in lineWidths. onLayout
 * repeats the same wrapping and reads those widths to align each child horizontally within its
 * column. Because onLayout relies on the widths from the last onMeasure, both passes must wrap at
 * the same children, and only the horizontal part of gravity is used.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import us.zoom.androidlib.utils.ZmOsUtils;

public class ZMVerticalFlowLayout extends LinearLayout {

    @SuppressWarnings("unused")
    private static final String TAG = "ZMVerticalFlowLayout";

    /**
     * Gravity stored by setGravity, with START and TOP added where missing; onLayout reads it
     * through getGravity.
     */
    private int gravity;
    /**
     * Widest child span, margins included, of each column in order; rebuilt on every onMeasure and
     * indexed by column in onLayout.
     */
    private ArrayList<Integer> lineWidths = new ArrayList<>();

    public ZMVerticalFlowLayout(Context context) {
        super(context);
    }

    public ZMVerticalFlowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZMVerticalFlowLayout(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZMVerticalFlowLayout(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the gravity stored here rather than LinearLayout's own value.
     */
    @Override
    public int getGravity() {
        return gravity;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int myGravity = getGravity();
        int lineLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int height = b - t;
        int contentHeight = height - childTop - getPaddingBottom();

        int childLeft;
        int usedHeight = 0;

        int count = getChildCount();
        int lineItemCount = 0;

        int lineWidth = 0;
        int lineIndex = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) child.getLayoutParams();



            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;

            if (lp != null) {
                leftMargin = lp.leftMargin;
                topMargin = lp.topMargin;
                rightMargin = lp.rightMargin;
                bottomMargin = lp.bottomMargin;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childSpanX = leftMargin + childWidth + rightMargin;
            int childSpanY = topMargin + childHeight + bottomMargin;

            // Wraps when the remaining height can't hold this child. The lineItemCount check keeps
            // a child taller than the content in an empty column instead of wrapping again. For
            // example, with contentHeight 100 and spans 40, 40 and 30, the third child sees only
            // 20 left, so it starts column two at lineLeft plus the first column's width.
            if ((contentHeight - usedHeight) < childSpanY && lineItemCount > 0) {
                lineLeft += lineWidth;
                lineIndex++;
                childTop = getPaddingTop();
                usedHeight = 0;
                lineWidth = 0;
                lineItemCount = 0;
            }

            lineItemCount++;
            // Alignment needs the column width from onMeasure. If this column has no recorded
            // width, or ZmOsUtils.isAtLeastJB_MR1() is false, the child sits at the column's left
            // edge plus its left margin.
            if (lineWidths.size() > lineIndex && ZmOsUtils.isAtLeastJB_MR1()) {
                int lineItemWidth = lineWidths.get(lineIndex);
                // Resolves START and END to LEFT or RIGHT for the layout direction, so START in
                // right-to-left aligns children to the column's right edge, while columns still
                // advance left to right.
                int finalGravity = Gravity.getAbsoluteGravity(myGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK, getLayoutDirection());
                switch (finalGravity) {
                    case Gravity.RIGHT:
                        childLeft = lineLeft + lineItemWidth - rightMargin - childWidth;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        // Centers the child's margin box in the column: with a column width of
                        // 100, zero margins and a child width of 60, childLeft is lineLeft + 20.
                        childLeft = lineLeft + leftMargin + (lineItemWidth - leftMargin - rightMargin - childWidth) / 2;
                        break;
                    case Gravity.LEFT:
                    default:
                        childLeft = lineLeft + leftMargin;
                        break;
                }
            } else {
                childLeft = lineLeft + leftMargin;
            }

            childTop += topMargin;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

            childTop += childHeight + bottomMargin;
            // The column width is its widest child span, and it becomes the offset to the next
            // column.
            lineWidth = Math.max(lineWidth, childSpanX);
            usedHeight += childSpanY;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int contentWidth = widthSize - paddingLeft - paddingRight;
        int contentHeight = heightSize - paddingTop - paddingBottom;
        int usedHeight = 0;
        int usedWidth = 0;

        int count = getChildCount();

        int lineItemCount = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        lineWidths.clear();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            try {
                // Each child is bounded by this layout's full size, padding included, or left
                // unbounded when this layout's own spec is UNSPECIFIED.
                measureChild(child, MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));
            } catch (Exception e) {
                // measuring failures are ignored; the child keeps its previous measurement
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();

            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;
            if (lp != null) {
                leftMargin = lp.leftMargin;
                topMargin = lp.topMargin;
                rightMargin = lp.rightMargin;
                bottomMargin = lp.bottomMargin;
            }

            int childWidth = child.getMeasuredWidth() + leftMargin + rightMargin;
            int childHeight = child.getMeasuredHeight() + topMargin + bottomMargin;

            // Same wrap test as onLayout. With a height size of 0, every child after a column's
            // first fails it, so each child gets a column of its own.
            if ((contentHeight - lineHeight) < childHeight && lineItemCount > 0) {
                usedHeight = Math.max(usedHeight, lineHeight);
                usedWidth += lineWidth;
                lineWidths.add(lineWidth);

                lineHeight = 0;
                lineWidth = 0;
                lineItemCount = 0;
            }

            lineItemCount++;
            lineWidth = Math.max(lineWidth, childWidth);
            lineHeight += childHeight;
        }

        usedHeight = Math.max(usedHeight, lineHeight);
        // The last column is always recorded, so lineWidths has at least one entry, which is 0
        // when no child is visible.
        lineWidths.add(lineWidth);

        // Unless the spec is EXACTLY, the width is the sum of the column widths: columns of 50 and
        // 70 plus a last column of 30 give 150 before padding. The height is the tallest column.
        int finalWidth = widthMode == MeasureSpec.EXACTLY ? contentWidth : usedWidth + lineWidth;
        int finalHeight = heightMode == MeasureSpec.EXACTLY ? contentHeight : usedHeight;
        setMeasuredDimension(finalWidth + paddingLeft + paddingRight,
                finalHeight + paddingTop + paddingBottom);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        if (this.gravity != gravity) {
            // Missing parts get defaults, so CENTER_VERTICAL alone is stored as CENTER_VERTICAL |
            // START; super.setGravity still receives the raw value.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            this.gravity = gravity;
        }
    }
}
