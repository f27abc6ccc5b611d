/*
 * Looks up a contact by jid in the messenger that PTApp currently holds and turns the found buddy
 * into the IMAddrBookItem that screens use. Every call asks the messenger afresh; nothing is
 * cached.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.IMAddrBookItem;

/** The contacts as the screens pass them around, made from the messenger's buddies. */
public class ZMBuddySyncInstance {
    private static final ZMBuddySyncInstance INSTANCE = new ZMBuddySyncInstance();

    @NonNull
    public static ZMBuddySyncInstance getInsatance() {
        return INSTANCE;
    }

    /** The contact with jid; null when the messenger does not know them. */
    @Nullable
    public IMAddrBookItem getBuddyByJid(@Nullable String jid) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // A missing messenger ends the same way as an unknown jid: both return null.
        ZoomBuddy buddy = messenger == null ? null : messenger.getBuddyWithJID(jid);
        if (buddy == null) {
            return null;
        }
        return IMAddrBookItem.fromZoomBuddy(buddy);
    }
}
