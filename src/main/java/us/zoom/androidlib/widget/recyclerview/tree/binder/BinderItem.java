/*
 * Declares only the children accessor, marked nullable, so every caller must handle a missing
 * child list.
 */
package us.zoom.androidlib.widget.recyclerview.tree.binder;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/** A node of a tree list: shown as one row, followed by the rows of its children. */
public abstract class BinderItem {
    @Nullable
    public abstract ArrayList<BinderItem> getChildren();
}
