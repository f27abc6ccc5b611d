/*
 * Immutable pair set once: status is an int and code a long, and both are stored exactly as given
 * and read back through getters.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * A room-system call-out changed status (8: the call failed) with the engine's code for it.
 */
public class RoomSystemCallStatusInfo {
    private final int status;
    private final long code;

    public RoomSystemCallStatusInfo(int status, long code) {
        this.status = status;
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public long getCode() {
        return code;
    }
}
