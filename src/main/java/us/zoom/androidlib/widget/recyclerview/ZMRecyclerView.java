/*
 * Adds nothing to RecyclerView; the three constructors pass through, so it can be made in code or
 * inflated from layouts, with or without a default style.
 */
package us.zoom.androidlib.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The app's list view, used from layouts and code as a RecyclerView. */
public class ZMRecyclerView extends RecyclerView {
    public ZMRecyclerView(Context context) {
        super(context);
    }

    public ZMRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZMRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
