package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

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
}
