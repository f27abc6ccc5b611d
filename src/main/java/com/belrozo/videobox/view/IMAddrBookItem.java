/*
 * A serializable contact record passed between the chat and contact screens. Jid, screen name and
 * account status are fixed at construction; extension, e-mail, manual-input flag and PMI can be
 * set later. fromZoomBuddy copies a messenger buddy's fields into one. getScreenName and
 * getAvatarParamsBuilder derive display values, falling back to the jid. isExtendEmailJid
 * recognises jids of contacts invited only by e-mail.
 */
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
    private final int accountStatus;
    @Nullable
    private String extensionNumber;
    @Nullable
    private String accountEmail;
    /** Typed in by hand (an e-mail address), not picked from the contacts. */
    private boolean manualInput;
    /** The contact's personal meeting ID, 0 when not known. */
    private long pmi;

    /** Contacts invited by e-mail who have no account get a jid in this domain. */
    private static final String EXTEND_EMAIL_JID_DOMAIN = "@extend.email";

    public IMAddrBookItem(@NonNull String jid, @Nullable String screenName) {
        // The account status defaults to 0.
        this(jid, screenName, 0);
    }

    public IMAddrBookItem(@NonNull String jid, @Nullable String screenName, int accountStatus) {
        this.jid = jid;
        this.screenName = screenName;
        this.accountStatus = accountStatus;
    }

    /** The contact the messenger's buddy is. */
    @NonNull
    public static IMAddrBookItem fromZoomBuddy(@NonNull com.belrozo.videobox.ptapp.mm.ZoomBuddy buddy) {
        // Only the extension and e-mail are copied besides the constructor fields; manualInput
        // stays false and pmi stays 0.
        IMAddrBookItem item = new IMAddrBookItem(buddy.getJid(), buddy.getScreenName(), buddy.getAccountStatus());
        item.setExtensionNumber(buddy.getExtensionNumber());
        item.setAccountEmail(buddy.getEmail());
        return item;
    }

    /** The contact was invited by e-mail and has no account yet. */
    public boolean ismIsExtendEmailContact() {
        return isExtendEmailJid(jid);
    }

    /** Whether jid stands for a contact invited by e-mail, who has no account to chat with. */
    public static boolean isExtendEmailJid(@Nullable String jid) {
        return jid != null && jid.toLowerCase(java.util.Locale.ROOT).endsWith(EXTEND_EMAIL_JID_DOMAIN);
    }

    /** The contact's phone-system extension (null when they have none). */
    @Nullable
    public String getExtensionNumber() {
        return extensionNumber;
    }

    public void setExtensionNumber(@Nullable String extensionNumber) {
        this.extensionNumber = extensionNumber;
    }

    /** The state of the contact's account as the server reports it. */
    public int getAccountStatus() {
        return accountStatus;
    }

    @NonNull
    public String getJid() {
        return jid;
    }

    /** The name to show: the screen name, or the jid when there is none. */
    @NonNull
    public String getScreenName() {
        // An empty screen name also falls back to the jid, so the result is never null or empty
        // unless the jid is.
        return screenName == null || screenName.isEmpty() ? jid : screenName;
    }

    /** The contact's avatar: the name's first letter on the colour the jid picks. */
    @NonNull
    public AvatarView.AvatarViewBuilder getAvatarParamsBuilder() {
        // The colour key is the jid, not the shown name, so the avatar colour stays the same when
        // the contact is renamed.
        return new AvatarView.AvatarViewBuilder().setNameAndJid(getScreenName(), jid);
    }

    @Nullable
    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(@Nullable String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public boolean isManualInput() {
        return manualInput;
    }

    public void setManualInput(boolean manualInput) {
        this.manualInput = manualInput;
    }

    public long getPmi() {
        return pmi;
    }

    public void setPmi(long pmi) {
        this.pmi = pmi;
    }
}
