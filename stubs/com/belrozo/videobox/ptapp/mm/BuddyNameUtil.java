// Stands for the messenger engine's name helper: the name to show for a buddy.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BuddyNameUtil {
    /** The screen name, else the email, else the jid. */
    @NonNull
    public static String getBuddyDisplayName(@Nullable ZoomBuddy buddy, @Nullable Object addrBookItem) {
        return getBuddyDisplayName(buddy, addrBookItem, false);
    }

    @NonNull
    public static String getBuddyDisplayName(@Nullable ZoomBuddy buddy, @Nullable Object addrBookItem, boolean withPhone) {
        if (buddy == null) {
            return "";
        }
        String name = buddy.getScreenName();
        if (name != null && !name.isEmpty()) {
            return name;
        }
        String email = buddy.getEmail();
        return email != null && !email.isEmpty() ? email : buddy.getJid();
    }
}
