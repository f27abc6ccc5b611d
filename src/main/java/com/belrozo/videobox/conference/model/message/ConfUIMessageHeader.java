/*
 * Immutable header fixed at construction. confInstType is a plain int with no range check, and
 * type is marked @NonNull. UICommandMessage holds one of these as its cmdInfo, and toString prints
 * both fields for logs.
 */
package com.belrozo.videobox.conference.model.message;

import androidx.annotation.NonNull;

/**
 * Header of a UI command: the conference instance type it concerns and the command's kind.
 */
public class ConfUIMessageHeader {
    private final int confInstType;
    @NonNull
    private final ZmConfUICmdType type;

    public ConfUIMessageHeader(int confInstType, @NonNull ZmConfUICmdType type) {
        this.confInstType = confInstType;
        this.type = type;
    }

    public int getConfInstType() {
        return confInstType;
    }

    @NonNull
    public ZmConfUICmdType getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConfUIMessageHeader{confInstType=" + confInstType + ", type=" + type + '}';
    }
}
