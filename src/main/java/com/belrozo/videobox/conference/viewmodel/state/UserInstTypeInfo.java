/*
 * Immutable pair of an int instance type and a long user id, fixed at construction, with a
 * toString that prints both for logs.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

public class UserInstTypeInfo {
    private final int instType;

    private final long userId;

    public UserInstTypeInfo(int instType, long userId) {
        this.instType = instType;
        this.userId = userId;
    }

    public int getInstType() {
        return instType;
    }

    public long getUserId() {
        return userId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmUserInstTypeInfo{" +
                "instType=" + instType +
                ", userId=" + userId +
                '}';
    }
}
