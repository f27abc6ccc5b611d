/*
 * A static helper that looks up a chat message by id in the default conference instance and wraps
 * it as a ChatMessageItem together with its content.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.ConfChatMessage;

/**
 * Reads the meeting's chat messages from the engine as the chat list shows them.
 */
public final class ChatMessageHelper {

    private ChatMessageHelper() {
    }

    /**
     * The item of the message with this id, or null when the meeting has none. inMainSession: the
     * message is one of the main session's while I sit in a breakout room (the engine keeps one
     * chat store for both, so the lookup is the same).
     */
    @Nullable
    public static ChatMessageItem getChatMessage(@Nullable String msgId, boolean inMainSession) {
        // inMainSession is not read; the same engine lookup serves both cases.
        ConfChatMessage message = ConfInstMgr.getInstance().getDefaultConfInst().getChatMessageItemByID(msgId);
        if (message == null) {
            return null;
        }
        // The content may be null; the item's constructor runs it through StringUtils.safeString
        // to keep its non-null field.
        return new ChatMessageItem(message, message.getContent());
    }
}
