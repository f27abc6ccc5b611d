/*
 * Immutable snapshot of one page of user-list entries: a type code, the entries, their count and
 * whether more remain.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;

import java.util.List;

public class ConfUserListInfo {
    @NonNull
    private final List<UICmdWrapper> items;
    private final boolean hasMore;
    /**
     * Stored as given, not computed from items, so it can differ from items.size().
     */
    private final int count;
    private final int type;

    public ConfUserListInfo(int type, boolean hasMore, int count, @NonNull List<UICmdWrapper> items) {
        this.type = type;
        this.hasMore = hasMore;
        this.count = count;
        // The list reference is kept without a copy, so later changes the caller makes to it show
        // through getItems.
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    @NonNull
    public List<UICmdWrapper> getItems() {
        return items;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
