/*
 * Immutable pair of a conference-instance type and a user id, for passing a user together with the
 * instance it belongs to.
 */
package com.belrozo.videobox.conf.confinst;

import androidx.annotation.NonNull;

public class ConfInstUser {
    private final int mConfInstType;
    private final long mUserId;

    public ConfInstUser(int confInstType, long userId) {
        mConfInstType = confInstType;
        mUserId = userId;
    }

    public int getConfInstType() {
        return mConfInstType;
    }

    public long getUserId() {
        return mUserId;
    }

    /**
     * A user id of 0 counts as no user.
     */
    public boolean hasUserId() {
        return mUserId != 0;
    }

    @Override
    @NonNull
    public String toString() {
        return "ConfInstUser{" +
                "mConfInstTyp=" + mConfInstType +
                ", mUserId=" + mUserId +
                '}';
    }
}
