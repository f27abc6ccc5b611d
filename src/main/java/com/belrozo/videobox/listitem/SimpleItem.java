/*
 * Standalone row model, not a ListItem, with a title, an editable subtitle, and selected and
 * enabled flags. Its item type is always TYPE_DEFAULT because nothing assigns the field again.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.recyclerview.ItemTypeProvider;

public class SimpleItem implements ItemTypeProvider {

    public static final int TYPE_DEFAULT = 0;

    @Nullable
    private String title;
    @Nullable
    private String subtitle;
    private boolean selected;
    private boolean enabled;

    private int type = TYPE_DEFAULT;

    public SimpleItem(@Nullable String title,
            @Nullable String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        // enabled is not set here, so a new item starts disabled until setEnabled(true) is called.
        this.selected = false;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
