/*
 * Holds one PollingMgr for the process, created with the class and shared by every caller.
 */
package com.belrozo.videobox;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.poll.PollingMgr;

/** The meeting process's app-wide managers (the meeting's polls). */
public class ConfAppMgr {
    @NonNull
    private static final PollingMgr pollingMgr = new PollingMgr();

    private ConfAppMgr() {
    }

    @NonNull
    public static PollingMgr getPollingMgr() {
        return pollingMgr;
    }
}
