/*
 * Shows CustomDCInfo items as checked rows, labelled by getName and checked by isSelect. Each tap
 * is forwarded, with its view and position, to the listener set through setmOnItemClickListener.
 */
package com.belrozo.videobox.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.CustomDCInfo;

/**
 * The regions rule options (none, allow, block) of the regions picker.
 */
public class CustomDCAdapter extends CheckedListAdapter<CustomDCInfo> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Nullable
    private OnItemClickListener listener;

    public CustomDCAdapter(boolean accessibilityEnabled) {
        super(accessibilityEnabled);
    }

    public void setmOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    protected String getLabel(@NonNull CustomDCInfo item) {
        return item.getName();
    }

    @Override
    protected boolean isChecked(@NonNull CustomDCInfo item) {
        return item.isSelect();
    }

    @Override
    protected void onRowClick(@NonNull View view, int position) {
        // With no listener set, the tap is dropped. The position indexes the list last passed to
        // setData, and the check mark stays as it is until new data arrives.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
