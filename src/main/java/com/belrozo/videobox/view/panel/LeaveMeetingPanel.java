/*
 * Immutable pair of a LeaveMeetingType and optional data of any type T; the predicates group the
 * type values into breakout and green-room forms.
 */
package com.belrozo.videobox.view.panel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Which leave panel to show, with the data it needs (for example the invitation of the incoming
 * call that makes the user leave).
 */
public class LeaveMeetingPanel<T> {

    @NonNull
    private final LeaveMeetingType leaveType;

    @Nullable
    private final T data;

    public LeaveMeetingPanel(@NonNull LeaveMeetingType leaveType) {
        // Without data, hasData is false and getData returns null.
        this(leaveType, null);
    }

    public LeaveMeetingPanel(@NonNull LeaveMeetingType leaveType, @Nullable T data) {
        this.leaveType = leaveType;
        this.data = data;
    }

    @NonNull
    public LeaveMeetingType getLeaveType() {
        return leaveType;
    }

    public boolean hasData() {
        return data != null;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public boolean isBoMeeting() {
        // Both breakout forms count, with or without the incoming call.
        return leaveType == LeaveMeetingType.BO_MEETING_LEAVE
                || leaveType == LeaveMeetingType.BO_MEETING_NEW_INCOMING_CALL_LEAVE;
    }

    public boolean isGrMeeting() {
        return leaveType == LeaveMeetingType.GR_NORMAL_MEETING_LEAVE;
    }

    @NonNull
    @Override
    public String toString() {
        // For example "LeaveMeetingPanel{BO_MEETING_LEAVE}" without data; otherwise the data's
        // toString follows a comma.
        return "LeaveMeetingPanel{" + leaveType + (data == null ? "" : ", " + data) + '}';
    }
}
