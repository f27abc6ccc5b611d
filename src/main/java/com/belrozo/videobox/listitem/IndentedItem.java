/*
 * List row of item type 5 that carries a level, a second level and a depth, all 0 unless the
 * six-argument constructor supplies them.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

public class IndentedItem extends ListItem {

    private int level2 = 0;
    private int depth = 0;


    public IndentedItem(@Nullable String title) {
        this(title, null);
    }

    public IndentedItem(@Nullable String title, @Nullable ListItemData data) {
        this(title, data, null);
    }

    public IndentedItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle) {
        this(title, data, subtitle, 0, 0, 0);
    }

    public IndentedItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle, int level, int level2, int depth) {
        super(title, data, subtitle);
        type = 5;
        this.level = level;
        this.level2 = level2;
        this.depth = depth;
    }

    /**
     * Only level2 is exposed here; level is read through ListItem.getLevel.
     */
    public int getLevel2() {
        return level2;
    }

}
