/*
 * List row of item type 9 with an optional title, data and subtitle; the shorter constructors pass
 * null for what they leave out.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

public class BasicItem extends ListItem {

    public BasicItem(@Nullable String title) {
        this(title, null);
    }

    public BasicItem(@Nullable String title, @Nullable ListItemData data) {
        this(title, data, null);
    }

    public BasicItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle) {
        super(title, data, subtitle);
        type = 9;
    }
}
