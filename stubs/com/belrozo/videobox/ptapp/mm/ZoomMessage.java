// Stands for the messenger engine's chat message: id, sender, body, type and delivery state.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomMessage {
    @NonNull
    private final String messageId;
    @Nullable
    private final String senderId;
    @Nullable
    private final CharSequence body;
    private final int messageType;
    private final long serverTime;
    private int messageState;
    private boolean e2eMessage;
    private boolean deletedThread;

    public ZoomMessage(@NonNull String messageId, @Nullable String senderId, @Nullable CharSequence body,
                       int messageType, long serverTime) {
        this.messageId = messageId;
        this.senderId = senderId;
        this.body = body;
        this.messageType = messageType;
        this.serverTime = serverTime;
    }

    @NonNull
    public String getMessageID() {
        return messageId;
    }

    @Nullable
    public String getSenderID() {
        return senderId;
    }

    @Nullable
    public CharSequence getBody() {
        return body;
    }

    public int getMessageType() {
        return messageType;
    }

    public long getServerSideTime() {
        return serverTime;
    }

    public int getMessageState() {
        return messageState;
    }

    public boolean isE2EMessage() {
        return e2eMessage;
    }

    public boolean IsDeletedThread() {
        return deletedThread;
    }

    /** Whether this client can show the message type. */
    public boolean couldReallySupport() {
        return true;
    }

    /** The encryption and delivery state the engine reports. */
    public void setState(int messageState, boolean e2eMessage) {
        this.messageState = messageState;
        this.e2eMessage = e2eMessage;
    }

    /** The thread this message started was deleted. */
    public void setDeletedThread(boolean deletedThread) {
        this.deletedThread = deletedThread;
    }

    /** A file of a message: its index in the message and its id on the file server. */
    public static class FileID {
        public int fileIndex;
        @Nullable
        public String fileWebID;
    }

    /** What a message says of one of its files. */
    public static class FileInfo {
        @Nullable
        public String name;
        public long size;
        public int type;
    }

    /** Where one of a message's files is in its transfer; a local path once it is on the device. */
    public static class FileTransferInfo {
        public int state;
        @Nullable
        public String localPath;
    }

    private final java.util.List<FileInfo> fileInfos = new java.util.ArrayList<>();
    private final java.util.List<FileTransferInfo> fileTransfers = new java.util.ArrayList<>();

    /** Attaches a file to the message (the next index) and its transfer record. */
    public void addFile(@NonNull FileInfo info, @NonNull FileTransferInfo transfer) {
        fileInfos.add(info);
        fileTransfers.add(transfer);
    }

    @Nullable
    public FileInfo getFileInfo(long fileIndex) {
        return fileIndex < 0 || fileIndex >= fileInfos.size() ? null : fileInfos.get((int) fileIndex);
    }

    @Nullable
    public FileTransferInfo getFileTransferInfo(long fileIndex) {
        return fileIndex < 0 || fileIndex >= fileTransfers.size() ? null : fileTransfers.get((int) fileIndex);
    }

    /** The session the message is in; set when a session takes the message. */
    @Nullable
    String sessionId;

    /** The message's files as the screens use them, in their order in the message. */
    @NonNull
    public java.util.List<com.belrozo.videobox.view.mm.MMZoomFile> getAllMMZoomFiles() {
        java.util.List<com.belrozo.videobox.view.mm.MMZoomFile> files = new java.util.ArrayList<>();
        for (int i = 0; i < fileInfos.size(); i++) {
            files.add(com.belrozo.videobox.view.mm.MMZoomFile.initWithMessage(sessionId, messageId, i));
        }
        return files;
    }

    private long audioLength;

    /** The length in seconds of the voice clip at index (a voice message has one, at 0). */
    public long getAudioLength(int index) {
        return index == 0 ? audioLength : 0;
    }

    public void setAudioLength(long seconds) {
        this.audioLength = seconds;
    }

    @Nullable
    private com.belrozo.videobox.ptapp.IMProtos.FileIntegrationShareInfo fileIntegrationShareInfo;

    /** The third-party storage file the message shares, if it shares one. */
    @Nullable
    public com.belrozo.videobox.ptapp.IMProtos.FileIntegrationShareInfo getFileIntegrationShareInfo() {
        return fileIntegrationShareInfo;
    }

    public void setFileIntegrationShareInfo(@Nullable com.belrozo.videobox.ptapp.IMProtos.FileIntegrationShareInfo info) {
        this.fileIntegrationShareInfo = info;
    }

    private int meetCardChatType;
    private int meetingCardState;
    @Nullable
    private com.belrozo.videobox.view.mm.MMMessageItem.MeetingCardPostInfo meetingCardPostInfo;
    @Nullable
    private com.belrozo.videobox.view.mm.MMMessageItem.MeetingCardSummaryInfo meetingCardSummaryInfo;

    /** How a meeting card message came: 1 posted by the meeting to a group chat, 2 by an assistant. */
    public int getMeetCardChatType() {
        return meetCardChatType;
    }

    /** 1 while the card still asks whether to post the meeting's chat; else it was posted. */
    public int getMeetingCardState() {
        return meetingCardState;
    }

    @Nullable
    public com.belrozo.videobox.view.mm.MMMessageItem.MeetingCardPostInfo getMeetingCardPostInfo() {
        return meetingCardPostInfo;
    }

    @Nullable
    public com.belrozo.videobox.view.mm.MMMessageItem.MeetingCardSummaryInfo getMeetingCardSummaryInfo() {
        return meetingCardSummaryInfo;
    }

    /** What the engine says of a meeting card message. */
    public void setMeetingCard(int chatType, int state,
                               @Nullable com.belrozo.videobox.view.mm.MMMessageItem.MeetingCardPostInfo postInfo,
                               @Nullable com.belrozo.videobox.view.mm.MMMessageItem.MeetingCardSummaryInfo summaryInfo) {
        this.meetCardChatType = chatType;
        this.meetingCardState = state;
        this.meetingCardPostInfo = postInfo;
        this.meetingCardSummaryInfo = summaryInfo;
    }

    @Nullable
    private String threadId;

    /** The first message of the thread this message replies to; null when it is no reply. */
    @Nullable
    public String getThreadID() {
        return threadId;
    }

    public void setThreadID(@Nullable String threadId) {
        this.threadId = threadId;
    }
}
