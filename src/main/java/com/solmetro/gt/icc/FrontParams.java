/*
 * Immutable value handed to AppControl.becomeForeground; all three fields are fixed at
 * construction.
 */
package com.solmetro.gt.icc;

import android.app.PendingIntent;

/**
 * How to come to the foreground: the peer's ICC version, and, when the peer asked for it, the
 * activity to start (a PendingIntent) and the extra key naming it.
 */
public class FrontParams {
    private final IccVersion version;
    private final PendingIntent intentToStart;
    private final String activityKey;

    /**
     * Used when the peer named no activity, so getIntentToStart and getActivityKey return null.
     */
    public FrontParams(IccVersion version) {
        this(version, null, null);
    }

    /**
     * No argument is checked, so any of the three may be null.
     */
    public FrontParams(IccVersion version, PendingIntent intentToStart, String activityKey) {
        this.version = version;
        this.intentToStart = intentToStart;
        this.activityKey = activityKey;
    }

    public IccVersion getVersion() {
        return version;
    }

    public PendingIntent getIntentToStart() {
        return intentToStart;
    }

    public String getActivityKey() {
        return activityKey;
    }
}
