/*
 * List row of item type 8 that adds a flagged state beside the checked state kept in ListItem,
 * plus a nesting level that defaults to 0.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

public class CheckableItem extends ListItem {

    /**
     * Separate from ListItem's checked flag; it starts false and changes only through setFlagged.
     */
    boolean flagged = false;

    public CheckableItem(@Nullable String title) {
        this(title, null);
    }

    public CheckableItem(@Nullable String title, @Nullable ListItemData data) {
        this(title, data, null);
    }

    public CheckableItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle) {
        this(title, data, subtitle, 0);
    }

    public CheckableItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle, int level) {
        super(title, data, subtitle);
        type = 8;
        this.level = level;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
