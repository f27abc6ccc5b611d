/*
 * List row carrying an extra text, a level and a count. Constructors that chain to the
 * six-argument one set item type 6 and default these three to null, 0 and 0.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

public class ValueItem extends ListItem {

    @Nullable
    private String extra;

    private int count = 0;

    public ValueItem(String title, @Nullable ListItemData data) {
        this(title, data, null);
    }

    public ValueItem(@Nullable String title) {
        // Skips the six-argument constructor, so type keeps ListItem's default of -1 and extra
        // stays null.
        super(title, null);
    }

    public ValueItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle) {
        this(title, data, subtitle, null, 0, 0);
    }

    public ValueItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle, @Nullable String extra, int level, int count) {
        super(title, data, subtitle);
        this.extra = extra;
        type = 6;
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
