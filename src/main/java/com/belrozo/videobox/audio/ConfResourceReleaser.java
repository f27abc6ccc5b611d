/*
 * Hook that ConfStatusManager.cleanupConference runs on each registered object once the conference
 * is cleaned up.
 */
package com.belrozo.videobox.audio;

public interface ConfResourceReleaser {
    void releaseConfResource();
}
