/*
 * One list row: an optional name, its index and selected and enabled flags. Only name and index
 * have setters, so selected and enabled stay as constructed, apart from same-package code writing
 * the package-private fields directly.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.Nullable;

public class ListItemInfo {
    boolean enabled;
    int index;
    @Nullable
    String name;
    boolean selected;

    /**
     * Index is stored as given, with no range check.
     */
    public ListItemInfo(@Nullable String name, int index, boolean selected, boolean enabled) {
        this.name = name;
        this.index = index;
        this.selected = selected;
        this.enabled = enabled;
    }

    public int getIndex() {
        return this.index;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }
}
