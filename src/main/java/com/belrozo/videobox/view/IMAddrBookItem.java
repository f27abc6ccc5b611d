package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/** A contact of the address book as the chat and contact screens pass it around (in bundles). */
public class IMAddrBookItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @NonNull
    private final String jid;
    @Nullable
    private final String screenName;

    public IMAddrBookItem(@NonNull String jid, @Nullable String screenName) {
        this.jid = jid;
        this.screenName = screenName;
    }

    @NonNull
    public String getJid() {
        return jid;
    }

    /** The name to show: the screen name, or the jid when there is none. */
    @NonNull
    public String getScreenName() {
        return screenName == null || screenName.isEmpty() ? jid : screenName;
    }

    /** The contact's avatar: the name's first letter on the colour the jid picks. */
    @NonNull
    public AvatarView.AvatarViewBuilder getAvatarParamsBuilder() {
        return new AvatarView.AvatarViewBuilder().setNameAndJid(getScreenName(), jid);
    }
}
