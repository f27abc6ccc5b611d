/*
 * A plain holder of a chat message's display fields. It is filled either field by field after the
 * empty constructor, or all at once from an engine ConfChatMessage.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfChatMessage;

import us.zoom.androidlib.utils.StringUtils;

/**
 * One in-meeting chat message as the chat list shows it: its type (to everyone, to one, to the
 * panelists...), sender, receiver and text.
 */
public class ChatMessageItem {

    public int msgType;
    @NonNull
    public String senderName = "";
    public long receiverId;
    @NonNull
    public String receiverName = "";
    @NonNull
    public String content = "";

    public ChatMessageItem() {
    }

    /** The item of an engine message, with its text. */
    public ChatMessageItem(@NonNull ConfChatMessage message, @Nullable String content) {
        this.msgType = message.getMsgType();
        this.senderName = StringUtils.safeString(message.getSenderDisplayName());
        this.receiverId = message.getReceiverID();
        this.receiverName = StringUtils.safeString(message.getReceiverDisplayName());
        this.content = StringUtils.safeString(content);
    }
}
