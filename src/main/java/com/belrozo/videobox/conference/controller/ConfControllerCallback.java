/*
 * Declares onStart and onStop hooks for a conference controller callback.
 */
package com.belrozo.videobox.conference.controller;

public interface ConfControllerCallback {
    void onStart();

    void onStop();
}
