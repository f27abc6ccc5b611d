// Stands in for the native meeting engine's description of why the meeting ended: the end
// reason code and the leave reasons the app reported (sent along with a problem report).
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class LeaveReasonErrorDesc {
    private final long endReason;
    @NonNull
    private final List<String> leaveReasons;

    public LeaveReasonErrorDesc(long endReason, @NonNull List<String> leaveReasons) {
        this.endReason = endReason;
        this.leaveReasons = new ArrayList<>(leaveReasons);
    }

    public long getEndReason() {
        return endReason;
    }

    @NonNull
    public List<String> getLeaveReasons() {
        return leaveReasons;
    }
}
