/*
 * List row carrying an extra text, a level and a count. Constructors that chain to the
 * six-argument one set item type 2 and default these three to null, 0 and 0.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

/**
 * item with counts
 */
public class LabeledItem extends ListItem {

    @Nullable
    private String extra;

    private int count = 0;

    public LabeledItem(String title, @Nullable ListItemData data) {
        this(title, data, null);
    }

    public LabeledItem(@Nullable String title) {
        // This constructor calls ListItem directly, so type keeps ListItem's default of -1 unless
        // setType is called.
        super(title, null);
    }

    public LabeledItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle) {
        this(title, data, subtitle, null, 0, 0);
    }

    public LabeledItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle, @Nullable String extra, int level, int count) {
        super(title, data, subtitle);
        this.extra = extra;
        type = 2;
        this.level = level;
        this.count = count;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    public int getCount() {
        return count;
    }

}
