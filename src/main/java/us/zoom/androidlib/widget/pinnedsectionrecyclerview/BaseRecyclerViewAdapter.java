/*
 * Keeps its rows in mData and calls the matching RecyclerView notify method after each change, so
 * the list redraws only what changed. Subclasses supply the view holders. The click listener is
 * stored here, but this class does not call it itself.
 */
package us.zoom.androidlib.widget.pinnedsectionrecyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mData. Subclasses that show a header row (hasHeader) shift positions by
 * one in their getItem/getItemCount.
 */
public abstract class BaseRecyclerViewAdapter<T>
        extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder> {
    /** Item clicks handed back to the screen that shows the list. */
    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Nullable
    protected Context mContext;
    @NonNull
    protected List<T> mData = new ArrayList<>();
    @Nullable
    protected OnRecyclerViewListener mListener;
    protected boolean mEnableStableIds;

    public BaseRecyclerViewAdapter(@Nullable Context context) {
        mContext = context;
    }

    public void setOnRecyclerViewListener(@Nullable OnRecyclerViewListener listener) {
        mListener = listener;
    }

    public boolean hasHeader() {
        return false;
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    public void setData(@Nullable List<T> data) {
        // Cleared and refilled rather than replaced, so the list returned by getData stays the one
        // in use; a null argument leaves it empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions, e.g. -1 or size, give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void add(T item) {
        mData.add(item);
        // The new item is last, so with 3 items before the call the insert is reported at 3.
        notifyItemInserted(mData.size() - 1);
    }

    /** Replaces the item at the position; a position out of range is ignored. */
    public void update(int position, T item) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.set(position, item);
        notifyItemChanged(position);
    }

    /** Removes the item at the position; a position out of range is ignored. */
    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        // Only the removed row is reported; the rows after it move up by one.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // Counts only the items in mData; no header row is counted here.
        return mData.size();
    }
}
