/*
 * Generic wrapper pairing a non-null header with a payload of type T. The one-argument constructor
 * delegates with null data, so messages without a payload share the same type. T is erased at
 * runtime, so a reader must cast or declare T to match what the sender stored, and must check
 * getData for null.
 */
package com.belrozo.videobox.conference.model.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A native message: its header and an optional payload (a CmdResult, an Integer status, ...).
 */
public class ConfMsgEvent<T> {
    @NonNull
    private final NativeMessageParams params;
    @Nullable
    private final T data;

    public ConfMsgEvent(@NonNull NativeMessageParams params) {
        this(params, null);
    }

    public ConfMsgEvent(@NonNull NativeMessageParams params, @Nullable T data) {
        this.params = params;
        this.data = data;
    }

    @NonNull
    public NativeMessageParams getParams() {
        return params;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConfMsgEvent{params=" + params + ", data=" + data + '}';
    }
}
