/*
 * An immutable pair of the engine's message type and its caption message, both set once in the
 * constructor.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfAppProtos;

/**
 * A caption or transcription line the engine sent: its message type (1 and 2 live transcription,
 * 3 a translated line) and the caption message itself.
 */
public class CCMessageInfo {
    private final int messageType;
    /**
     * May be null and is returned as given, so readers must check it before use.
     */
    @Nullable
    private final ConfAppProtos.CCMessage message;

    public CCMessageInfo(int messageType, @Nullable ConfAppProtos.CCMessage message) {
        this.messageType = messageType;
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    @Nullable
    public ConfAppProtos.CCMessage getMessage() {
        return message;
    }
}
