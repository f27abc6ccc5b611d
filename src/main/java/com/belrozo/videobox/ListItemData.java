package com.belrozo.videobox;

/**
 * The data a list row stands for (a category, a group of choices...). Rows compare equal when
 * their data does, so implementations define equals/hashCode over their identity.
 */
public interface ListItemData {
    /** How many of the data's entries are selected. */
    int getSelectedCount();
}
