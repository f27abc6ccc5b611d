/*
 * Queue of received ICC intents with their target components, with checks for empty and locked and
 * a call that processes it.
 */
package com.solmetro.gt.icc.impl;

import android.content.ComponentName;
import android.content.Intent;

public interface IccRequestQueue {
    void addToQueue(Intent intent, ComponentName component);

    boolean isIccRequestQueueEmpty();

    boolean isIccRequestQueueLocked();

    void processQueue();
}
