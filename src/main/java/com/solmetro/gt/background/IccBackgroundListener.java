/*
 * Singleton that counts activities between onActivityStarted and onActivityStopped. All access to
 * the counter is synchronized on the instance, so isInForeground reads a consistent count from any
 * thread.
 */
package com.solmetro.gt.background;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Tells whether one of the app's activities is started (the app is in the foreground). */
public final class IccBackgroundListener implements Application.ActivityLifecycleCallbacks {
    private static final IccBackgroundListener instance = new IccBackgroundListener();

    private int startedActivities;

    private IccBackgroundListener() {
    }

    public static IccBackgroundListener getInstance() {
        return instance;
    }

    /** Follows the app's activities from now on (none is started yet). */
    public synchronized void register(Application application) {
        // Assumes no activity is started yet: an activity already started is never counted, and
        // its stop is absorbed by the floor at zero.
        startedActivities = 0;
        // Unregistering first keeps a repeated register from adding the callbacks twice, which
        // would double every count.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized boolean isInForeground() {
        return startedActivities > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    /**
     * The remaining lifecycle events do not affect the count.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
