/*
 * Immutable generic message. type is @NonNull, while data may be null, and its class is not
 * checked at runtime. The receiver must therefore expect the same T that the sender used for that
 * type.
 */
package com.belrozo.videobox.conference.model.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A message one part of the meeting UI sends to the others: its kind and an optional payload.
 */
public class InnerMessage<T> {
    @NonNull
    private final ZmConfInnerMsgType type;
    @Nullable
    private final T data;

    public InnerMessage(@NonNull ZmConfInnerMsgType type, @Nullable T data) {
        this.type = type;
        this.data = data;
    }

    @NonNull
    public ZmConfInnerMsgType getType() {
        return type;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "InnerMessage{type=" + type + ", data=" + data + '}';
    }
}
