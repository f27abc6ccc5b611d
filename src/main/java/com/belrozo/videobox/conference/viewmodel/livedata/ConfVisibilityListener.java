/*
 * Callback pair that reports the meeting screen's visibility changes as they happen.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

/** Told when the meeting screen is shown again and when it goes to the background. */
public interface ConfVisibilityListener {
    void onShown();

    void onHidden();
}
