/*
 * List row of item type 21 holding a title with optional data and subtitle; the one- and
 * two-argument constructors pass null for what they leave out.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

public class DefaultItem extends ListItem {

    public DefaultItem(@Nullable String title) {
        this(title, null, null);
    }

    public DefaultItem(String title, @Nullable ListItemData data) {
        this(title, data, null);
    }

    public DefaultItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle) {
        super(title, data, subtitle);
        type = 21;
    }
}
