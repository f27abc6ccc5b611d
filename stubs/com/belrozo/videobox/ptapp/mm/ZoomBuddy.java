// Stands for the messenger engine's contact (buddy): a person (or room / robot) known by jid,
// with name, email, signature and chat permissions. The in-memory messenger (ZoomMessenger)
// holds these.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomBuddy {
    @NonNull
    private final String jid;
    @Nullable
    private String screenName;
    @Nullable
    private String email;
    @Nullable
    private String signature;
    @Nullable
    private String orgId;
    private boolean zoomRoom;
    private boolean auditRobot;
    private boolean contactCanChat = true;
    private boolean imBlockedByIB;
    private int e2eAbility;
    private boolean signatureEnableReminder;
    private boolean signatureAsClosedReminder;
    private boolean signatureOutOfDate;
    private int accountStatus;
    @Nullable
    private String extensionNumber;

    public ZoomBuddy(@NonNull String jid, @Nullable String screenName, @Nullable String email, @Nullable String orgId) {
        this.jid = jid;
        this.screenName = screenName;
        this.email = email;
        this.orgId = orgId;
    }

    @NonNull
    public String getJid() {
        return jid;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    String getOrgId() {
        return orgId;
    }

    @Nullable
    public String getSignature() {
        return signature;
    }

    public boolean isZoomRoom() {
        return zoomRoom;
    }

    public boolean isAuditRobot() {
        return auditRobot;
    }

    public boolean isContactCanChat() {
        return contactCanChat;
    }

    public boolean isIMBlockedByIB() {
        return imBlockedByIB;
    }

    /** The buddy's end-to-end chat ability as seen with my own option myE2eOption. */
    public int getE2EAbility(int myE2eOption) {
        return e2eAbility;
    }

    public boolean isSignatureEnableReminder() {
        return signatureEnableReminder;
    }

    public boolean isSignatureAsClosedReminder() {
        return signatureAsClosedReminder;
    }

    public boolean isSignatureOutOfDate() {
        return signatureOutOfDate;
    }

    /** The vCard fields the server sends for this buddy. */
    public void setProfile(@Nullable String screenName, @Nullable String signature) {
        this.screenName = screenName;
        this.signature = signature;
    }

    /** The kind of account: a room system, an audit robot. */
    public void setKind(boolean zoomRoom, boolean auditRobot) {
        this.zoomRoom = zoomRoom;
        this.auditRobot = auditRobot;
    }

    /** The chat permissions the account policy sets for this buddy. */
    public void setChatPermission(boolean contactCanChat, boolean imBlockedByIB, int e2eAbility) {
        this.contactCanChat = contactCanChat;
        this.imBlockedByIB = imBlockedByIB;
        this.e2eAbility = e2eAbility;
    }

    /** The reminder flags of the buddy's signature (out-of-office style status). */
    public void setSignatureReminder(boolean enableReminder, boolean asClosedReminder, boolean outOfDate) {
        this.signatureEnableReminder = enableReminder;
        this.signatureAsClosedReminder = asClosedReminder;
        this.signatureOutOfDate = outOfDate;
    }

    /** The state of the contact's account as the server reports it (0 when it reports none). */
    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    /** The contact's phone-system extension (null when they have none). */
    @Nullable
    public String getExtensionNumber() {
        return extensionNumber;
    }

    public void setExtensionNumber(@Nullable String extensionNumber) {
        this.extensionNumber = extensionNumber;
    }

    /** The screen name's first word. */
    @NonNull
    public String getFirstName() {
        String name = screenName == null ? "" : screenName.trim();
        int space = name.indexOf(' ');
        return space < 0 ? name : name.substring(0, space);
    }

    /** The screen name after its first word, empty for a one-word name. */
    @NonNull
    public String getLastName() {
        String name = screenName == null ? "" : screenName.trim();
        int space = name.indexOf(' ');
        return space < 0 ? "" : name.substring(space + 1).trim();
    }
}
