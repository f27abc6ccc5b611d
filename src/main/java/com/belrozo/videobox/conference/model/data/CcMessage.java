/*
 * Immutable message value holding an optional id, optional content and a long time.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CcMessage {

    @Nullable
    private final String msgId;

    @Nullable
    private final String content;

    private final long time;

    public CcMessage(@Nullable String msgId, @Nullable String content, long time) {
        this.msgId = msgId;
        this.content = content;
        this.time = time;
    }

    @Nullable
    public String getContent() {
        return content;
    }

    @Nullable
    public String getMsgId() {
        return msgId;
    }

    public long getTime() {
        return time;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmCcMessage{" +
                "mMsgID='" + msgId + '\'' +
                ", mContent='" + content + '\'' +
                ", mTime=" + time +
                '}';
    }
}
