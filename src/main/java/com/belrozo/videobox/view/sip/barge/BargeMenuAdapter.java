/*
 * Gives each menu row a view type from its item class, so the title binder and the node binder
 * registered in the constructor each draw their own rows.
 */
package com.belrozo.videobox.view.sip.barge;

import androidx.annotation.NonNull;

import java.util.List;

import us.zoom.androidlib.widget.recyclerview.tree.binder.BinderAdapter;
import us.zoom.androidlib.widget.recyclerview.tree.binder.BinderItem;

public class BargeMenuAdapter extends BinderAdapter {

    static final int TYPE_TITLE = 0;
    static final int TYPE_NODE = 1;

    public BargeMenuAdapter() {
        super(null);
        addBinder(new BargeMenuTitleBinder());
        addBinder(new BargeMenuNodeBinder());
    }

    @Override
    protected int getItemViewType(@NonNull List<BinderItem> list, int position) {
        BinderItem item = list.get(position);
        if (item instanceof BargeMenuTitleBinder.BargeMenuTitle) {
            return TYPE_TITLE;
        }else if (item instanceof BargeMenuNodeBinder.BargeMenuNode) {
            return TYPE_NODE;
        }
        // Any other item class gets -1, which matches the type of neither registered binder.
        return -1;
    }
}
