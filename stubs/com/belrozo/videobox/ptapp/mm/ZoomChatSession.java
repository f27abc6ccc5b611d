// Stands for the messenger engine's chat session: the one-to-one or group conversation, with
// its messages in order.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ZoomChatSession {
    @NonNull
    private final String sessionId;
    @Nullable
    private final ZoomGroup group;
    private final List<ZoomMessage> messages = new ArrayList<>();
    private final List<String> markedUnread = new ArrayList<>();

    ZoomChatSession(@NonNull String sessionId, @Nullable ZoomGroup group) {
        this.sessionId = sessionId;
        this.group = group;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    public boolean isGroup() {
        return group != null;
    }

    @Nullable
    public ZoomGroup getSessionGroup() {
        return group;
    }

    @Nullable
    public ZoomMessage getMessageById(@Nullable String messageId) {
        for (ZoomMessage m : messages) {
            if (m.getMessageID().equals(messageId)) {
                return m;
            }
        }
        return null;
    }

    @Nullable
    public ZoomMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public boolean isMessageMarkUnread(@Nullable String messageId) {
        return markedUnread.contains(messageId);
    }

    void addMessage(@NonNull ZoomMessage message) {
        message.sessionId = sessionId;
        messages.add(message);
    }

    public int getMessageCount() {
        return messages.size();
    }

    /** The index-th message, oldest first; null past the end. */
    @Nullable
    public ZoomMessage getMessageAt(int index) {
        return index < 0 || index >= messages.size() ? null : messages.get(index);
    }

    @NonNull
    List<ZoomMessage> getMessages() {
        return messages;
    }
}
