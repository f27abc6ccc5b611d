/*
 * Immutable header set once and held by every ConfMsgEvent as its params. sessionId is a plain int
 * with no range check, and msgType is @NonNull. toString prints both, so a ConfMsgEvent's own
 * toString shows the full header.
 */
package com.belrozo.videobox.conference.model.message;

import androidx.annotation.NonNull;

/**
 * Header of a native message: the conference instance (session) type it came from and its kind.
 */
public class NativeMessageParams {
    private final int sessionId;
    @NonNull
    private final ZmConfNativeMsgType msgType;

    public NativeMessageParams(int sessionId, @NonNull ZmConfNativeMsgType msgType) {
        this.sessionId = sessionId;
        this.msgType = msgType;
    }

    public int getSessionId() {
        return sessionId;
    }

    @NonNull
    public ZmConfNativeMsgType getMsgType() {
        return msgType;
    }

    @NonNull
    @Override
    public String toString() {
        return "NativeMessageParams{sessionId=" + sessionId + ", msgType=" + msgType + '}';
    }
}
