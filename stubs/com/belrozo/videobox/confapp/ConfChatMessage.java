// Stands in for the native meeting engine: one in-meeting chat message.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One message of the meeting's chat as the engine keeps it. Types: 0 to everyone, 3 privately to
 * one user, 5 privately to one user waiting in the waiting room.
 */
public class ConfChatMessage {
    @NonNull
    private final String mMsgId;
    private final int mMsgType;
    private final long mSenderId;
    @Nullable
    private final String mSender;
    private final long mReceiverId;
    @Nullable
    private final String mReceiver;
    @Nullable
    private final String mContent;
    private final long mTime;

    public ConfChatMessage(@NonNull String msgId, int msgType, long senderId, @Nullable String sender,
            long receiverId, @Nullable String receiver, @Nullable String content, long time) {
        mMsgId = msgId;
        mMsgType = msgType;
        mSenderId = senderId;
        mSender = sender;
        mReceiverId = receiverId;
        mReceiver = receiver;
        mContent = content;
        mTime = time;
    }

    @NonNull
    public String getMsgID() {
        return mMsgId;
    }

    /** The message's text. */
    @Nullable
    public String getContent() {
        return mContent;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public long getSenderID() {
        return mSenderId;
    }

    @Nullable
    public String getSenderDisplayName() {
        return mSender;
    }

    /** The user the message was sent to privately; 0 for a message to everyone. */
    public long getReceiverID() {
        return mReceiverId;
    }

    @Nullable
    public String getReceiverDisplayName() {
        return mReceiver;
    }

    /** When it was sent, in seconds. */
    public long getTime() {
        return mTime;
    }
}
