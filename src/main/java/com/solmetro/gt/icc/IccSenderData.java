/*
 * Read-only view over a received IccSideChannelEvent plus the sender's PendingIntent. Each getter
 * reads the event's public field at call time, so later changes to the event show through.
 */
package com.solmetro.gt.icc;

import android.app.PendingIntent;

import java.util.Map;

/** An ICC message with the sender's identity item (the PendingIntent that raises the sender). */
public class IccSenderData {
    private final IccSideChannelEvent event;
    private final PendingIntent pendingIntentToStart;

    /**
     * Neither argument is checked; a null event makes every getter except getPendingIntentToStart
     * throw NullPointerException.
     */
    public IccSenderData(IccSideChannelEvent event, PendingIntent pendingIntentToStart) {
        this.event = event;
        this.pendingIntentToStart = pendingIntentToStart;
    }

    public String getApplication() {
        return event.appBundleId;
    }

    public String getSenderAppPkg() {
        return event.senderAppPackage;
    }

    public String getSenderAppActivity() {
        return event.senderActivityName;
    }

    public String getSideChannelMarker() {
        return event.sideChannelMarker;
    }

    public IccVersion getVersion() {
        return event.version;
    }

    public IccCommand getCommand() {
        return event.command;
    }

    /**
     * Returns the event's own map, not a copy.
     */
    public Map<String, Object> getAnnotations() {
        return event.annotations;
    }

    public PendingIntent getPendingIntentToStart() {
        return pendingIntentToStart;
    }
}
