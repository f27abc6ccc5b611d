/*
 * Chat message value carrying sender and receiver ids with their display names, the content and
 * the time. It adds two derived views: the sender's avatar path, looked up in the current
 * conference instance, and a content preview cut at 128 characters.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;

import us.zoom.androidlib.utils.StringUtils;

public class ChatMessage {

    @Nullable
    private final String msgId;

    private final long sender;

    @Nullable
    private final String senderDisplayName;

    private final long receiver;

    @Nullable
    private final String receiverDisplayName;

    @Nullable
    private final String content;

    private final long time;

    /**
     * Assigned only in the constructor and read through isOwn.
     */
    private boolean own;

    public ChatMessage(boolean own, @Nullable String msgId, long sender,
            @Nullable String senderDisplayName, long receiver,
            @Nullable String receiverDisplayName, @Nullable String content,
            long time) {
        this.own = own;
        this.msgId = msgId;
        this.sender = sender;
        this.senderDisplayName = senderDisplayName;
        this.receiver = receiver;
        this.receiverDisplayName = receiverDisplayName;
        this.content = content;
        this.time = time;
    }

    @NonNull
    public String getSenderAvatarPath() {
        // Looks the sender up on every call in the current conference instance; if no user matches
        // the result is an empty string, and a found user's path goes through safeString so the
        // result is never null.
        CmmUser user = ConfInstMgr.getInstance().getCurrentConfInst().getUserById(this.sender);
        return user != null ? StringUtils.safeString(user.getSmallPicPath()) : "";
    }

    @Nullable
    public String getContent() {
        return content;
    }

    @Nullable
    public String getMsgId() {
        return msgId;
    }

    public long getReceiver() {
        return receiver;
    }

    @Nullable
    public String getReceiverDisplayName() {
        return receiverDisplayName;
    }

    public long getSender() {
        return sender;
    }

    @Nullable
    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    @NonNull
    public String getContentPreview() {
        // Null content is first replaced through safeString. Content longer than 128 characters
        // keeps its first 128 and gains "...", so 200 characters become 131, while exactly 128
        // stays unchanged.
        String content = StringUtils.safeString(this.content);
        if (content.length() > 128) {
            content = content.substring(0, 128) + "...";
        }
        return content;
    }

    public long getTime() {
        return time;
    }

    public boolean isOwn() {
        return own;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmChatMessage{" +
                "mMsgID='" + msgId + '\'' +
                ", mSender=" + sender +
                ", mSenderDisplayName='" + senderDisplayName + '\'' +
                ", mReceiver=" + receiver +
                ", mReceiverDisplayName='" + receiverDisplayName + '\'' +
                ", mContent='" + content + '\'' +
                ", mTime=" + time +
                '}';
    }
}
