/*
 * Stores ActivityLifecycleHandler subscribers in a HashSet, so adding one twice keeps a single
 * entry and removing an absent one does nothing.
 */
package com.belrozo.videobox.conference.model.listeners;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.listener.ActivityLifecycleHandler;

import java.util.HashSet;

public class ConfStateListenerSet implements ConfStateListener {

    private HashSet<ActivityLifecycleHandler> listeners = new HashSet<>();


    @Override
    public void subscribe(@NonNull ActivityLifecycleHandler handler) {
        listeners.add(handler);
    }

    @Override
    public void unsubscribe(@NonNull ActivityLifecycleHandler handler) {
        listeners.remove(handler);
    }

    @NonNull
    public HashSet<ActivityLifecycleHandler> getSubscribers() {
        // This returns the live set rather than a copy, so callers must not change subscriptions
        // while iterating it.
        return listeners;
    }
}
