/*
 * Keeps a synchronized list of TaskMarker listeners with set semantics. add skips null and any
 * listener already present, while remove and clear drop entries. getAll copies the list into an
 * array, so callers iterate without holding the lock.
 */
package us.zoom.androidlib.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import us.zoom.androidlib.util.TaskMarker;

/**
 * A set of listeners kept in the order they were added; a listener is held once. getAll hands
 * back a copy, so listeners may add or remove themselves while being called.
 */
public class ListenerRegistry {
    @NonNull
    private final ArrayList<TaskMarker> mListeners = new ArrayList<>();

    public synchronized void add(@Nullable TaskMarker listener) {
        // contains compares with equals, so two equal listeners count as one.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void remove(@Nullable TaskMarker listener) {
        mListeners.remove(listener);
    }

    public synchronized void clear() {
        mListeners.clear();
    }

    @NonNull
    public synchronized TaskMarker[] getAll() {
        return mListeners.toArray(new TaskMarker[0]);
    }
}
