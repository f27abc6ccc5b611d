/*
 * List row of item type 7 with an indent and a level, both 0 unless given. It overrides the
 * expanded accessors to use its own field, so these methods never read or write ListItem's
 * expanded flag.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

public class ToggleItem extends ListItem {

    boolean expanded2 = false;
    private int indent = 0;

    public ToggleItem(String title, @Nullable ListItemData data) {
        this(title, data, null, 0);
    }

    public ToggleItem(@Nullable String title) {
        // This constructor calls ListItem directly, so type stays -1 and indent and level stay 0.
        super(title, null);
    }

    public ToggleItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle) {
        this(title, data, subtitle, 0);
    }

    public ToggleItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle, int indent) {
        this(title, data, subtitle, indent, 0);
    }

    public ToggleItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle, int indent, int level) {
        super(title, data, subtitle);
        type = 7;
        this.indent = indent;
        this.level = level;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded2 = expanded;
    }

    @Override
    public boolean isExpanded() {
        return expanded2;
    }

    public int getIndent() {
        return indent;
    }
}
