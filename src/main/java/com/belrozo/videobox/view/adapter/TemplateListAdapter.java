/*
 * Lists TemplateItem entries as checked rows, labelled by getTemplateName, with the check mark
 * taken from isSelect. A tap goes, with its view and position, to the listener from
 * setmOnItemClickListener.
 */
package com.belrozo.videobox.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.TemplateItem;

/**
 * The meeting templates of the template picker.
 */
public class TemplateListAdapter extends CheckedListAdapter<TemplateItem> {

    public interface TemplateItemClickListener {
        void onItemClick(View view, int position);
    }

    @Nullable
    private TemplateItemClickListener listener;

    public TemplateListAdapter(boolean accessibilityEnabled) {
        super(accessibilityEnabled);
    }

    public void setmOnItemClickListener(@Nullable TemplateItemClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    protected String getLabel(@NonNull TemplateItem item) {
        return item.getTemplateName();
    }

    @Override
    protected boolean isChecked(@NonNull TemplateItem item) {
        return item.isSelect();
    }

    @Override
    protected void onRowClick(@NonNull View view, int position) {
        // With no listener, the tap does nothing. The position points into the list last given to
        // setData, and the mark is redrawn only after new data is set.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
