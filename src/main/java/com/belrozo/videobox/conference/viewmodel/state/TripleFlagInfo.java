/*
 * Three independent flags, muted, locked and hidden, all false until set; none depends on another,
 * so every combination can be stored.
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class TripleFlagInfo {
    private boolean muted = false;
    private boolean locked = false;
    private boolean hidden = false;

    public boolean isMuted() {
        return muted;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
