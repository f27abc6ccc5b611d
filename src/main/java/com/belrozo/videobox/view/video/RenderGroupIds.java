/*
 * Static counters guarded by the class lock. Indices keep rising and are never reused, while
 * activeCount goes up for each index handed out and down for each release. hasActiveRender arms a
 * deferred finish, which releaseGroupIndex fires when the count reaches zero.
 */
package com.belrozo.videobox.view.video;

import com.belrozo.videobox.audio.ConfStatusManager;

/**
 * Hands out the render-group index of each render view (one GL group per view) and counts the
 * groups in use, so the meeting can tell whether a render is still running when it ends. A meeting
 * that ended while one ran is finished once the last render lets its group go.
 */
public final class RenderGroupIds {

    private static int lastIndex;
    private static int activeCount;
    /** The meeting ended while a render ran: it is finished when the last one is released. */
    private static boolean finishWaiting;

    private RenderGroupIds() {
    }

    /** A new group index (1, 2, ...); the group counts as active until released. */
    public static synchronized int nextGroupIndex() {
        lastIndex++;
        activeCount++;
        return lastIndex;
    }

    /** A render view let its group go (index 0 means it had none). */
    public static synchronized void releaseGroupIndex(int groupIndex) {
        // Index 0, or a count already at zero, is ignored, so an extra release cannot drive the
        // count negative.
        if (groupIndex != 0 && activeCount > 0) {
            activeCount--;
            if (activeCount == 0 && finishWaiting) {
                finishWaiting = false;
                ConfStatusManager.getInstance().onConfFinished();
            }
        }
    }

    /**
     * Asked by the meeting screen as it closes after the meeting's end: a running render defers the
     * meeting's finish to its release.
     */
    public static synchronized boolean hasActiveRender() {
        // Also disarms a deferred finish when nothing runs: with a count of 0 it returns false,
        // and the caller finishes the meeting itself.
        finishWaiting = activeCount > 0;
        return finishWaiting;
    }
}
