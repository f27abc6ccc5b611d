/*
 * Shades a chosen contact's text in a field with one fixed background colour and keeps the list
 * item it stands for. Code that reads the field's spans can then tell which item each shaded run
 * belongs to.
 */
package com.belrozo.videobox.view;

import android.text.style.BackgroundColorSpan;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.MMSelectContactsListItem;

/** A picked contact or group in the selection field: its name shaded as a chip. */
public class MMSelectContactsSpan extends BackgroundColorSpan {
    private static final int CHIP_COLOR = 0xFFDDE8FB;

    @NonNull
    private final MMSelectContactsListItem contactsListItem;

    public MMSelectContactsSpan(@NonNull MMSelectContactsListItem contactsListItem) {
        super(CHIP_COLOR);
        this.contactsListItem = contactsListItem;
    }

    @NonNull
    public MMSelectContactsListItem getContactsListItem() {
        return contactsListItem;
    }
}
