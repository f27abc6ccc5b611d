/*
 * List row of item type 1 with a nesting level; constructors that leave out the level use 0, and
 * null for any missing data or subtitle.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

public class CountedItem extends ListItem {

    public CountedItem(String title, @Nullable ListItemData data) {
        this(title, data, null);
    }

    public CountedItem(@Nullable String title) {
        this(title, null);
    }

    public CountedItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle) {
        this(title, data, subtitle, 0);
    }

    public CountedItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle, int level) {
        super(title, data, subtitle);
        // Set after super, so it replaces ListItem's default of -1.
        type = 1;
        this.level = level;
    }



}
