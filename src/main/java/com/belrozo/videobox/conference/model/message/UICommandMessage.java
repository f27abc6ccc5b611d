/*
 * Immutable generic command whose @NonNull cmdInfo carries both the instance type and the kind,
 * while data may be null. T is erased at runtime, so a receiver must cast to whatever the sender
 * stored for that kind. toString nests the header's own toString, for example
 * UICommandMessage{cmdInfo=ConfUIMessageHeader{...}, data=null}.
 */
package com.belrozo.videobox.conference.model.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A UI command sent from the conference engine side to the view models and UI sessions: its
 * header (instance type and kind) and an optional payload.
 */
public class UICommandMessage<T> {
    @NonNull
    private final ConfUIMessageHeader cmdInfo;
    @Nullable
    private final T data;

    public UICommandMessage(@NonNull ConfUIMessageHeader cmdInfo, @Nullable T data) {
        this.cmdInfo = cmdInfo;
        this.data = data;
    }

    @NonNull
    public ConfUIMessageHeader getCmdInfo() {
        return cmdInfo;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "UICommandMessage{cmdInfo=" + cmdInfo + ", data=" + data + '}';
    }
}
