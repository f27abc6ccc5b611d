/*
 * A plain data holder for one picker row: three nullable strings, each with a getter and a setter.
 * It does no lookup, copying or checking, so each field is null until a caller sets it. The object
 * can be changed freely after it is placed in a list.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

/** A row of a contact or session picker: its id, the buddy's jid and the name shown. */
public class MMBuddyItem {
    @Nullable
    private String itemId;
    @Nullable
    private String buddyJid;
    @Nullable
    private String screenName;

    @Nullable
    public String getItemId() {
        return itemId;
    }

    public void setItemId(@Nullable String itemId) {
        this.itemId = itemId;
    }

    @Nullable
    public String getBuddyJid() {
        return buddyJid;
    }

    public void setBuddyJid(@Nullable String buddyJid) {
        this.buddyJid = buddyJid;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }
}
