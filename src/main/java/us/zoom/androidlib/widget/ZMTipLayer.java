/*
 * A FrameLayout whose only addition is removing its ZMTip children.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A full-size layer over a screen that holds the tips (ZMTip views) shown on it.
 */
public class ZMTipLayer extends FrameLayout {

    public ZMTipLayer(@NonNull Context context) {
        super(context);
    }

    public ZMTipLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZMTipLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Removes every tip on the layer, leaving other children. */
    public void removeAllTips() {
        // Walks from the last child down, so removing one does not shift the children still to be
        // checked. Going up instead, with tips at 0 and 1, the second tip would move to 0 after
        // the first removal and be skipped.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ZMTip) {
                removeViewAt(i);
            }
        }
    }
}
