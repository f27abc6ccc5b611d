// Stands for the engine's usage telemetry: records the tracked events in memory (nothing leaves
// the device).
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ZoomLogEventTracking {
    private static final List<String> EVENTS = new ArrayList<>();

    public static void eventTrackDeleteMessage(boolean isGroup, String sessionId, String messageId) {
        synchronized (EVENTS) {
            EVENTS.add("delete_message:" + (isGroup ? "group" : "chat"));
        }
    }

    public static void eventTrackSwitchMeeting() {
        synchronized (EVENTS) {
            EVENTS.add("switch_meeting");
        }
    }

    public static void eventTrackOpenContent(boolean isGroup) {
        synchronized (EVENTS) {
            EVENTS.add("open_content:" + (isGroup ? "group" : "chat"));
        }
    }

    @NonNull
    public static List<String> getTrackedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
