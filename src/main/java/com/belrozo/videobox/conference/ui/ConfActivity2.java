package com.belrozo.videobox.conference.ui;

/**
 * A meeting screen that can close itself, optionally marking the meeting as being left.
 */
public interface ConfActivity2 {

    /**
     * Finishes the screen; with closeMeeting true the meeting is marked as being left first.
     */
    void finish(boolean closeMeeting);
}
