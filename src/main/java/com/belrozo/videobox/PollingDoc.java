/*
 * An immutable value that keeps a poll's id, state and type exactly as given to the constructor,
 * without checking or interpreting the codes.
 */
package com.belrozo.videobox;

import androidx.annotation.NonNull;

/** One poll of the meeting: its id, its state (open, closed, shared...) and its type (3 = quiz). */
public class PollingDoc {
    @NonNull
    private final String pollingId;
    private final int pollingState;
    private final int pollingType;

    public PollingDoc(@NonNull String pollingId, int pollingState, int pollingType) {
        this.pollingId = pollingId;
        this.pollingState = pollingState;
        this.pollingType = pollingType;
    }

    @NonNull
    public String getPollingId() {
        return pollingId;
    }

    public int getPollingState() {
        return pollingState;
    }

    public int getPollingType() {
        return pollingType;
    }
}
