/*
 * Keeps a process-wide set of ProcessStatusListener objects and forwards background, foreground
 * and resumed events to each of them. The single instance is created eagerly and reached through
 * getInstance. Because registrations live in a HashSet, adding the same listener twice still gives
 * one callback per event, and the call order is undefined. No locking is done around the set.
 */
package com.belrozo.videobox.common.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Iterator;

public class ProcessStatusMonitor {
    private static final String TAG = "ZmProcessStatusMonitor";
    @NonNull
    private static final ProcessStatusMonitor INSTANCE = new ProcessStatusMonitor();

    public interface ProcessStatusListener {
        void onBackground(@NonNull Activity activity);

        void onForeground(@NonNull Activity activity);

        void onResumed(@NonNull Activity activity);
    }

    @NonNull
    private HashSet<ProcessStatusListener> listeners = new HashSet<>();

    @NonNull
    public static ProcessStatusMonitor getInstance() {
        return INSTANCE;
    }

    private ProcessStatusMonitor() {
    }

    public void addListener(@NonNull ProcessStatusListener processStatusListener) {
        this.listeners.add(processStatusListener);
    }

    public void notifyResumed(@NonNull Activity activity) {
        // A listener must not add or remove listeners during a notify call, or the HashSet
        // iterator throws ConcurrentModificationException.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ProcessStatusListener) it.next()).onResumed(activity);
        }
    }

    /**
     * Empties the set. An already empty set is left as is.
     */
    public void clearListeners() {
        HashSet<ProcessStatusListener> hashSet = this.listeners;
        if (hashSet != null && hashSet.size() > 0) {
            this.listeners.clear();
        }
    }

    public void removeListener(@NonNull ProcessStatusListener processStatusListener) {
        this.listeners.remove(processStatusListener);
    }

    public void notifyBackground(@NonNull Activity activity) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ProcessStatusListener) it.next()).onBackground(activity);
        }
    }

    public void notifyForeground(@NonNull Activity activity) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ProcessStatusListener) it.next()).onForeground(activity);
        }
    }
}
