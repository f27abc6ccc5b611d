/*
 * Base row model for the list items. Each row has a title, optional data and subtitle, checked and
 * expanded flags, a nesting level, and an item type that adapters read through getItemType.
 * Subclasses set type, and often level, in their constructors after calling super. Equality and
 * hashing use only the concrete class, the type and the data, so two rows with different titles,
 * subtitles or flags still compare equal.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ListItemData;

import java.util.Objects;

import us.zoom.androidlib.widget.recyclerview.ItemTypeProvider;

public abstract class ListItem implements ItemTypeProvider {

    @Nullable private String title;

    @Nullable
    private ListItemData data;

    @Nullable
    private String subtitle;

    private boolean checked = false;
    private boolean expanded = false;

    protected int level = 0;
    /**
     * -1 until a subclass constructor or setType gives a real type.
     */
    protected int type = -1;

    public ListItem(@Nullable String title) {
        this(title, null, null);
    }

    public ListItem(@Nullable String title, @Nullable ListItemData data) {
        this(title, data, null);
    }

    public ListItem(@Nullable String title, @Nullable ListItemData data, @Nullable String subtitle) {
        this.title = title;
        this.data = data;
        this.subtitle = subtitle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Nullable
    public ListItemData getData() {
        return data;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    public int getLevel() {
        return level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means an instance of one subclass never equals an instance of
        // another, even when their type and data match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ListItem listItem = (ListItem) o;
        if (type != listItem.type) {
            return false;
        }
        return Objects.equals(data, listItem.data);
    }

    @Override
    public int hashCode() {
        // Mixes the data hash with the type, e.g. null data and type 9 give 31*0+9 = 9; the title
        // and the flags are left out to match equals.
        int result = data != null ? data.hashCode() : 0;
        return 31 * result + type;
    }

}
