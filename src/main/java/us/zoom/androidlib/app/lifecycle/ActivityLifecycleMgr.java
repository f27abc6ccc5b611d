/*
 * A process-wide singleton that forwards each activity lifecycle callback to an inner
 * ActivityTracker. The tracker keeps a stack of created activities, the last resumed activity, a
 * set of visible activities and a count of started ones. From these it reports process front and
 * background when the started count crosses between 0 and 1. Through handler-posted runnables it
 * also reports when the UI is stably in front or has gone to background. Process events go to a
 * single ProcessStateListener and UI events to a set of ActivityStateListeners. The finish methods
 * walk the tracker's stack to close activities in bulk.
 */
package us.zoom.androidlib.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class ActivityLifecycleMgr
        implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ZmActivityLifecycleMgr";
    private static ActivityLifecycleMgr sInstance;
    @NonNull
    private ActivityTracker mActivityTracker = new ActivityTracker();
    /**
     * A HashSet, so adding the same listener twice registers it once.
     */
    private HashSet<ActivityStateListener> mActivityListeners = new HashSet<>();
    @Nullable
    private ProcessStateListener mProcessListener;

    private ActivityLifecycleMgr() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    @NonNull
    public static ActivityLifecycleMgr getInstance() {
        if (sInstance == null) {
            synchronized (ActivityLifecycleMgr.class) {
                if (sInstance == null) {
                    sInstance = new ActivityLifecycleMgr();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs only from the delayed background runnable, once no visible activity is left. Null
     * entries are skipped with a warning.
     */
    private void notifyMoveToBackground() {
        Iterator<ActivityStateListener> it = this.mActivityListeners.iterator();
        while (it.hasNext()) {
            ActivityStateListener listener = it.next();
            if (listener == null) {
                WrongThreadReporter.logWarning("notifyMoveToBackground");
            } else {
                listener.onMoveToBackground();
            }
        }
    }

    /**
     * Unlike the other process notifiers, this one logs nothing when no process listener is set.
     */
    public void notifyProcessIdle() {
        ProcessStateListener processStateListener = this.mProcessListener;
        if (processStateListener != null) {
            processStateListener.onProcessIdle();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        this.mActivityTracker.onActivityCreated(activity, bundle);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(@NonNull Activity activity) {
        this.mActivityTracker.onActivityDestroyed(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(@NonNull Activity activity) {
        this.mActivityTracker.onActivityPaused(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(@NonNull Activity activity) {
        this.mActivityTracker.onActivityResumed(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        this.mActivityTracker.onActivitySaveInstanceState(activity, bundle);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(@NonNull Activity activity) {
        this.mActivityTracker.onActivityStarted(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(@NonNull Activity activity) {
        this.mActivityTracker.onActivityStopped(activity);
    }

    public void removeListener(@NonNull ActivityStateListener activityStateListener) {
        this.mActivityListeners.remove(activityStateListener);
    }

    /**
     * The UI listeners are notified after the process listener, and they are notified even when no
     * process listener is set.
     */
    private void notifyMoveToFrontInStable(@NonNull Activity activity) {
        ProcessStateListener processStateListener = this.mProcessListener;
        if (processStateListener != null) {
            processStateListener.onProcessMoveToFrontStable(activity);
        } else {
            WrongThreadReporter.logWarning("notifyMoveToFrontInStable");
        }
        notifyUIMoveToForegroundInStable(activity);
    }

    public boolean isAnyActivityStarted() {
        return this.mActivityTracker.isAnyActivityStarted();
    }

    /**
     * Holds all tracking state. It is reached only through the outer singleton, which forwards
     * every callback to it.
     */
    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * The last activity resumed, or started in multi-window mode. It is cleared only when that
         * activity is destroyed, so it may point to a paused or stopped activity.
         */
        private Activity mCurrentActivity;
        @NonNull
        private LinkedList<Activity> mActivityStack = new LinkedList<>();
        /**
         * Set on the first create and never reset in this class.
         */
        private boolean mHasCreatedActivity = false;
        @NonNull
        private HashSet<Activity> mVisibleActivities = new HashSet<>();
        /**
         * Goes up on each start and down on each stop. During a switch from A to B, B starts
         * before A stops, so the count goes 1 → 2 → 1 and never reaches 0.
         */
        private volatile int mStartedCount = 0;
        @NonNull
        private Handler mHandler = new Handler();
        @NonNull
        private Runnable mNotifyFrontRunnable = new Runnable() {
            public void run() {
                Activity visibleActivity = ActivityTracker.this.getVisibleActivity();
                if (visibleActivity != null) {
                    ActivityLifecycleMgr.getInstance().notifyMoveToFrontInStable(visibleActivity);
                }
            }
        };
        @NonNull
        private Runnable mNotifyBackgroundRunnable = new Runnable() {
            public void run() {
                if (ActivityTracker.this.getVisibleActivity() == null) {
                    ActivityLifecycleMgr.getInstance().notifyMoveToBackground();
                }
            }
        };

        // Waits briefly so that switching between activities is not reported as going to background
        private void postNotifyBackgroundCheck() {
            // Removing the runnable before posting restarts the 500 ms wait, so a burst of pauses
            // leads to a single check.
            this.mHandler.removeCallbacks(this.mNotifyBackgroundRunnable);
            this.mHandler.postDelayed(this.mNotifyBackgroundRunnable, 500);
        }

        private void postNotifyFront() {
            // Several resumes before the post runs collapse into one front notification.
            this.mHandler.removeCallbacks(this.mNotifyFrontRunnable);
            this.mHandler.post(this.mNotifyFrontRunnable);
        }

        @Nullable
        protected Activity getVisibleActivity() {
            // Iteration order of a HashSet is unspecified. With several visible activities, such
            // as in multi-window mode, which one is returned is arbitrary. Finishing or destroyed
            // entries are skipped.
            if (this.mVisibleActivities.isEmpty()) {
                return null;
            }
            Iterator<Activity> it = this.mVisibleActivities.iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
            return null;
        }

        @Nullable
        protected ZMActivity getVisibleZMActivity() {
            if (this.mVisibleActivities.isEmpty()) {
                return null;
            }
            Iterator<Activity> it = this.mVisibleActivities.iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                if ((activity instanceof ZMActivity) && !activity.isFinishing() && !activity.isDestroyed()) {
                    return (ZMActivity) activity;
                }
            }
            return null;
        }

        public int getStartedCount() {
            return this.mStartedCount;
        }

        @Nullable
        protected Activity getCurrentActivity() {
            return this.mCurrentActivity;
        }

        @Nullable
        protected ZMActivity getCurrentZMActivity() {
            Activity activity = this.mCurrentActivity;
            if (activity instanceof ZMActivity) {
                return (ZMActivity) activity;
            }
            return null;
        }

        /**
         * Returns the live list itself, so later lifecycle callbacks change what a caller holding
         * it sees.
         */
        @NonNull
        protected LinkedList<Activity> getActivityStack() {
            return this.mActivityStack;
        }

        protected boolean hasCreatedActivity() {
            return this.mHasCreatedActivity;
        }

        protected boolean hasVisibleActivity() {
            return getVisibleActivity() != null;
        }

        protected boolean isAnyActivityStarted() {
            return this.mStartedCount > 0;
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            this.mHasCreatedActivity = true;
            this.mActivityStack.push(activity);
        }

        /**
         * Removes the activity from every structure, so destroyed activities are not kept in the
         * stack.
         */
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityDestroyed(@NonNull Activity activity) {
            if (this.mCurrentActivity == activity) {
                this.mCurrentActivity = null;
            }
            this.mVisibleActivities.remove(activity);
            this.mActivityStack.remove(activity);
        }

        /**
         * In multi-window mode a paused activity stays visible. It is removed on stop instead,
         * which then schedules the background check.
         */
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPaused(@NonNull Activity activity) {
            if (isActivityInMultiWindow(activity)) {
                return;
            }
            this.mVisibleActivities.remove(activity);
            postNotifyBackgroundCheck();
        }

        /**
         * Becomes current even in multi-window mode. In that mode onActivityStarted has already
         * added the activity to the visible set and posted the front check.
         */
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityResumed(@NonNull Activity activity) {
            this.mCurrentActivity = activity;
            if (isActivityInMultiWindow(activity)) {
                return;
            }
            this.mVisibleActivities.add(activity);
            postNotifyFront();
        }

        /**
         * An activity whose state is being saved is treated as no longer visible.
         */
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            this.mVisibleActivities.remove(activity);
        }

        /**
         * In the default path, only the start that moves the count from 0 to 1 reports process
         * front. In the GoodSdkUtils path, every start of a ZMActivity whose isConfActivity() is
         * true reports front, and multi-window starts post no front check.
         */
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStarted(@NonNull Activity activity) {
            this.mStartedCount++;
            if (GoodSdkUtils.isUsedGoodSdk()) {
                if (this.mStartedCount > 0 && (activity instanceof ZMActivity) && ((ZMActivity) activity).isConfActivity()) {
                    ActivityLifecycleMgr.getInstance().notifyProcessMoveToFront(activity);
                }
                if (isActivityInMultiWindow(activity)) {
                    this.mCurrentActivity = activity;
                    this.mVisibleActivities.add(activity);
                }
                return;
            }
            if (this.mStartedCount == 1) {
                ActivityLifecycleMgr.getInstance().notifyProcessMoveToFront(activity);
            }
            if (isActivityInMultiWindow(activity)) {
                this.mCurrentActivity = activity;
                this.mVisibleActivities.add(activity);
                postNotifyFront();
            }
        }

        /**
         * In the default path, only the stop that brings the count to 0 reports process
         * background. In the GoodSdkUtils path, a stop reports background unless
         * ZMActivity.isConfUI() is true and other activities are still started.
         */
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStopped(@NonNull Activity activity) {
            this.mStartedCount--;
            if (GoodSdkUtils.isUsedGoodSdk()) {
                if (!ZMActivity.isConfUI() || this.mStartedCount == 0) {
                    ActivityLifecycleMgr.getInstance().notifyProcessMoveToBackground(activity);
                }
                this.mVisibleActivities.remove(activity);
                return;
            }
            if (this.mStartedCount == 0) {
                ActivityLifecycleMgr.getInstance().notifyProcessMoveToBackground(activity);
            }
            this.mVisibleActivities.remove(activity);
            // Multi-window pauses skip the background check, so it is scheduled here instead.
            if (isActivityInMultiWindow(activity)) {
                postNotifyBackgroundCheck();
            }
        }

        private boolean isActivityInMultiWindow(@NonNull Activity activity) {
            // Activity.isInMultiWindowMode exists only from Android N (API 24), so the version
            // check runs first.
            return ZmOsUtils.isAtLeastN() && activity.isInMultiWindowMode();
        }
    }

    public void addListener(@NonNull ActivityStateListener activityStateListener) {
        this.mActivityListeners.add(activityStateListener);
    }

    private void notifyProcessMoveToFront(@NonNull Activity activity) {
        ProcessStateListener processStateListener = this.mProcessListener;
        if (processStateListener != null) {
            processStateListener.onProcessMoveToFront(activity);
        } else {
            WrongThreadReporter.logWarning("onProcessMoveToFront");
        }
    }

    private void notifyUIMoveToForegroundInStable(@NonNull Activity activity) {
        Iterator<ActivityStateListener> it = this.mActivityListeners.iterator();
        while (it.hasNext()) {
            ActivityStateListener listener = it.next();
            if (listener == null) {
                WrongThreadReporter.logWarning("onUIMoveToForegroundInStable");
            } else {
                listener.onUIMoveToForeground(activity);
            }
        }
    }

    /**
     * Returns the started count, not the number of activities in the stack.
     */
    public int getActivityCount() {
        return this.mActivityTracker.getStartedCount();
    }

    /**
     * Returns the last resumed activity, which may already be paused or stopped. It is null only
     * after that activity is destroyed.
     */
    @Nullable
    public Activity getTopActivity() {
        return this.mActivityTracker.getCurrentActivity();
    }

    private void notifyProcessMoveToBackground(@NonNull Activity activity) {
        ProcessStateListener processStateListener = this.mProcessListener;
        if (processStateListener != null) {
            processStateListener.onProcessMoveToBackground(activity);
        } else {
            WrongThreadReporter.logWarning("onProcessMoveToBackground");
        }
    }

    public void setProcessListener(@Nullable ProcessStateListener processStateListener) {
        this.mProcessListener = processStateListener;
    }

    /**
     * Walks the stack from the newest activity and finishes every one not already finishing or
     * destroyed. With keepCurrent set, the current activity is spared. finish() does not remove
     * the activity from the stack right away; removal happens later in onActivityDestroyed.
     */
    public void finishActivities(boolean keepCurrent) {
        Iterator<Activity> it = this.mActivityTracker.getActivityStack().iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && (!keepCurrent || activity != this.mActivityTracker.getCurrentActivity())) {
                activity.finish();
            }
        }
    }

    /**
     * Matches by fully qualified class name, so a subclass of a kept class is still finished.
     */
    public void finishActivitiesExcept(@NonNull HashSet<String> keptClassNames) {
        Iterator<Activity> it = this.mActivityTracker.getActivityStack().iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && !keptClassNames.contains(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    /**
     * Because the walk starts at the newest activity, everything older than the first stop-class
     * activity is left alone. Example: for a stack of C, B, A, with B in the stop set, C is
     * finished unless it is kept, while B and A are untouched.
     */
    public void finishActivitiesExceptWhitelist(@NonNull HashSet<String> keptClassNames, @NonNull HashSet<String> stopClassNames) {
        Iterator<Activity> it = this.mActivityTracker.getActivityStack().iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity != null) {
                // Stop at the first activity whose class is in the stop set
                if (stopClassNames.contains(activity.getClass().getName())) {
                    return;
                }
                if (!activity.isFinishing() && !activity.isDestroyed() && !keptClassNames.contains(activity.getClass().getName())) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Requires an exact fully qualified name. With several instances, the newest one is returned.
     */
    @Nullable
    public Activity getActivityByClassName(String className) {
        Iterator<Activity> it = this.mActivityTracker.getActivityStack().iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().getName().equals(className)) {
                return activity;
            }
        }
        return null;
    }
}
