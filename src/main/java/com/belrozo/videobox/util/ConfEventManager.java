/*
 * Keeps one process-wide list of listeners and sends each meeting event to all of them, in the
 * order they were added. Callers register with addListener and get called back through the
 * interface's empty default methods. The singleton keeps every listener it holds until
 * removeListener is called, so a view must remove itself when it goes away.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the meeting's views about process-wide meeting events: the meeting's resources are about to
 * be cleaned up, and the device's GPU facts have come in (they decide what video effects can run).
 */
public class ConfEventManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ConfEventManager INSTANCE = new ConfEventManager();

    /** Each listener overrides the events it needs. */
    public interface ConfCleanUpListener {
        default void beforeConfCleanedUp() {
        }

        default void onGPUInfoObtained() {
        }
    }

    private final List<ConfCleanUpListener> mListeners = new ArrayList<>();

    @NonNull
    public static ConfEventManager getInstance() {
        return INSTANCE;
    }

    public void addListener(@NonNull ConfCleanUpListener listener) {
        // A second add of the same listener is ignored, so no listener is called twice for one
        // event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(@NonNull ConfCleanUpListener listener) {
        mListeners.remove(listener);
    }

    public void notifyBeforeConfCleanedUp() {
        // Iterates over a copy, so a listener may add or remove listeners, itself included, from
        // its callback without a ConcurrentModificationException. Such changes take effect from
        // the next event.
        for (ConfCleanUpListener listener : new ArrayList<>(mListeners)) {
            listener.beforeConfCleanedUp();
        }
    }

    public void notifyGPUInfoObtained() {
        for (ConfCleanUpListener listener : new ArrayList<>(mListeners)) {
            listener.onGPUInfoObtained();
        }
    }
}
