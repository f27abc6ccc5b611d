/*
 * Draws the header row of one group; each BargeMenuTitle also carries that group's node items,
 * which it returns through getChildren.
 */
package com.belrozo.videobox.view.sip.barge;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import java.util.ArrayList;

import us.zoom.androidlib.widget.recyclerview.BinderViewHolder;
import us.zoom.androidlib.widget.recyclerview.tree.binder.BinderItem;
import us.zoom.androidlib.widget.recyclerview.tree.binder.ItemBinder;
import us.zoom.videomeetings.R;

public class BargeMenuTitleBinder extends ItemBinder {

    @Override
    protected int getLayoutId() {
        return R.layout.zm_item_conference_barge_menu_node_title;
    }

    @Override
    protected void bind(@NonNull BinderViewHolder holder, BinderItem item) {
        BargeMenuTitle title = (BargeMenuTitle) item;
        Group group = (Group) holder.getView(R.id.group);
        // A null or empty title hides the whole header group. The dialog's first, untitled group
        // relies on this.
        group.setVisibility(!TextUtils.isEmpty(title.title) ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tvTitle, title.title);
    }

    @Override
    protected int getViewType() {
        return BargeMenuAdapter.TYPE_TITLE;
    }

    /**
     * Group item. It holds the list of nodes given by the dialog as its children, along with an
     * optional heading.
     */
    static class BargeMenuTitle extends BinderItem {

        private final String title;
        private final ArrayList<BinderItem> children;

        public BargeMenuTitle(ArrayList<BinderItem> children, @Nullable String title) {
            this.children = children;
            this.title = title;
        }

        @Nullable
        @Override
        public ArrayList<BinderItem> getChildren() {
            return children;
        }
    }
}
