// Stands in for the native meeting engine: one in-meeting chat message.
package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

public class ConfChatMessage {
    private final int mMsgType;
    @Nullable
    private final String mSender;
    private final long mReceiverId;
    @Nullable
    private final String mReceiver;
    @Nullable
    private final String mContent;

    public ConfChatMessage(int msgType, @Nullable String sender, long receiverId, @Nullable String receiver) {
        this(msgType, sender, receiverId, receiver, null);
    }

    public ConfChatMessage(int msgType, @Nullable String sender, long receiverId, @Nullable String receiver,
            @Nullable String content) {
        mMsgType = msgType;
        mSender = sender;
        mReceiverId = receiverId;
        mReceiver = receiver;
        mContent = content;
    }

    /** The message's text. */
    @Nullable
    public String getContent() {
        return mContent;
    }

    public int getMsgType() {
        return mMsgType;
    }

    @Nullable
    public String getSenderDisplayName() {
        return mSender;
    }

    public long getReceiverID() {
        return mReceiverId;
    }

    @Nullable
    public String getReceiverDisplayName() {
        return mReceiver;
    }
}
