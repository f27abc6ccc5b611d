/*
 * Immutable pair of flags: whether joining can happen now and whether a screen name is present.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class ConfirmMeetingStatusResult {
    private final boolean canJoinNow;

    private final boolean hasScreenName;

    /**
     * Argument order is canJoinNow then hasScreenName; both are booleans, so swapping them still
     * compiles.
     */
    public ConfirmMeetingStatusResult(boolean canJoinNow, boolean hasScreenName) {
        this.canJoinNow = canJoinNow;
        this.hasScreenName = hasScreenName;
    }

    public boolean isCanJoinNow() {
        return canJoinNow;
    }

    public boolean hasScreenName() {
        return hasScreenName;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmConfirmMeetingStatusResult{" +
                "canJoinNow=" + canJoinNow +
                ", hasScreenName=" + hasScreenName +
                '}';
    }
}
