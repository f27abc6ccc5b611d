package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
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
    public int messageType;
    public long messageTime;
    @Nullable
    public String senderJid;
    @Nullable
    public String senderScreenName;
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
        ZoomMessage message = findMessage();
        return message == null ? null : message.getFileTransferInfo(fileIndex);
    }

    @Nullable
    private ZoomMessage findMessage() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        return session == null ? null : session.getMessageById(messageId);
    }
}
