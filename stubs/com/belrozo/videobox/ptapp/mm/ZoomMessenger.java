// Stands for the messenger (chat) engine. Everything lives in memory: the signed-in user, a few
// contacts, groups and sessions with their messages; the account's chat options; group
// requests answer through ZoomMessengerUI on the main thread, as the native side does.
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ZoomMessenger {
    /** Largest group the server allows. */
    public static final int MAX_GROUP_MEMBERS = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    private final Map<String, ZoomGroup> groups = new LinkedHashMap<>();
    private final Map<String, ZoomChatSession> sessions = new LinkedHashMap<>();
    private final Map<String, Integer> storageTypes = new LinkedHashMap<>();
    private final Map<String, IMProtos.GiphyMsgInfo> giphyInfos = new LinkedHashMap<>();
    @Nullable
    private ZoomBuddy myself;
    private boolean connectionGood = true;
    private boolean needMigrateDB;
    // account chat options as the server sends them (1 = on / allowed, 2 = off / restricted)
    private int imChatOption = 1;
    private int accountChatOption = 1;
    private int myNotesOption = 1;
    private int e2eMyOption = 0;
    private int richTextFormatOption = 1;
    private int fileTransferInReceiverOption = 1;
    private int playableVideoOption = 1;
    private boolean enableRecordMessage = true;
    private boolean disableReaction;
    private boolean disableReply;
    private boolean addContactDisable;
    private long maxRawFileSizeInByte = 512L * 1024 * 1024;

    /**
     * The account the stand-in server holds: me, three contacts, one group, and a few messages in
     * the sessions with them.
     */
    public ZoomMessenger() {
        long t = 1_700_000_000_000L;
        setMyself(new ZoomBuddy("me@xmpp.videobox.local", "Me", "me@videobox.local", "org-1"));
        addBuddy(new ZoomBuddy("ada@xmpp.videobox.local", "Ada Park", "ada@videobox.local", "org-1"));
        addBuddy(new ZoomBuddy("ben@xmpp.videobox.local", "Ben Ortiz", "ben@videobox.local", "org-1"));
        addBuddy(new ZoomBuddy("cy@xmpp.videobox.local", "Cy Lund", "cy@partner.local", "org-2"));
        List<String> team = new ArrayList<>();
        team.add("ada@xmpp.videobox.local");
        team.add("ben@xmpp.videobox.local");
        createGroup("group-design", "Design team", false, team);
        receiveMessage("ada@xmpp.videobox.local",
                new ZoomMessage("m1", "ada@xmpp.videobox.local", "Are we still on for 3pm?", 0, t));
        receiveMessage("ada@xmpp.videobox.local",
                new ZoomMessage("m2", "me@xmpp.videobox.local", "Yes, see you then", 0, t + 60_000));
        receiveMessage("group-design",
                new ZoomMessage("m3", "ben@xmpp.videobox.local", "New mock-ups are in the files", 0, t + 120_000));
        receiveMessage("ben@xmpp.videobox.local",
                new ZoomMessage("m4", "ben@xmpp.videobox.local", "Thanks for the review", 0, t - 3_600_000));
    }

    /** The number of sessions (one-to-one and group). */
    public int getChatSessionCount() {
        return sessions.size();
    }

    /** The index-th session, in the order they were opened; null past the end. */
    @Nullable
    public ZoomChatSession getChatSessionAt(int index) {
        if (index < 0 || index >= sessions.size()) {
            return null;
        }
        return new ArrayList<>(sessions.values()).get(index);
    }

    /** The signed-in user; the user is also a buddy. */
    public void setMyself(@NonNull ZoomBuddy me) {
        myself = me;
        buddies.put(me.getJid(), me);
    }

    @Nullable
    public ZoomBuddy getMyself() {
        return myself;
    }

    /** A contact the server listed; a one-to-one session with them is opened. */
    public void addBuddy(@NonNull ZoomBuddy buddy) {
        buddies.put(buddy.getJid(), buddy);
        if (!sessions.containsKey(buddy.getJid())) {
            sessions.put(buddy.getJid(), new ZoomChatSession(buddy.getJid(), null));
        }
    }

    @Nullable
    public ZoomBuddy getBuddyWithJID(@Nullable String jid) {
        return jid == null ? null : buddies.get(jid);
    }

    public int getBuddyCount() {
        return buddies.size();
    }

    /** The index-th buddy (me included), in the order the server listed them; null past the end. */
    @Nullable
    public ZoomBuddy getBuddyAt(int index) {
        if (index < 0 || index >= buddies.size()) {
            return null;
        }
        return new ArrayList<>(buddies.values()).get(index);
    }

    @Nullable
    public ZoomGroup getGroupById(@Nullable String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    public int getGroupCount() {
        return groups.size();
    }

    @Nullable
    public ZoomChatSession getSessionById(@Nullable String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /** A message arriving in (or sent to) session sessionId. */
    public boolean receiveMessage(@NonNull String sessionId, @NonNull ZoomMessage message) {
        ZoomChatSession session = sessions.get(sessionId);
        if (session == null) {
            return false;
        }
        session.addMessage(message);
        return true;
    }

    /**
     * Creates group groupId named name, owned by me, with the given members (and me). The session
     * of the group is opened.
     */
    @NonNull
    public ZoomGroup createGroup(@NonNull String groupId, @Nullable String name, boolean channel,
                                 @NonNull List<String> memberJids) {
        ZoomGroup group = new ZoomGroup(groupId, name, myself == null ? null : myself.getJid(), channel);
        if (myself != null) {
            group.addMember(myself);
        }
        for (String jid : memberJids) {
            ZoomBuddy b = buddies.get(jid);
            if (b != null) {
                group.addMember(b);
            }
        }
        group.setMe(myself == null ? null : myself.getJid());
        groups.put(groupId, group);
        sessions.put(groupId, new ZoomChatSession(groupId, group));
        return group;
    }

    /**
     * Asks to add buddies (and the members of groups) to groupId. False when the request cannot be
     * sent; the outcome comes later as an ACTION_ADD_BUDDIES group action: 0 on success, 46 with
     * the limit when the group would pass MAX_GROUP_MEMBERS, 8 when the group is unknown.
     */
    public boolean addBuddyToGroup(@Nullable String groupId, @Nullable List<String> buddyJids,
                                   @Nullable List<String> groupIds, @Nullable List<String> emails) {
        if (!connectionGood || groupId == null || myself == null) {
            return false;
        }
        final List<ZoomBuddy> toAdd = new ArrayList<>();
        if (buddyJids != null) {
            for (String jid : buddyJids) {
                ZoomBuddy b = buddies.get(jid);
                if (b != null) {
                    toAdd.add(b);
                }
            }
        }
        if (groupIds != null) {
            for (String gid : groupIds) {
                ZoomGroup g = groups.get(gid);
                for (int i = 0; g != null && i < g.getBuddyCount(); i++) {
                    toAdd.add(g.getBuddyAt(i));
                }
            }
        }
        final ZoomGroup group = groups.get(groupId);
        int result;
        int max = 0;
        if (group == null) {
            result = 8;
        } else {
            int count = group.getBuddyCount();
            for (ZoomBuddy b : toAdd) {
                if (!group.hasMember(b.getJid())) {
                    count++;
                }
            }
            if (count > MAX_GROUP_MEMBERS) {
                result = 46;
                max = MAX_GROUP_MEMBERS;
            } else {
                result = 0;
                for (ZoomBuddy b : toAdd) {
                    group.addMember(b);
                }
            }
        }
        final GroupAction action = new GroupAction(GroupAction.ACTION_ADD_BUDDIES, groupId, myself.getJid(),
                myself.getScreenName(), UUID.randomUUID().toString(), max);
        final int code = result;
        mainHandler.post(() -> {
            ZoomMessengerUI.getInstance().notifyGroupAction(code, action, null);
            if (code == 0) {
                ZoomMessengerUI.getInstance().notifyGroupInfoUpdated(action.getGroupId());
            }
        });
        return true;
    }

    /**
     * Asks to make a group (a channel when option has bit 8) of buddies, the members of groups,
     * and me. A plain group with the same members as an existing one is reused at once (valid,
     * with its id); otherwise the request is accepted and an ACTION_MAKE_GROUP group action
     * answers later: 0 with the new group, or 46 when it would pass MAX_GROUP_MEMBERS.
     */
    @Nullable
    public PTAppProtos.MakeGroupResult makeGroup(@Nullable List<String> buddyJids, @Nullable String name, long option,
                                                 @Nullable String description, @Nullable List<String> groupIds,
                                                 @Nullable List<String> emails) {
        return makeGroup(buddyJids, name, option, description, groupIds, emails, null);
    }

    @Nullable
    public PTAppProtos.MakeGroupResult makeGroup(@Nullable List<String> buddyJids, @Nullable String name, long option,
                                                 @Nullable String description, @Nullable List<String> groupIds,
                                                 @Nullable List<String> emails, @Nullable String classificationId) {
        if (!connectionGood || myself == null) {
            return PTAppProtos.MakeGroupResult.newBuilder().setResult(false).build();
        }
        final List<String> members = new ArrayList<>();
        if (buddyJids != null) {
            for (String jid : buddyJids) {
                if (buddies.containsKey(jid) && !members.contains(jid)) {
                    members.add(jid);
                }
            }
        }
        if (groupIds != null) {
            for (String gid : groupIds) {
                ZoomGroup g = groups.get(gid);
                for (int i = 0; g != null && i < g.getBuddyCount(); i++) {
                    String jid = g.getBuddyAt(i).getJid();
                    if (!members.contains(jid)) {
                        members.add(jid);
                    }
                }
            }
        }
        if (!members.contains(myself.getJid())) {
            members.add(myself.getJid());
        }
        final boolean channel = (option & 8) != 0;
        if (!channel && (name == null || name.isEmpty())) {
            for (ZoomGroup g : groups.values()) {
                if (!g.isRoom() && g.getBuddyCount() == members.size() && containsAll(g, members)) {
                    return PTAppProtos.MakeGroupResult.newBuilder().setResult(true).setValid(true)
                            .setReusableGroupId(g.getGroupID()).build();
                }
            }
        }
        final String reqId = UUID.randomUUID().toString();
        final String groupId = UUID.randomUUID().toString();
        final boolean tooMany = members.size() > MAX_GROUP_MEMBERS;
        if (!tooMany) {
            createGroup(groupId, name, channel, members);
        }
        final GroupAction action = new GroupAction(GroupAction.ACTION_MAKE_GROUP, tooMany ? null : groupId,
                myself.getJid(), myself.getScreenName(), reqId, tooMany ? MAX_GROUP_MEMBERS : 0);
        mainHandler.post(() -> ZoomMessengerUI.getInstance().notifyGroupAction(tooMany ? 46 : 0, action, null));
        return PTAppProtos.MakeGroupResult.newBuilder().setResult(true).setValid(false).setReqID(reqId).build();
    }

    private static boolean containsAll(@NonNull ZoomGroup g, @NonNull List<String> jids) {
        for (String jid : jids) {
            if (!g.hasMember(jid)) {
                return false;
            }
        }
        return true;
    }

    /** Sends a message; the id of the new message, or null when the session is unknown. */
    @Nullable
    public String sendMessage(@Nullable IMProtos.MessageInput input) {
        if (input == null || myself == null || !connectionGood) {
            return null;
        }
        ZoomChatSession session = sessions.get(input.getSessionID());
        if (session == null) {
            return null;
        }
        String id = UUID.randomUUID().toString();
        ZoomMessage message = new ZoomMessage(id, myself.getJid(), input.getBody(), input.getMsgType(),
                System.currentTimeMillis());
        if (input.hasFileIntegration()) {
            message.setFileIntegrationShareInfo(input.getFileIntegration());
        }
        session.addMessage(message);
        return id;
    }

    /** Starts downloading a third-party storage file into a session; the download's id, or null. */
    @Nullable
    public String download3rdStorageFileByUrl(@Nullable PTAppProtos.Download3rdStorageFileByUrlParam param) {
        if (param == null || !connectionGood || param.getUrl().isEmpty() || !sessions.containsKey(param.getSessionId())) {
            return null;
        }
        return UUID.randomUUID().toString();
    }

    /**
     * Starts a search of the server's directory for key; matching buddies answer through
     * onSearchBuddyByKey (result = number found). False when the key is too short or offline.
     */
    public boolean searchBuddyByKey(@Nullable String key) {
        if (!connectionGood || key == null || key.trim().length() < getSearchKeyMinLength()) {
            return false;
        }
        final String k = key.trim().toLowerCase(Locale.ROOT);
        int found = 0;
        for (ZoomBuddy b : buddies.values()) {
            String name = b.getScreenName() == null ? "" : b.getScreenName().toLowerCase(Locale.ROOT);
            String email = b.getEmail() == null ? "" : b.getEmail().toLowerCase(Locale.ROOT);
            if (name.contains(k) || email.contains(k)) {
                found++;
            }
        }
        final int result = found;
        mainHandler.post(() -> ZoomMessengerUI.getInstance().notifySearchBuddyByKey(key, result));
        return true;
    }

    /** Asks for jid's vCard again; the answer is an info-updated event for jid. */
    public boolean refreshBuddyVCard(@Nullable final String jid, boolean force) {
        if (jid == null || !buddies.containsKey(jid)) {
            return false;
        }
        mainHandler.post(() -> ZoomMessengerUI.getInstance().notifyInfoUpdatedWithJID(jid));
        return true;
    }

    /** Whether a group or channel with this name already exists (names compare without case). */
    public boolean checkChannelNameExists(@Nullable String name) {
        if (name == null) {
            return false;
        }
        for (ZoomGroup g : groups.values()) {
            if (name.trim().equalsIgnoreCase(g.getGroupName() == null ? "" : g.getGroupName().trim())) {
                return true;
            }
        }
        return false;
    }

    /** True when the two people are in different organisations (or either is unknown). */
    public boolean isRealNotSameOrg(@Nullable String jid1, @Nullable String jid2) {
        ZoomBuddy b1 = getBuddyWithJID(jid1);
        ZoomBuddy b2 = getBuddyWithJID(jid2);
        if (b1 == null || b2 == null || b1.getOrgId() == null) {
            return true;
        }
        return !b1.getOrgId().equals(b2.getOrgId());
    }

    public boolean isConnectionGood() {
        return connectionGood;
    }

    /** The link to the chat server went up or down. */
    public void setConnectionGood(boolean good) {
        connectionGood = good;
    }

    public void setNeedMigrateDB(boolean need) {
        needMigrateDB = need;
    }

    public boolean isNeedMigrateDB() {
        return needMigrateDB;
    }

    /** The third-party storage kind configured for storageId (0 when none). */
    public int groupFileStorageType(@Nullable String storageId) {
        Integer t = storageId == null ? null : storageTypes.get(storageId);
        return t == null ? 0 : t;
    }

    /** A third-party storage linked to the account. */
    public void setGroupFileStorageType(@NonNull String storageId, int type) {
        storageTypes.put(storageId, type);
    }

    public boolean isFileTransferResumeEnabled(@Nullable String sessionId) {
        return sessionId != null && sessions.containsKey(sessionId);
    }

    public int getSearchKeyMinLength() {
        return 2;
    }

    public long getMaxRawFileSizeInByte() {
        return maxRawFileSizeInByte;
    }

    public int imChatGetOption() {
        return imChatOption;
    }

    public int accountChatGetOption() {
        return accountChatOption;
    }

    public int myNotesGetOption() {
        return myNotesOption;
    }

    public int e2eGetMyOption() {
        return e2eMyOption;
    }

    public int getRichTextFormatOption() {
        return richTextFormatOption;
    }

    public int getFileTransferInReceiverOption() {
        return fileTransferInReceiverOption;
    }

    public int getPlayableVideoOption() {
        return playableVideoOption;
    }

    public boolean isEnableRecordMessage() {
        return enableRecordMessage;
    }

    public boolean isDisableReaction() {
        return disableReaction;
    }

    public boolean isDisableReply() {
        return disableReply;
    }

    public boolean isAddContactDisable() {
        return addContactDisable;
    }

    /** The chat policy the account's admin set (1 = allowed, 2 = restricted). */
    public void setChatPolicy(int imChatOption, int accountChatOption, int myNotesOption, int fileTransferInReceiverOption) {
        this.imChatOption = imChatOption;
        this.accountChatOption = accountChatOption;
        this.myNotesOption = myNotesOption;
        this.fileTransferInReceiverOption = fileTransferInReceiverOption;
    }

    /** The message features the account's admin turned off. */
    public void setMessageFeatures(boolean disableReaction, boolean disableReply, boolean addContactDisable,
                                   boolean enableRecordMessage) {
        this.disableReaction = disableReaction;
        this.disableReply = disableReply;
        this.addContactDisable = addContactDisable;
        this.enableRecordMessage = enableRecordMessage;
    }

    /** The largest file the account may send. */
    public void setMaxRawFileSizeInByte(long bytes) {
        maxRawFileSizeInByte = bytes;
    }

    /** The GIF last picked for session sessionId (null when none): its picture files on the device. */
    @Nullable
    public IMProtos.GiphyMsgInfo getGiphyInfo(@Nullable String sessionId) {
        return sessionId == null ? null : giphyInfos.get(sessionId);
    }

    /** A GIF picked for session sessionId was downloaded. */
    public void setGiphyInfo(@NonNull String sessionId, @NonNull IMProtos.GiphyMsgInfo info) {
        giphyInfos.put(sessionId, info);
    }

    /**
     * Asks to change group groupId's name, description, classification and settings; muc false
     * makes a group chat a channel. False when the request cannot be sent (unknown group, no
     * name); the outcome comes later as an ACTION_MODIFY_PROPERTY group action (0 = done).
     */
    public boolean modifyGroupProperty(@Nullable String groupId, @Nullable String name, @Nullable String desc,
                                       @Nullable String classificationId, boolean isPublic, boolean restrictSameOrg,
                                       boolean newMemberCanSeeHistory, boolean muc, boolean externalCanAdd,
                                       int announceType, @Nullable List<String> announcers) {
        final ZoomGroup group = getGroupById(groupId);
        if (group == null || myself == null || name == null || name.trim().isEmpty()) {
            return false;
        }
        group.modify(name.trim(), desc, classificationId, !muc, isPublic, restrictSameOrg,
                newMemberCanSeeHistory, externalCanAdd);
        final GroupAction action = new GroupAction(GroupAction.ACTION_MODIFY_PROPERTY, groupId,
                myself.getJid(), myself.getScreenName(), UUID.randomUUID().toString(), 0);
        mainHandler.post(() -> ZoomMessengerUI.getInstance().notifyGroupAction(0, action, null));
        return true;
    }
}
