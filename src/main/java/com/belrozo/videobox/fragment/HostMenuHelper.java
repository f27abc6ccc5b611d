/*
 * Hands the host's request to open the participant list on to PListActivity, and does nothing when
 * no activity is given.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.Nullable;

import com.belrozo.videobox.PListActivity;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The host's menu of the people in the meeting (lower a raised hand, mute, make host...): the
 * participant list, opened from a tip such as the raised-hand one.
 */
public final class HostMenuHelper {

    /**
     * The constructor is private because the class holds only a static method, so no instance is
     * ever made.
     */
    private HostMenuHelper() {
    }

    /** Opens the participant list for the host; its result comes back under the request code. */
    public static void show(@Nullable ZMActivity activity, int requestCode) {
        if (activity != null) {
            PListActivity.show(activity, requestCode);
        }
    }
}
