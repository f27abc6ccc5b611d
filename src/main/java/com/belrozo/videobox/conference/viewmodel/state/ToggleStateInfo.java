/*
 * Three independent flags, locked, recording and sharing, plus a nullable title; all start false
 * or null, and each setter changes only its own field.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.Nullable;

public class ToggleStateInfo {
    private boolean locked;
    private boolean recording;
    private boolean sharing;
    @Nullable
    private String title;

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public boolean isSharing() {
        return this.sharing;
    }

    public boolean isRecording() {
        return this.recording;
    }

    @Nullable
    public String getTitle() {
        return this.title;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }
}
