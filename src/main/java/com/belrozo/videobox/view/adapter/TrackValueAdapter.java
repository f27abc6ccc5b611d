/*
 * Lists TrackValueItem entries as checked rows whose label is getmTrackValue and whose check mark
 * follows ismSelect. A tap goes, with its view and position, to the listener from
 * setmOnItemClickListener.
 */
package com.belrozo.videobox.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.dataitem.TrackValueItem;

/**
 * The values of a tracking field.
 */
public class TrackValueAdapter extends CheckedListAdapter<TrackValueItem> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Nullable
    private ItemClickListener listener;

    public TrackValueAdapter(boolean accessibilityEnabled) {
        super(accessibilityEnabled);
    }

    public void setmOnItemClickListener(@Nullable ItemClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    protected String getLabel(@NonNull TrackValueItem item) {
        return item.getmTrackValue();
    }

    @Override
    protected boolean isChecked(@NonNull TrackValueItem item) {
        return item.ismSelect();
    }

    @Override
    protected void onRowClick(@NonNull View view, int position) {
        // A tap with no listener set is ignored, and the row's mark changes only when new data is
        // set.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
