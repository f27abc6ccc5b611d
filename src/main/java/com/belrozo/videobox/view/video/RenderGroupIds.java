package com.belrozo.videobox.view.video;

/**
 * Hands out the render-group index of each render view (one GL group per view) and counts the
 * groups in use, so the meeting can tell whether a render is still running when it ends.
 */
public final class RenderGroupIds {

    private static int lastIndex;
    private static int activeCount;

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
        if (groupIndex != 0 && activeCount > 0) {
            activeCount--;
        }
    }

    public static synchronized boolean hasActiveRender() {
        return activeCount > 0;
    }
}
