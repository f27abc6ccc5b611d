/*
 * A subclass keeps whatever it needs beside the instance type and does the deferred work in
 * foregroundRun.
 */
package com.belrozo.videobox.confapp.meeting.premeeting;

/**
 * A join-before-meeting confirmation from a conference instance, handed to the conference
 * controller when the app runs it in the foreground.
 */
public abstract class ZmJBConfirmParm {
    protected int mInstType;

    protected ZmJBConfirmParm(int instType) {
        this.mInstType = instType;
    }

    public abstract void foregroundRun();
}
