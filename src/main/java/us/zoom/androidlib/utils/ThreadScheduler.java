/*
 * Runs tasks on one shared static scheduled thread pool, either at once or after a delay in
 * milliseconds, and can run a single task on its own thread with a bounded wait.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadScheduler {
    private static final String logTag = "ZmThreadUtils";

    private static final int cpuCount =
            Runtime.getRuntime().availableProcessors();
    /**
     * At least four threads: 1 CPU gives 2*1+1 = 3, raised to 4; 8 CPUs give 17.
     */
    private static final int poolSize = Math.max(4, 2 * cpuCount + 1);
    @NonNull
    private static ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(poolSize);

    public static ScheduledFuture<?> scheduleNow(Runnable command) {
        // A zero delay queues the task to run as soon as a pool thread is free.
        return scheduler.schedule(command, 0, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture<?> scheduleDelayed(Runnable command,
            long delayMillis) {
        return scheduler.schedule(command, delayMillis,
                TimeUnit.MILLISECONDS);
    }

    // Runs the runnable on its own thread, waits up to maxSize ms, then interrupts it.
    public static void runWithTimeout(@NonNull final Runnable runnable,
            final long maxSize, @Nullable final String tag) {
        System.currentTimeMillis();
        // String concatenation turns a null tag into "null calling thread".
        final Thread thread = new Thread(runnable, tag + " calling thread");
        thread.start();
        try {
            // A maxSize of 0 makes join wait until the thread ends; an interrupt of the waiting
            // thread ends the wait early and is absorbed by the catch.
            thread.join(maxSize);
        } catch (Exception e) {
        } finally {
            // Interrupt is sent whether or not the thread finished; a runnable that ignores
            // interrupts keeps running after this returns.
            thread.interrupt();
        }
    }
}
