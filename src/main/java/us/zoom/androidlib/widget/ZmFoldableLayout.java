/*
 * Splits two child views across a folding display feature, placing them either above and below it
 * or to its left and right. setWindowLayoutInfo stores the window info and requests a layout.
 * onLayout then finds the two views, asks computeBounds for an area on each side of the fold, and
 * measures and lays out each view exactly into its area. If there is no info, no non-flat fold
 * overlapping this view, a missing view or a view that won't fit, it falls back to FrameLayout's
 * layout. onMeasure keeps the last measure specs for computeBounds.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.R;

/**
 * Lays out its first and second views on either side of a fold. The window layout info has to be
 * passed in via {@link #setWindowLayoutInfo(WindowLayoutInfo)}.
 */
public class ZmFoldableLayout extends FrameLayout {
    private static final String TAG = "ZmFoldableLayout";

    /**
     * Resource ids read from XML; 0 means unset, and the matching find method then returns null,
     * which disables the split.
     */
    private int firstViewId;
    private int secondViewId;

    /**
     * Null until setWindowLayoutInfo is called, and while it is null computeBounds returns null.
     */
    @Nullable
    private WindowLayoutInfo windowLayoutInfo;

    public ZmFoldableLayout(@NonNull Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ZmFoldableLayout(
            @NonNull Context context,
            @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ZmFoldableLayout(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public ZmFoldableLayout(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Reads the ids of the first and second views from the XML attributes.
     */
    public void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        // In edit mode both ids stay 0, so layout always falls back to FrameLayout.
        if (isInEditMode()) {
            return;
        }

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZmFoldableLayout);
            context.obtainStyledAttributes(
                    attrs, R.styleable.ZmFoldableLayout);
            // An attribute that is absent yields 0.
            firstViewId = a.getResourceId(R.styleable.ZmFoldableLayout_firstViewId, 0);
            secondViewId = a.getResourceId(R.styleable.ZmFoldableLayout_secondViewId, 0);

            a.recycle();
        }
    }

    @Nullable
    private View findFirstView(@NonNull View stateView) {
        if (firstViewId == 0) {
            return null;
        }

        View first = stateView.findViewById(firstViewId);
        // When an id is set but no view with it is found, the first child is used instead.
        if (first == null && getChildCount() > 0) {
            first = getChildAt(0);
        }
        return first;
    }

    @Nullable
    private View findSecondView(@NonNull View stateView) {
        if (secondViewId == 0) {
            return null;
        }

        View second = stateView.findViewById(secondViewId);
        // Falls back to the second child only when there are at least two children.
        if (second == null && getChildCount() > 1) {
            second = getChildAt(1);
        }
        return second;
    }

    public void setWindowLayoutInfo(@NonNull WindowLayoutInfo windowLayoutInfo) {
        this.windowLayoutInfo = windowLayoutInfo;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View first = findFirstView(this);
        View second = findSecondView(this);
        ArrayList<Rect> bounds = computeBounds(first, second);

        // computeBounds returns either null or exactly two rectangles, first then second. In this
        // branch super.onLayout is not called, so any other children are not positioned here.
        if (first != null && second != null && bounds != null && bounds.size() != 0) {
            // bounds contains the bounds of first and second desired to fit both views within
            // the outer padding and avoid inner padding dictated by display features
            Rect firstBounds = bounds.get(0);
            int firstWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(firstBounds.width(), MeasureSpec.EXACTLY);
            int firstHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(firstBounds.height(), MeasureSpec.EXACTLY);
            first.measure(firstWidthMeasureSpec, firstHeightMeasureSpec);
            first.layout(firstBounds.left, firstBounds.top, firstBounds.right, firstBounds.bottom);

            Rect secondBounds = bounds.get(1);
            int secondWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(secondBounds.width(), MeasureSpec.EXACTLY);
            int secondHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(secondBounds.height(), MeasureSpec.EXACTLY);
            second.measure(secondWidthMeasureSpec, secondHeightMeasureSpec);
            second.layout(secondBounds.left, secondBounds.top, secondBounds.right,
                    secondBounds.bottom);

        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept so computeBounds can measure again with the same specs when the views don't fit;
        // both fields are 0 before the first measure.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    private int widthMeasureSpec;

    private int heightMeasureSpec;

    /**
     * Computes the bounds for the two views to fit on either side of the first display feature.
     *
     * @param first  view placed before the feature.
     * @param second view placed after the feature.
     */
    @Nullable
    private ArrayList<Rect> computeBounds(@Nullable View first, @Nullable View second) {
        if (windowLayoutInfo == null) {
            return null;
        }

        if (first == null || second == null) {
            return null;
        }

        ArrayList<Rect> bounds = new ArrayList<>();
        // Content size inside the padding; the areas below stay within it.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        List<DisplayFeature> displayFeatures = windowLayoutInfo.getDisplayFeatures();
        if (displayFeatures.size() == 0) {
            return null;
        }

        // Only the first display feature is considered.
        DisplayFeature displayFeature = displayFeatures.get(0);
        if (displayFeature == null) {
            return null;
        }
        Rect featureRect = getFeatureRect(displayFeature, this, true
        );

        if (featureRect == null) {
            return null;
        }

        // If the feature bound starts at 0, then it means we are split on top and bottom halves
        if (displayFeature.getBounds().left == 0) {
            // The split direction is chosen from the feature's window bounds, while the areas use
            // featureRect in view coordinates. For a 1000x2000 view at the window origin with no
            // padding and a fold at (0,990,1000,1010), the top area is (0,0,1000,990) and the
            // bottom area is (0,1010,1000,2000).
            Rect topArea =
                    new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width,
                            featureRect.top);
            Rect bottomArea =
                    new Rect(getPaddingLeft(), featureRect.bottom, getPaddingLeft() + width,
                            getPaddingTop() + height);

            // Both views must fit their areas, otherwise no split is used.
            if (fitsInView(topArea, first
            ) && fitsInView(bottomArea, second)) {
                bounds.add(topArea);
                bounds.add(bottomArea);
                return bounds;
            }

        } else {
            // left / right halves
            Rect leftArea =
                    new Rect(getPaddingLeft(), getPaddingTop(), featureRect.left,
                            getPaddingTop() + height);
            // For a fold at (490,0,510,2000) in a 1000-wide view with no padding, the left area
            // ends at 490 and the right area starts at 510.
            Rect rightArea =
                    new Rect(featureRect.right, getPaddingTop(), getPaddingLeft() + width,
                            getPaddingTop() + height);

            if (fitsInView(leftArea, first
            ) && fitsInView(rightArea, second)) {
                bounds.add(leftArea);
                bounds.add(rightArea);
                return bounds;
            }
        }
        // Otherwise, invoke measure to try again
        measure(widthMeasureSpec, heightMeasureSpec);
        return null;
    }

    /**
     * Returns the part of a folding feature's bounds that overlaps the given view, relative to
     * that view, or null if the feature is not a folding feature, is flat or does not overlap.
     */
    @Nullable
    private Rect getFeatureRect(
            @NonNull DisplayFeature feature,
            @NonNull View boundingView,
            boolean hinge
    ) {
        if (!(feature instanceof FoldingFeature)) {
            return null;
        }

        // A flat folding feature does not split the layout
        FoldingFeature foldingFeature = (FoldingFeature) feature;
        if (foldingFeature.getState() == FoldingFeature.State.FLAT) {
            return null;
        }

        // DisplayFeature bounds are relative to the window, so we must offset them to match
        // the coordinate system of the View.
        int[] viewLocation = new int[2];
        // getLocationInWindow gives the view's top-left corner in window coordinates, the same
        // space as the feature bounds.
        boundingView.getLocationInWindow(viewLocation);

        int viewLeft = viewLocation[0];
        int viewTop = viewLocation[1];
        int viewRight = viewLocation[0] + boundingView.getWidth();
        int viewBottom = viewLocation[1] + boundingView.getHeight();

        Rect rawWindowBounds = new Rect(viewLeft, viewTop, viewRight, viewBottom);

        if (hinge) {
            // With hinge true, only the part of the feature inside the padding counts as
            // overlapping.
            rawWindowBounds.left += boundingView.getPaddingLeft();
            rawWindowBounds.top += boundingView.getPaddingTop();
            rawWindowBounds.right -= boundingView.getPaddingRight();
            rawWindowBounds.bottom -= boundingView.getPaddingBottom();
        }

        Rect featureRect = feature.getBounds();

        Rect overlappingRect = new Rect(featureRect);
        // Rect.intersect changes overlappingRect only when the two rectangles overlap and returns
        // false otherwise.
        boolean overlaps = overlappingRect.intersect(rawWindowBounds);
        if ((overlappingRect.width() != 0 || overlappingRect.height() != 0) && overlaps) {
            // Shifts back into view coordinates: for a view at window (0,100), the fold
            // (0,990,1000,1010) becomes (0,890,1000,910).
            overlappingRect.offset(-viewLocation[0], -viewLocation[1]);
            return overlappingRect;
        }

        return null;
    }

    private boolean fitsInView(@NonNull Rect bounds, @NonNull View view) {
        view.measure(
                MeasureSpec.makeMeasureSpec(bounds.width(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(bounds.height(), MeasureSpec.AT_MOST)
        );

        // Measuring with AT_MOST lets the view set MEASURED_STATE_TOO_SMALL when it needs more
        // room than the area. This measurement also replaces the view's measured size, which
        // onLayout then replaces again with exact specs.
        return (view.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) == 0
                && (view.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) == 0;
    }
}
