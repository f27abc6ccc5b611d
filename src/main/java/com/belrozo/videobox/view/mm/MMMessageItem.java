/*
 * Holds a chat message's display data as public fields that list code fills and reads directly,
 * plus nested meeting card types. A few methods go back to the live messenger from PTApp.
 * isFromMyself compares the current user's jid with senderJid. The file getters look up the
 * message by sessionId and messageId on every call, so they return fresh data, and null once the
 * session or message is gone.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.List;

/** A chat message as the message list shows it. */
public class MMMessageItem {
    @Nullable
    public String sessionId;
    @Nullable
    public String messageId;
    /**
     * messageType and messageTime are stored as given; nothing in this class interprets them.
     */
    public int messageType;
    public long messageTime;
    @Nullable
    public String senderJid;
    @Nullable
    public String senderScreenName;
    /** The jid of the sender as the server addressed the message. */
    @Nullable
    public String fromJid;
    /** The message's id on the chat server (the message id is the client's). */
    @Nullable
    public String messageXMPPId;

    /** Someone who took part in the meeting a meeting card tells of. */
    public static class MeetingCardMember {
        @Nullable
        public String jid;
        @Nullable
        public String name;
        @Nullable
        public String avatarPath;
    }

    /** A meeting card: the meeting a chat came from, its time, members, recording and chat. */
    public static class MeetingCardInfo {
        @Nullable
        public String title;
        /** The session the meeting's chat was posted to: the one-to-one buddy or the group. */
        @Nullable
        public String buddyJid;
        @Nullable
        public String groupId;
        @Nullable
        public String sessionName;
        /**
         * startTime and endTime are kept as given and are not checked against each other.
         */
        public long startTime;
        public long endTime;
        @Nullable
        public java.util.List<MeetingCardMember> members;
        /** How many took part (0: as many as members lists). */
        public int memberCount;
        public boolean hasRecording;
        @Nullable
        public String recordingUrl;
        public boolean hasChat;
    }

    /** Where a meeting's chat was (or is asked to be) posted: the session, its name and type (3: channel). */
    public static class MeetingCardPostInfo {
        @Nullable
        public String sessionId;
        @Nullable
        public String sessionName;
        public int sessionType;
    }

    /** The summary a meeting card gives of the meeting's assets. */
    public static class MeetingCardSummaryInfo {
        @Nullable
        public String summary;
    }

    /** The meeting card the message carries (a meeting's chat posted to this chat). */
    @Nullable
    public MeetingCardInfo meetingCardInfo;
    /** The sender as a contact, looked up once and kept. */
    @Nullable
    public com.belrozo.videobox.view.IMAddrBookItem fromContact;
    /**
     * isStarred is the message's own state, while isInStarredList only says which list shows the
     * row, so both can be true at once.
     */
    public boolean isStarred;
    /** The row is shown in the starred-messages list. */
    public boolean isInStarredList;
    public boolean isPinned;
    @Nullable
    public String pinnerJid;
    /** The row is shown in the pin history. */
    public boolean isInPinHistory;
    /** The message is a reply in a thread. */
    public boolean isFromThread;
    /** How many replies the message's thread has. */
    public long commentCount;
    /** The message posts a meeting's chat; isPostedInGroup when it was posted to a group. */
    public boolean isMeetingPost;
    public boolean isPostedInGroup;
    /** The reactions: each emoji with how many reacted with it, in the order they came. */
    @Nullable
    public java.util.LinkedHashMap<String, Integer> reactionCounts;
    @Nullable
    private String copyString;

    @Nullable
    public MeetingCardInfo getMeetingInfo() {
        return meetingCardInfo;
    }

    /** Whether I sent the message. */
    public boolean isFromMyself() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomBuddy me = messenger == null ? null : messenger.getMyself();
        // A null messenger or current user counts as not mine. The jid comparison is exact string
        // equality, so a null senderJid never matches.
        return me != null && me.getJid().equals(senderJid);
    }

    public boolean isIncomingMessage() {
        // Because this is a plain negation, any message whose sender cannot be matched, including
        // when the messenger is unavailable, counts as incoming.
        return !isFromMyself();
    }

    /** The text a copy of the message puts on the clipboard. */
    @Nullable
    public String getCopyString() {
        return copyString;
    }

    public void setCopyString(@Nullable String copyString) {
        this.copyString = copyString;
    }

    /** The name of the message's file, for a file message. */
    @Nullable
    public String fileName;
    /** The id of the message's file on the file server. */
    @Nullable
    public String webFileId;
    /** The files the message carries. */
    @Nullable
    public List<ZoomMessage.FileID> fileIds;

    /** What the message says of its file at fileIndex; null when the message is not found. */
    @Nullable
    public ZoomMessage.FileInfo getFileInfo(long fileIndex) {
        ZoomMessage message = findMessage();
        return message == null ? null : message.getFileInfo(fileIndex);
    }

    @Nullable
    public ZoomMessage.FileTransferInfo getFileTransferInfo(long fileIndex) {
        // Uses the same lookup as getFileInfo. Each call repeats it, so a caller reading both
        // makes two lookups.
        ZoomMessage message = findMessage();
        return message == null ? null : message.getFileTransferInfo(fileIndex);
    }

    @Nullable
    private ZoomMessage findMessage() {
        // Null sessionId or messageId values are passed on unchanged. The result is null whenever
        // the messenger, session or message is missing.
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        return session == null ? null : session.getMessageById(messageId);
    }
}
