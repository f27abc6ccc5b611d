/*
 * List row of item type 24 that holds a list of strings. The constructor keeps the caller's list
 * itself rather than a copy, so later changes to that list show in the row.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

import java.util.ArrayList;
import java.util.List;

public class ListValuesItem extends ListItem {

    @NonNull
    List<String> values = new ArrayList<>();

    public ListValuesItem(@Nullable String title, @Nullable ListItemData data, @Nullable String subtitle,
            @NonNull List<String> values) {
        super(title, data, subtitle);
        type = 24;
        this.values = values;
    }

    @NonNull
    public List<String> getValues() {
        return values;
    }
}
