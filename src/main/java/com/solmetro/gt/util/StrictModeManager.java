/*
 * Keeps, per thread, the policy that permitDiskReads replaced, so the two calls must be paired on
 * the same thread. Restoring on a thread that never permitted reads does nothing.
 */
package com.solmetro.gt.util;

import android.os.StrictMode;

/**
 * Lets the SDK read from disk on a thread whose strict-mode policy forbids it, and puts the
 * thread's policy back afterwards.
 */
public final class StrictModeManager {

    private static final StrictModeManager instance = new StrictModeManager();

    private final ThreadLocal<StrictMode.ThreadPolicy> saved = new ThreadLocal<>();

    private StrictModeManager() {
    }

    public static StrictModeManager getInstance() {
        return instance;
    }

    /** Allows disk reads on this thread, remembering the policy in force. */
    public void permitDiskReads() {
        saved.set(StrictMode.allowThreadDiskReads());
    }

    /** Restores the policy permitDiskReads replaced, if any. */
    public void restoreStrictModeThreadPolicy() {
        StrictMode.ThreadPolicy policy = saved.get();
        if (policy != null) {
            StrictMode.setThreadPolicy(policy);
            // Clearing the saved value makes a second restore a no-op.
            saved.remove();
        }
    }
}
