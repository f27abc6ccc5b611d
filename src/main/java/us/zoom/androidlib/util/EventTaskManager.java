package us.zoom.androidlib.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Iterator;
import java.util.Vector;

import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;

/**
 * Runs EventTask actions against the attached EventData target. Tasks are queued while there is
 * no target, or while suspended unless they are processed in PiP.
 */
public final class EventTaskManager {
  private static final String TAG = "EventTaskManager";

  private EventData target;
  private Vector<QueuedTask> tasks;
  private Handler handler;
  /**
   * While true, attach() is ignored. blockTarget sets it; unblockTarget and detachAndUnblock clear
   * it.
   */
  private boolean blocked = false;

  /**
   * While this is true, tasks are queued until a target is attached, unless
   * they are processed in PiP. False by default.
   */
  private boolean suspended;

  /**
   * While true, every scheduled or posted task is dropped. Only attach() clears it.
   */
  private boolean stopped = false;

  public static class QueuedTask {
    String taskId;

    EventTask action;

    boolean inPip = false;

    QueuedTask(String taskId, EventTask action, boolean isProcessInPip) {
      this.taskId = taskId;
      this.action = action;
      this.inPip = isProcessInPip;
    }

    @NonNull
    @Override
    public String toString() {
      return "QueuedTask{" + "id='" + taskId + '\'' + ", action=" + action + ", isProcessInPip="
          + inPip + '}';
    }
  }

  public EventTaskManager() {
    // The no-argument Handler binds to the calling thread's Looper, so posted tasks run on the
    // thread that built this manager.
    handler = new Handler();
    tasks = new Vector<QueuedTask>();
  }

  /**
   * Stops the event queue, drops the queued tasks and clears the target.
   * Tasks scheduled before the next attach() are dropped.
   */
  public void stop() {
    tasks.clear();
    stopped = true;
    target = null;
  }

  public void attach(EventData target) {
    if (blocked) {
      return;
    }
    stopped = false;
    this.target = target;
    flushTasks();
  }

  public boolean hasTarget() {
    return target != null;
  }

  /*
   * Keep the tasks in the wait queue
   */
  public void detach(EventData owner) {
    target = null;
  }

  /*
   * Unblocks the manager and clears the target; queued tasks are kept
   */
  public void detachAndUnblock(EventData owner) {
    blocked = false;
    detach(owner);
  }

  /**
   * If the event manager has a target, run tasks immediately. If not, queue
   * tasks up for later processing.
   */
  private void dispatchTask(String taskId, EventTask task, boolean isProcessInPip) {
    if (stopped) {
      return;
    }
    // PiP tasks skip the suspended check. Everything else waits in the queue until a target is
    // attached.
    if (hasTarget() && (isProcessInPip || !suspended)) {
      // If there's a current owner, call them immediately
      runOnTarget(task);
    } else {
      // If not, then store the data for later
      enqueueNamedTask(taskId, task, isProcessInPip);
    }
  }

  /**
   * Takes the queued tasks out of the queue and runs them in insertion order, ignoring suspended
   * and the PiP flag. Tasks skipped by runOnTarget (for example, a Fragment that is not added) are cleared as
   * well.
   */
  private void flushTasks() {
    Vector<QueuedTask> pending = new Vector<QueuedTask>(tasks);
    tasks.clear();
    Iterator<QueuedTask> eventTaskIter = pending.iterator();
    while (eventTaskIter.hasNext()) {
      QueuedTask nextTask = eventTaskIter.next();
      runOnTarget(nextTask.action);
    }
  }

  /**
   * While suspended, tasks are queued instead of being run on the target,
   * unless they are processed in PiP.
   * 
   * @param suspend whether we should queue event tasks
   */
  public void setSuspended(boolean suspend) {
    this.suspended = suspend;
  }

  public void clearTasks() {
    tasks.clear();
  }

  public void clearTarget(EventData target) {
    this.target = null;
  }

  public void blockTarget(EventData owner) {
    target = null;
    blocked = true;
  }

  /**
   * With detachTarget true, owner is attached and the queue is flushed. Otherwise only the block
   * is lifted.
   */
  public void unblockTarget(EventData owner, boolean detachTarget) {
    blocked = false;
    if (detachTarget) {
      attach(owner);
    }
  }

  public boolean hasTasks() {
    return tasks.size() > 0;
  }

  private void runOnTarget(EventTask t) {
    // A Fragment target that is not added yet drops the task instead of running it.
    if (target instanceof Fragment && !((Fragment) target).isAdded()) {
      return;
    }

    if (target == null) {
      return;
    }

    t.run(target);
  }

  /**
   * post* variants always go through the handler, and run* variants run inline when called on the
   * main thread. Overloads without a flag default to processing in PiP.
   */
  public void postTask(EventTask t) {
    scheduleTask(null, t, true, true);
  }

  public void onTargetAttached(EventData target) {}

  public void runTask(EventTask t) {
    scheduleTask(null, t, false, true);
  }

  public void postTask(EventTask t, boolean isProcessInPip) {
    scheduleTask(null, t, true, isProcessInPip);
  }

  public void runTask(EventTask t, boolean isProcessInPip) {
    scheduleTask(null, t, false, isProcessInPip);
  }

  public void postNamedTask(String taskId, EventTask t) {
    scheduleTask(taskId, t, true, true);
  }

  public void runNamedTask(String taskId, EventTask t) {
    scheduleTask(taskId, t, false, true);
  }

  public void postNamedTask(String taskId, EventTask t, boolean isProcessInPip) {
    scheduleTask(taskId, t, true, isProcessInPip);
  }

  /**
   * Add a task to the queue, replacing any named task with a matching name
   * already in the queue.
   */
  private void enqueueNamedTask(String taskId, EventTask task, boolean isProcessInPip) {
    QueuedTask eventTask = new QueuedTask(taskId, task, isProcessInPip);

    // A null or empty id means unnamed. Unnamed tasks are appended and never replace one another.
    if (taskId == null || taskId.length() == 0) {
      // If this task doesn't have a name
      tasks.add(eventTask);
      return;
    }

    // Remove any tasks with the same ID
    removeTasksNamed(taskId);

    tasks.add(eventTask);
  }

  public void runNamedTask(String taskId, EventTask t, boolean isProcessInPip) {
    scheduleTask(taskId, t, false, isProcessInPip);
  }

  private void scheduleTask(final String taskId, final EventTask task, boolean async,
      final boolean isProcessInPip) {
    if (task == null) {
      return;
    }

    if (stopped) {
      return;
    }

    // Async calls and calls off the main thread are posted. dispatchTask checks stopped again,
    // because stop() may run before the post is handled.
    if (async || Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
      // Wrap our task so we can run on the main thread handler
      final Runnable taskRunner = new Runnable() {
        @Override
        public void run() {
          dispatchTask(taskId, task, isProcessInPip);
        }
      };

      handler.post(taskRunner);
    } else {
      dispatchTask(taskId, task, isProcessInPip);
    }
  }

  /**
   * Only the first match is removed. enqueueNamedTask removes before adding, so each id has at
   * most one queued task.
   */
  private void removeTasksNamed(String name) {
    for (int i = 0; i < tasks.size(); i++) {
      QueuedTask task = tasks.get(i);
      if (name.equals(task.taskId)) {
        tasks.remove(i);
        break;
      }
    }
  }
}
