/*
 * Wraps one row of the contact picker: either a contact built from its address book entry, or an
 * empty row that the caller fills in and marks as a group or as fake. The id and jid setters come
 * from MMBuddyItem, and the list tracks picks by getItemId.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;

/**
 * A pickable row: a contact (with its address book entry) or a group session. A fake item stands
 * for a group or a partial pick of a group's members in the selection field.
 */
public class MMSelectContactsListItem extends MMBuddyItem {
    /**
     * Null for rows made with the no-argument constructor, such as group rows.
     */
    @Nullable
    private IMAddrBookItem addrBookItem;
    private boolean fakeContactsListItem;
    private boolean group;

    public MMSelectContactsListItem() {
    }

    public MMSelectContactsListItem(@NonNull IMAddrBookItem addrBookItem) {
        this.addrBookItem = addrBookItem;
        // The jid serves as both item id and buddy jid, so a pick of this row is keyed by the
        // contact's jid.
        setItemId(addrBookItem.getJid());
        setBuddyJid(addrBookItem.getJid());
        setScreenName(addrBookItem.getScreenName());
    }

    @Nullable
    public IMAddrBookItem getAddrBookItem() {
        return addrBookItem;
    }

    public boolean isFakeContactsListItem() {
        return fakeContactsListItem;
    }

    public void setFakeContactsListItem(boolean fake) {
        this.fakeContactsListItem = fake;
    }

    /** The row is a group session (its item id is the group's id). */
    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
