/*
 * Draws a horizontal bar as solid rectangles placed left to right. Each rectangle's width is a
 * percentage of the view width, and its colour is the palette string at the same index. Any width
 * not covered is filled with the empty colour resource, and so is the whole bar when every share
 * is zero. setPalette must receive a non-empty list before setProportions, or the proportions are
 * ignored. Nothing is drawn until the view has a size and proportions are set.
 */
package us.zoom.uicommon.widget.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.res.R;

import java.util.ArrayList;
import java.util.List;

public class ZmMultiColorProgressBar extends View {

    private Paint paint;
    @NonNull
    private List<String> palette = new ArrayList<>();
    @ColorRes
    private int emptyColorRes = R.color.zm_v2_cell_divider;

    /**
     * 百分比 --- 列表
     */
    private int[] proportions;

    public ZmMultiColorProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public ZmMultiColorProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ZmMultiColorProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public ZmMultiColorProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || proportions == null || proportions.length == 0) {
            return;
        }

        int left = 0;
        int cellWidth = 0;

        for (int i = 0; i < proportions.length; i++) {
            // Integer division rounds down: 33 percent of 250 px gives 82 px. The leftover pixels
            // fall to the empty fill below.
            cellWidth = proportions[i] * width / 100;
            // Zero shares are skipped, so they draw nothing and need no valid palette colour.
            if (proportions[i] != 0) {
                paint.setColor(Color.parseColor(palette.get(i)));
                int right = left + cellWidth;
                canvas.drawRect(left, 0, right, height, paint);
                left = right;
            }
        }

        if (left == 0) {
            paint.setColor(getContext().getResources().getColor(emptyColorRes));
            canvas.drawRect(0, 0, width, height, paint);
        } else if (left < width) {
            paint.setColor(getContext().getResources().getColor(emptyColorRes));
            canvas.drawRect(left, 0, width, height, paint);
        }
    }

    public void setPalette(@NonNull List<String> palette) {
        this.palette = palette;
    }

    /**
     * A null array or an empty palette leaves the previous proportions in place. The array is
     * stored as given, so later writes to it show at the next draw.
     */
    public void setProportions( int[] proportions) {
        if (palette.isEmpty() || proportions == null) {
            return;
        }
        this.proportions = proportions;
        invalidate();
    }
}
