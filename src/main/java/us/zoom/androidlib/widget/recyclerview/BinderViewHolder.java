/*
 * Caches one row's views by id in a SparseArray, so repeated binds of a recycled row skip
 * findViewById.
 */
package us.zoom.androidlib.widget.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** A row's holder that finds its views by id once and sets their text and visibility. */
public class BinderViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public BinderViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Nullable
    public View getView(@IdRes int id) {
        // A view found once is returned from the cache. An id missing from the row caches null,
        // which reads as a miss, so it is looked up again on each call.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public void setText(@IdRes int id, @Nullable CharSequence text) {
        View view = getView(id);
        // A view that is missing or is not a TextView is left alone.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** Shows the view, or takes it out of the layout (GONE). */
    public void setVisible(@IdRes int id, boolean visible) {
        View view = getView(id);
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view takes no space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
