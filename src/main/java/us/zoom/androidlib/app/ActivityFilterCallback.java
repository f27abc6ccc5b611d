/*
 * Base class for a deferred UI task. Its answers about expiry, process and activity decide whether
 * and where it runs. Every hook defaults to the most permissive or the plainest answer, and
 * subclasses override only what they need. The optional name is fixed at construction.
 */
package us.zoom.androidlib.app;

import androidx.annotation.Nullable;

/**
 * A UI task for ForegroundTaskManager: it runs once an activity it accepts is at the front. A
 * named task replaces a pending one of the same name unless multiple instances are allowed.
 */
public abstract class ActivityFilterCallback {
    @Nullable
    private final String mName;

    /**
     * Unnamed task: getName returns null.
     */
    public ActivityFilterCallback() {
        this(null);
    }

    public ActivityFilterCallback(@Nullable String name) {
        mName = name;
    }

    @Nullable
    public String getName() {
        return mName;
    }

    /** An expired task is dropped instead of run. */
    public boolean isExpired() {
        // Default: never expires.
        return false;
    }

    /** Whether the task may run (with no activity) while another process is at the front. */
    public boolean isOtherProcessSupported() {
        return false;
    }

    public boolean hasAnotherProcessAtFront() {
        // Default answer; subclasses override to report another process at the front.
        return false;
    }

    public boolean isMultipleInstancesAllowed() {
        // Default false: a newer task with the same name replaces this one.
        return false;
    }

    /** Whether the activity (or other process) of this class name may run the task. */
    public boolean isValidActivity(String activityClassName) {
        // Default accepts every activity class.
        return true;
    }

    /** Runs the task; activity is null when it runs for another process. */
    public abstract void run(@Nullable ZMActivity activity);
}
