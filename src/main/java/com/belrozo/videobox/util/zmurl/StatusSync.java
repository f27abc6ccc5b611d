/*
 * Records when a catch-up started so callers can tell whether incoming state arrives within
 * SYNC_WINDOW_MS of the session becoming ready. One shared instance holds the start time.
 * syncStatus stamps it and schedules a reset on the main thread. isSyncActive checks the elapsed
 * time itself, so it already answers false at the end of the window, even before that reset runs.
 */
package com.belrozo.videobox.util.zmurl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

/**
 * The catch-up of the meeting's state when its session becomes ready: for a short while after it
 * starts, what arrives (earlier chat, status) is history being synced, not news.
 */
public class StatusSync {
    /** How long a catch-up lasts, in ms. */
    static final long SYNC_WINDOW_MS = 3000L;

    private static final StatusSync instance = new StatusSync();

    /**
     * -1 means no catch-up. elapsedRealtime counts since boot, so changes to the wall clock cannot
     * stretch or cut the window.
     */
    private long syncStartedAt = -1L;

    private StatusSync() {
    }

    @NonNull
    public static StatusSync getInstance() {
        return instance;
    }

    /** Starts a catch-up (the session just became ready). */
    public void syncStatus() {
        syncStartedAt = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If syncStatus was called again meanwhile, the start is later and less than the
                // window has passed, so an earlier reset leaves the newer catch-up running.
                if (syncStartedAt >= 0 && SystemClock.elapsedRealtime() - syncStartedAt >= SYNC_WINDOW_MS) {
                    syncStartedAt = -1L;
                }
            }
        }, SYNC_WINDOW_MS);
    }

    /** A catch-up is running. */
    public boolean isSyncActive() {
        return syncStartedAt >= 0 && SystemClock.elapsedRealtime() - syncStartedAt < SYNC_WINDOW_MS;
    }
}
