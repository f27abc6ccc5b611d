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
}
