/*
 * Abstract unit of work whose subclasses implement run, which receives the host as EventData. The
 * optional name is used only by toString.
 */
package us.zoom.androidlib.data.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.data.EventData;

/**
 * A UI action queued on a host's EventTaskManager and run once the host (activity or fragment) is
 * attached. The name only identifies the task in logs; the manager keys named tasks by the name
 * the caller passes with it.
 */
public abstract class EventTask {
    @Nullable
    private final String mName;

    public EventTask() {
        this(null);
    }

    public EventTask(@Nullable String name) {
        mName = name;
    }

    public abstract void run(@NonNull EventData data);

    @NonNull
    @Override
    public String toString() {
        // An unnamed task prints as EventTask{null}.
        return "EventTask{" + mName + '}';
    }
}
