/*
 * Immutable event whose two values are set once: eventType is a plain int and userId names the
 * user whose video is affected.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

/**
 * A change of one user's video device run (the engine's MY_VIDEO_DEVICE_RUN_STARTED message):
 * what happened and whose video it is.
 */
public class VideoStatusEvent {
    private final int eventType;
    private final long userId;

    public VideoStatusEvent(int eventType, long userId) {
        this.eventType = eventType;
        this.userId = userId;
    }

    public int getEventType() {
        return eventType;
    }

    public long getUserId() {
        return userId;
    }

    @NonNull
    @Override
    public String toString() {
        // Log form; for example, eventType 2 and userId 16778240 print as
        // VideoStatusEvent{eventType=2, userId=16778240}.
        return "VideoStatusEvent{eventType=" + eventType + ", userId=" + userId + '}';
    }
}
