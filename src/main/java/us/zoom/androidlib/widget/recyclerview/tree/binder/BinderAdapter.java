/*
 * Flattens the item tree into mRows once per data set and serves rows by position from that flat
 * list. Each row's view type, chosen by the subclass, picks an ItemBinder from mBinders, which
 * inflates its layout and fills the holder. Binders must be added before rows are created, or
 * onCreateViewHolder throws.
 */
package us.zoom.androidlib.widget.recyclerview.tree.binder;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.recyclerview.BinderViewHolder;

/**
 * Shows a tree of BinderItems as a flat list (each item, then its children, depth first); the
 * rows of each view type are made and filled by the ItemBinder registered for it.
 */
public abstract class BinderAdapter extends RecyclerView.Adapter<BinderViewHolder> {
    @NonNull
    private final SparseArray<ItemBinder> mBinders = new SparseArray<>();
    @NonNull
    private final List<BinderItem> mRows = new ArrayList<>();

    public BinderAdapter(@Nullable List<BinderItem> data) {
        flatten(data);
    }

    public void addBinder(@NonNull ItemBinder binder) {
        // One binder per view type; adding another with the same type replaces the first.
        mBinders.put(binder.getViewType(), binder);
    }

    public void setData(@Nullable List<BinderItem> data) {
        mRows.clear();
        flatten(data);
        notifyDataSetChanged();
    }

    /**
     * Depth first, parent before children: A with children B and C, where C has child D, followed
     * by E, becomes A, B, C, D, E. A null child list ends that branch.
     */
    private void flatten(@Nullable List<BinderItem> items) {
        if (items == null) {
            return;
        }
        for (BinderItem item : items) {
            mRows.add(item);
            flatten(item.getChildren());
        }
    }

    /** The view type of the row at the position of the flattened list. */
    protected abstract int getItemViewType(@NonNull List<BinderItem> list, int position);

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(mRows, position);
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @NonNull
    @Override
    public BinderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemBinder binder = mBinders.get(viewType);
        if (binder == null) {
            // A view type with no binder cannot be shown, so it fails here rather than producing
            // an empty row.
            throw new IllegalStateException("no binder for view type " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(binder.getLayoutId(), parent, false);
        return new BinderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BinderViewHolder holder, int position) {
        ItemBinder binder = mBinders.get(getItemViewType(position));
        // With no binder for the type, the row is left as inflated.
        if (binder != null) {
            binder.bind(holder, mRows.get(position));
        }
    }
}
