/*
 * Abstract contract that pairs a layout resource and a view type number with a bind step that
 * fills a BinderViewHolder from one BinderItem.
 */
package us.zoom.androidlib.widget.recyclerview.tree.binder;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import us.zoom.androidlib.widget.recyclerview.BinderViewHolder;

/** Makes and fills the rows of one view type of a BinderAdapter. */
public abstract class ItemBinder {
    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void bind(@NonNull BinderViewHolder holder, BinderItem item);

    /** The view type this binder serves, as the adapter's getItemViewType answers it. */
    protected abstract int getViewType();
}
