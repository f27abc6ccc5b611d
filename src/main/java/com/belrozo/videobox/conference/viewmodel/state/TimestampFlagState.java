/*
 * Mutable muted, paused and timestamp values, explicitly starting at false, false and 0. The
 * fields are package-private, so same-package code can write them without the setters.
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class TimestampFlagState {
    boolean muted = false;
    boolean paused = false;
    long timestamp = 0;

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
