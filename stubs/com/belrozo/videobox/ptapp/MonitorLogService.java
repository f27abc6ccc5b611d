// Stand-in for the native telemetry service that the meeting engine ships (no engine runs here).
// It keeps the events handed to it, in order, in memory.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.tracking.TrackEvent;

import java.util.ArrayList;
import java.util.List;

public final class MonitorLogService {
    private static final List<TrackEvent> EVENTS = new ArrayList<>();

    private MonitorLogService() {
    }

    /** Takes one event; answers whether it was recorded. */
    public static synchronized boolean eventTrack(@NonNull TrackEvent event) {
        return EVENTS.add(event);
    }

    /** The events recorded so far, oldest first. */
    @NonNull
    public static synchronized List<TrackEvent> getTrackedEvents() {
        return new ArrayList<>(EVENTS);
    }
}
