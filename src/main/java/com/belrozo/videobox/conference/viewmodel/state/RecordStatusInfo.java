/*
 * Snapshot of recording state: whether the current user records, whether others record, whether
 * CMR is connecting or paused and whether host-only CMR is on. All five are final and set once.
 * isRecording combines three of them into one answer.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

public class RecordStatusInfo {
    private final boolean cmrInConnecting;
    private final boolean cmrPaused;
    private final boolean curUserRecording;
    private final boolean hostOnlyCmrEnabled;
    private final boolean othersRecording;

    /**
     * Five booleans in the order current user, others, connecting, paused, host-only; a swap here
     * still compiles.
     */
    public RecordStatusInfo(boolean curUserRecording, boolean othersRecording, boolean cmrInConnecting, boolean cmrPaused, boolean hostOnlyCmrEnabled) {
        this.curUserRecording = curUserRecording;
        this.othersRecording = othersRecording;
        this.cmrInConnecting = cmrInConnecting;
        this.cmrPaused = cmrPaused;
        this.hostOnlyCmrEnabled = hostOnlyCmrEnabled;
    }

    public boolean isCMRInConnecting() {
        return this.cmrInConnecting;
    }

    public boolean isCMRPaused() {
        return this.cmrPaused;
    }

    public boolean isCurUserRecording() {
        return this.curUserRecording;
    }

    public boolean isHostOnlyCMREnabled() {
        return this.hostOnlyCmrEnabled;
    }

    public boolean isOthersRecording() {
        return this.othersRecording;
    }

    /**
     * True when the current user records, or when others record and host-only CMR is off.
     * Examples: cur=false, others=true, hostOnly=false gives true; the same with hostOnly=true
     * gives false; cur=true gives true whatever the rest. The connecting and paused flags do not
     * count, so a paused recording still reports true.
     */
    public boolean isRecording() {
        return this.curUserRecording || (!this.hostOnlyCmrEnabled && this.othersRecording);
    }

    @Override
    @NonNull
    public String toString() {
        // Lists the five stored flags but not the derived isRecording value.
        StringBuilder builder = new StringBuilder("ZmRecordStatusInfo{isCurUserRecording=");
        builder.append(this.curUserRecording);
        builder.append(", isOthersRecording=");
        builder.append(this.othersRecording);
        builder.append(", isCMRInConnecting=");
        builder.append(this.cmrInConnecting);
        builder.append(", isCMRPaused=");
        builder.append(this.cmrPaused);
        builder.append(", isHostOnlyCMREnabled=");
        builder.append(this.hostOnlyCmrEnabled);
        builder.append('}');
        return builder.toString();
    }
}
