/*
 * List row of item type 25 with a title and optional data and subtitle; the shorter constructors
 * pass null for what they leave out.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

public class PlainItem extends ListItem {

    public PlainItem(@Nullable String title) {
        this(title, null, null);
    }

    public PlainItem(String title, @Nullable ListItemData data) {
        this(title, data, null);
    }

    public PlainItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle) {
        super(title, data, subtitle);
        type = 25;
    }
}
