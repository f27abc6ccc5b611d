/*
 * A pair of no-argument callbacks; implementers decide what to start and stop.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

/** Told when a meeting screen's lifecycle owner comes to the foreground and leaves it. */
public interface ConfLiveDataCallback {
    void onActive();

    void onInactive();
}
