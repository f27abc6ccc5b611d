/*
 * Spaces the cells of a RecyclerView grid. getItemOffsets splits each gap between neighbouring
 * columns so every cell keeps the same width, and onDraw fills each child's offset area with the
 * paint colour. Spacing comes either in pixels from the public constructor or in dp from the
 * Builder, which converts it once when the decoration is built.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import us.zoom.androidlib.utils.ClickUtil;

/**
 * Even gaps between the cells of a grid (and around it when the edge is included), painted in one
 * colour.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;
    /**
     * The pixel constructor sets this paint to transparent, so those gaps show the parent's
     * background.
     */
    private final Paint paint = new Paint();

    /** Gaps of the given sizes in pixels between the cells, none at the edge, not painted. */
    public GridItemDecoration(int horizontalSpacingPx, int verticalSpacingPx) {
        horizontalSpacing = horizontalSpacingPx;
        verticalSpacing = verticalSpacingPx;
        includeEdge = false;
        paint.setColor(Color.TRANSPARENT);
    }

    private GridItemDecoration(@NonNull Builder builder) {
        // dp values become pixels at build time; a later change of density does not update them.
        horizontalSpacing = ClickUtil.dip2px(builder.context, builder.horizontalSpacingDp);
        verticalSpacing = ClickUtil.dip2px(builder.context, builder.verticalSpacingDp);
        includeEdge = builder.includeEdge;
        paint.setColor(ContextCompat.getColor(builder.context, builder.colorRes));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any layout manager other than GridLayoutManager counts as one column, so every item gets
        // the whole horizontal spacing.
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        // A view without an adapter position (-1), such as one being removed, gets no offsets.
        if (position < 0) {
            return;
        }
        // The column comes from the position alone, which assumes each item takes one span.
        int column = position % spanCount;
        if (includeEdge) {
            // With edges, column c gets spacing - c*spacing/spanCount on the left and
            // (c+1)*spacing/spanCount on the right. Example, spacing 12 and 3 columns: left/right
            // are 12/4, 8/8 and 4/12, so both outer edges get 12 and each inner gap is 4+8=12.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            // Only the first row gets a top gap; every row gets a bottom gap, which separates it
            // from the next row and closes the grid.
            outRect.top = position < spanCount ? verticalSpacing : 0;
            outRect.bottom = verticalSpacing;
        } else {
            // Without edges the split starts at 0: for spacing 12 and 3 columns, left/right are
            // 0/8, 4/4 and 8/0, so outer edges get nothing and each inner gap is 8+4=12; integer
            // division may shift a pixel when spacing is not a multiple of spanCount.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            // Every row after the first gets its vertical gap on top, so the first row touches the
            // top edge and the last row touches the bottom.
            outRect.top = position >= spanCount ? verticalSpacing : 0;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // One Rect serves every child, and each call below overwrites it.
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds include the offsets and margins, so the four rectangles fill
            // the ring between that outer box and the child's own left, top, right and bottom.
            parent.getDecoratedBoundsWithMargins(child, offsets);
            c.drawRect(offsets.left, offsets.top, child.getLeft(), offsets.bottom, paint);
            c.drawRect(child.getRight(), offsets.top, offsets.right, offsets.bottom, paint);
            c.drawRect(child.getLeft(), offsets.top, child.getRight(), child.getTop(), paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), offsets.bottom, paint);
        }
    }

    /** Spacing in dp, the gap colour, and whether the grid's outer edge gets a gap too. */
    public static class Builder {
        @NonNull
        private final Context context;
        @ColorRes
        private int colorRes = android.R.color.transparent;
        private float horizontalSpacingDp;
        private float verticalSpacingDp;
        private boolean includeEdge;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        public Builder setColor(@ColorRes int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        @NonNull
        public Builder setHorizontalSpacing(float dp) {
            this.horizontalSpacingDp = dp;
            return this;
        }

        @NonNull
        public Builder setVerticalSpacing(float dp) {
            this.verticalSpacingDp = dp;
            return this;
        }

        @NonNull
        public Builder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        @NonNull
        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
