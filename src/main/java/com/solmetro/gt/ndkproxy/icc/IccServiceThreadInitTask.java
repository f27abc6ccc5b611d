/*
 * Queued first on the ICC service thread: lowers that thread to background priority, so its work
 * yields to the UI, and logs that it has started.
 */
package com.solmetro.gt.ndkproxy.icc;

import android.os.Process;

import com.solmetro.gt.ndkproxy.util.GTLog;

/** The first task on the ICC service thread: sets its priority and says it is up. */
public final class IccServiceThreadInitTask implements Runnable {
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        GTLog.DBGPRINTF(16, "IccServiceThreadInitTask", "ICC service thread started\n");
    }
}
