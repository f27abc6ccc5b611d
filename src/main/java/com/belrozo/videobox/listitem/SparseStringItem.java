/*
 * List row of item type 23 that pairs a SparseArray of strings, keyed by int, with an index. Both
 * come from the constructor, and the array is kept by reference rather than copied.
 */
package com.belrozo.videobox.listitem;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

/**
 * ListItem containing sparseArray value and an index
 */
public class SparseStringItem extends ListItem {

    @NonNull
    private SparseArray<String> names = new SparseArray<>();

    int index = -1;


    public SparseStringItem(@Nullable String title, @Nullable ListItemData data, @Nullable String subtitle,
            @NonNull SparseArray<String> names, int index) {
        super(title, data, subtitle);
        type = 23;
        this.names = names;
        this.index = index;
    }

    @NonNull
    public SparseArray<String> getNames() {
        return names;
    }

    public int getIndex() {
        return index;
    }
}
