/*
 * Carries one state value to one listener so the notification can be posted to another thread. run
 * just calls onStateUpdate, and a null listener would throw there.
 */
package com.solmetro.gt.ndkproxy.icc;

import com.solmetro.gt.icc.IccManagerState;
import com.solmetro.gt.icc.IccManagerStateListener;

/** Tells one state listener of the ICC manager's state. */
public final class StateUpdateTask implements Runnable {
    private final IccManagerStateListener listener;
    private final IccManagerState state;

    public StateUpdateTask(IccManagerStateListener listener, IccManagerState state) {
        this.listener = listener;
        this.state = state;
    }

    @Override
    public void run() {
        listener.onStateUpdate(state);
    }
}
