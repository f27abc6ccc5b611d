/*
 * Keeps its own copy of the items and leaves the label, the check state and the tap handling to
 * subclasses. onBindViewHolder asks getLabel and isChecked for each row, and a tap calls
 * onRowClick with the row's current position. Tapping does not change the check mark; a new state
 * shows only after the data is set again.
 */
package com.belrozo.videobox.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows with a check mark (the schedule pickers' options): each row shows its item's
 * label and whether it is picked; a tap goes to the click callback with the row's position.
 * With accessibility on, a row also reads out its state.
 */
public abstract class CheckedListAdapter<T> extends RecyclerView.Adapter<CheckedListAdapter.RowHolder> {
    private final boolean accessibilityEnabled;
    @NonNull
    private final List<T> items = new ArrayList<>();

    protected CheckedListAdapter(boolean accessibilityEnabled) {
        this.accessibilityEnabled = accessibilityEnabled;
    }

    @Nullable
    protected abstract String getLabel(@NonNull T item);

    protected abstract boolean isChecked(@NonNull T item);

    protected abstract void onRowClick(@NonNull View view, int position);

    public void setData(@Nullable List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its label's hash, or its position when the label is null; two items with
        // the same label share an id.
        String label = getLabel(items.get(position));
        return label == null ? position : label.hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform layout's root is a CheckedTextView, which onBindViewHolder casts to.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        T item = items.get(position);
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(getLabel(item));
        row.setChecked(isChecked(item));
        if (accessibilityEnabled) {
            row.setContentDescription(getLabel(item));
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a row that has moved since binding reports
                // where it is now. A row being removed reports NO_POSITION and the tap is ignored.
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    onRowClick(v, at);
                }
            }
        });
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
