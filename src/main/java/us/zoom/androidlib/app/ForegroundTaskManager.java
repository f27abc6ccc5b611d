/*
 * Process-wide singleton queue of ActivityFilterCallback tasks, each waiting for an activity it
 * accepts. submit runs a task when a suitable target is already in front and otherwise queues it.
 * onActivityVisible and onActivityNameResumed later drain the queue: matching tasks run, expired
 * ones are dropped, and the rest are re-queued in their original order.
 */
package us.zoom.androidlib.app;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;

public class ForegroundTaskManager {
    private static final String TAG = "ForegroundTaskManager";
    private static ForegroundTaskManager instance = null;
    @NonNull
    private ArrayList<ActivityFilterCallback> pendingTasks = new ArrayList<>();
    @NonNull
    private Handler handler = new Handler();

    private ForegroundTaskManager() {
    }

    /**
     * Drains the whole queue. Tasks that accept another process and this activity name run with a
     * null activity, and the rest go back in order.
     */
    private void runProcessTasksFor(@Nullable String otherProcessName) {
        if (otherProcessName != null) {
            ArrayList<ActivityFilterCallback> remainTasks = new ArrayList<>();

            while(!this.pendingTasks.isEmpty()) {
                ActivityFilterCallback task = this.pendingTasks.remove(0);
                if (!task.isExpired()) {
                    if (task.isOtherProcessSupported() && task.isValidActivity(otherProcessName)) {
                        this.runTask(task, null);
                    } else {
                        remainTasks.add(task);
                    }
                }
            }

            this.pendingTasks.addAll(remainTasks);
        }
    }

    public void submit(@Nullable final ActivityFilterCallback task) {
        if (task != null) {
            final ZMActivity current = ZMActivity.getFrontActivity();
            // Example: the front activity is finishing and the task does not support other
            // processes, so the task is queued rather than run.
            if ((current == null || !current.isActive() || current.isFinishing() || !task.isValidActivity(current.getClass().getName())) && (!task.isOtherProcessSupported() || !task.hasAnotherProcessAtFront())) {
                // Unless multiple instances are allowed, an already queued task with the same name
                // is replaced.
                if (!task.isMultipleInstancesAllowed()) {
                    this.replaceTask(task);
                } else {
                    this.pendingTasks.add(task);
                }
            } else if (task.isOtherProcessSupported() && task.hasAnotherProcessAtFront()) {
                this.runTask(task, null);
            } else {
                // The front activity accepts the task, but the task runs one handler turn later.
                // It runs only if the same activity is still in front, active and not finishing;
                // otherwise it is queued.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZMActivity frontActivity = ZMActivity.getFrontActivity();
                        if (current == frontActivity && current != null && current.isActive() && !current.isFinishing()) {
                            if (task.isExpired()) {
                                return;
                            }

                            ForegroundTaskManager.this.runTask(task, current);
                        } else {
                            ForegroundTaskManager.this.pendingTasks.add(task);
                        }

                    }
                });
            }
        }
    }

    @NonNull
    public static synchronized ForegroundTaskManager getInstance() {
        if (instance == null) {
            instance = new ForegroundTaskManager();
        }

        return instance;
    }

    /**
     * True if any queued non-null task has exactly this name.
     */
    public boolean hasTask(@NonNull String name) {
        Iterator<ActivityFilterCallback> iterator = this.pendingTasks.iterator();

        ActivityFilterCallback task;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            task = iterator.next();
        } while(task == null || !name.equals(task.getName()));

        return true;
    }

    public void removeTask(ActivityFilterCallback task) {
        this.pendingTasks.remove(task);
    }

    /**
     * Only the first task with the same name is removed, and the loop breaks at once, so the
     * iterator is not advanced after the list has changed. A task with a null name never matches
     * and is simply appended.
     */
    private void replaceTask(ActivityFilterCallback task) {
        if (task != null) {
            Iterator<ActivityFilterCallback> iterator = this.pendingTasks.iterator();

            while(iterator.hasNext()) {
                ActivityFilterCallback pendingTask = iterator.next();
                if (pendingTask != null && pendingTask.getName() != null && pendingTask.getName().equals(task.getName())) {
                    this.pendingTasks.remove(pendingTask);
                    break;
                }
            }

            this.pendingTasks.add(task);
        }
    }

    public void onActivityVisible(ZMActivity activity) {
        if (!this.pendingTasks.isEmpty()) {
            this.runTasksForActivity(activity);
        }
    }

    public void onActivityNameResumed(String activityName) {
        if (!this.pendingTasks.isEmpty() && activityName != null) {
            this.runProcessTasksFor(activityName);
        }

    }

    private void runTask(ActivityFilterCallback task, final ZMActivity activity) {
        task.run(activity);
    }

    /**
     * Same draining as runProcessTasksFor, but it matches on the activity's class name and passes
     * that activity to each task it runs.
     */
    private void runTasksForActivity(ZMActivity activity) {
        if (activity != null) {
            ArrayList<ActivityFilterCallback> remainTasks = new ArrayList<>();

            while(!this.pendingTasks.isEmpty()) {
                ActivityFilterCallback task = this.pendingTasks.remove(0);
                if (!task.isExpired()) {
                    if (!task.isValidActivity(activity.getClass().getName())) {
                        remainTasks.add(task);
                    } else {
                        this.runTask(task, activity);
                    }
                }
            }

            this.pendingTasks.addAll(remainTasks);
        }
    }
}
