// Stands for the messenger engine's group (group chat or channel): members, owner, admins,
// and the kind of group.
package com.belrozo.videobox.ptapp.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ZoomGroup {
    @NonNull
    private final String groupId;
    @Nullable
    private String groupName;
    @Nullable
    private String groupOwner;
    private final List<String> admins = new ArrayList<>();
    private final List<ZoomBuddy> members = new ArrayList<>();
    private boolean room;
    private boolean broadcast;
    private boolean forceE2E;
    private boolean announcer;
    @Nullable
    private String groupDesc;
    @Nullable
    private String groupClassificationID;
    private boolean isPublic;
    private boolean restrictSameOrg;
    private boolean newMemberCanSeeHistory = true;
    private boolean externalCanAdd;
    @Nullable
    private String groupOwnerMe;

    public ZoomGroup(@NonNull String groupId, @Nullable String groupName, @Nullable String groupOwner, boolean room) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupOwner = groupOwner;
        this.room = room;
    }

    @NonNull
    public String getGroupID() {
        return groupId;
    }

    @Nullable
    public String getGroupName() {
        return groupName;
    }

    /** The name, or the members' names joined when the group has none. */
    @NonNull
    public String getGroupDisplayName(@Nullable Context context) {
        if (groupName != null && !groupName.isEmpty()) {
            return groupName;
        }
        StringBuilder sb = new StringBuilder();
        for (ZoomBuddy b : members) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(b.getScreenName());
        }
        return sb.toString();
    }

    @Nullable
    public String getGroupOwner() {
        return groupOwner;
    }

    @NonNull
    public List<String> getGroupAdmins() {
        return new ArrayList<>(admins);
    }

    public int getBuddyCount() {
        return members.size();
    }

    @Nullable
    public ZoomBuddy getBuddyAt(int index) {
        return index >= 0 && index < members.size() ? members.get(index) : null;
    }

    public boolean isRoom() {
        return room;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public boolean isForceE2EGroup() {
        return forceE2E;
    }

    public boolean amIAnnouncer() {
        return announcer;
    }

    /** Whether the group was given a name (its chat topic); unnamed groups show their members. */
    public boolean hasChatTopic() {
        return groupName != null && !groupName.trim().isEmpty();
    }

    /** Up to maxCount members' names joined with ", " (me left out when excludeMe). */
    @NonNull
    public String getChatTopicDisplayNameListHelper(boolean excludeMe, int maxCount) {
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        for (ZoomBuddy b : members) {
            if (shown >= maxCount) {
                break;
            }
            if (excludeMe && b.getJid().equals(groupOwnerMe)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(b.getScreenName());
            shown++;
        }
        return sb.toString();
    }

    @Nullable
    public String getGroupDesc() {
        return groupDesc;
    }

    @Nullable
    public String getGroupClassificationID() {
        return groupClassificationID;
    }

    /** The owner changed the group's name, description, classification and whether it is a channel. */
    void modify(@Nullable String name, @Nullable String desc, @Nullable String classificationId, boolean channel,
                boolean isPublic, boolean restrictSameOrg, boolean newMemberCanSeeHistory, boolean externalCanAdd) {
        this.groupName = name;
        this.groupDesc = desc;
        this.groupClassificationID = classificationId;
        this.room = channel;
        this.isPublic = isPublic;
        this.restrictSameOrg = restrictSameOrg;
        this.newMemberCanSeeHistory = newMemberCanSeeHistory;
        this.externalCanAdd = externalCanAdd;
    }

    /** The jid the messenger knows as me, for leaving me out of member lists. */
    void setMe(@Nullable String meJid) {
        this.groupOwnerMe = meJid;
    }

    /**
     * The group's properties: in a broadcast group the announcers are the owner and the admins;
     * other groups have none.
     */
    @NonNull
    public com.belrozo.videobox.ptapp.IMProtos.zGroupProperty getGroupProperty() {
        com.belrozo.videobox.ptapp.IMProtos.zGroupProperty.Builder builder =
                com.belrozo.videobox.ptapp.IMProtos.zGroupProperty.newBuilder()
                        .setIsMuc(!room)
                        .setIsPublic(isPublic)
                        .setIsRestrictSameOrg(restrictSameOrg)
                        .setIsNewMemberCanSeeMessageHistory(newMemberCanSeeHistory)
                        .setIsExternalUsersCanAddExternalUsers(externalCanAdd)
                        .setAnnounceType(broadcast ? 1 : 0);
        if (broadcast) {
            if (groupOwner != null) {
                builder.addAnnouncers(groupOwner);
            }
            for (String admin : admins) {
                if (!admin.equals(groupOwner)) {
                    builder.addAnnouncers(admin);
                }
            }
        }
        return builder.build();
    }

    /** Asks the server for the admins' vCards again; the in-memory admins are already current. */
    public void refreshAdminVcard() {
    }

    void setGroupName(@Nullable String groupName) {
        this.groupName = groupName;
    }

    void setRoom(boolean room) {
        this.room = room;
    }

    boolean hasMember(@NonNull String jid) {
        for (ZoomBuddy b : members) {
            if (b.getJid().equals(jid)) {
                return true;
            }
        }
        return false;
    }

    void addMember(@NonNull ZoomBuddy buddy) {
        if (!hasMember(buddy.getJid())) {
            members.add(buddy);
        }
    }

    /** An admin the owner named. */
    public void addAdmin(@NonNull String jid) {
        if (!admins.contains(jid)) {
            admins.add(jid);
        }
    }

    /** The announcement settings of the group: broadcast-only, and whether I may post. */
    public void setBroadcast(boolean broadcast, boolean iAmAnnouncer) {
        this.broadcast = broadcast;
        this.announcer = iAmAnnouncer;
    }

    /** Whether the group forces end-to-end encryption. */
    public void setForceE2E(boolean forceE2E) {
        this.forceE2E = forceE2E;
    }
}
