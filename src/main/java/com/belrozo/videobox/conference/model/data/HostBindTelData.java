/*
 * Immutable record of one phone-audio merge or split, filled once in the constructor and read back
 * through plain getters.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * The host or a co-host merged a phone user's audio into a participant, or separated it again:
 * who did it, whose audio it is, and which way.
 */
public class HostBindTelData {
    private final long operatorUserId;
    private final long targetUserId;
    /**
     * True for a merge and false for a separation; the boolean allows no third state.
     */
    private final boolean merged;

    public HostBindTelData(long operatorUserId, long targetUserId, boolean merged) {
        this.operatorUserId = operatorUserId;
        this.targetUserId = targetUserId;
        this.merged = merged;
    }

    public long getOperatorUserId() {
        return operatorUserId;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public boolean isMerged() {
        return merged;
    }
}
