/*
 * Mutable muted, paused and timestamp values starting at false, false and 0; each setter changes
 * only its own field.
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class TimedFlagState {
    private boolean muted;
    private boolean paused;
    private long timestamp;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
