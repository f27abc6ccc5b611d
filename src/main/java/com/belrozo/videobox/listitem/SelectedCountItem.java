/*
 * List row of item type 20 that takes its selected count from the data when it is built. It also
 * keeps an extra text, an order and a position.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

/**
 * item with counts and selected count
 */
public class SelectedCountItem extends ListItem {

    private int selectedCount;

    @Nullable
    private String extra;

    private int order = -1;

    private int position;

    public SelectedCountItem(@Nullable String title, @Nullable ListItemData data, @Nullable String subtitle,
            @Nullable String extra, int order, int position) {
        super(title, data, subtitle);
        type = 20;

        this.order = order;
        this.extra = extra;
        this.position = position;
        // The count is copied once here, so later changes in the data do not update it; with null
        // data it stays 0.
        if (data != null) {
            this.selectedCount = data.getSelectedCount();
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }


    @Nullable
    public String getExtra() {
        return extra;
    }


    public int getOrder() {
        return order;
    }

    public int getPosition() {
        return position;
    }
}
