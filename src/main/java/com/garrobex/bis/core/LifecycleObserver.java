/*
 * Turns app lifecycle transitions into analytics events and logs activity callbacks. onAppLaunch,
 * onAppActive and onAppUsage set the shared appActive flag on the analytics singleton, then queue
 * the event name. ACTIVE also registers the screen receiver, and USAGE unregisters it.
 * dispatchEvent runs sendEvent on a single-thread executor, so events reach it in the order they
 * were queued. flush shuts that executor down and waits briefly, and the next dispatch replaces
 * it.
 */
package com.garrobex.bis.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.solmetro.gd.idl.hbfhc;
import com.solmetro.gd.kloes.ehnkx;
import com.solmetro.gd.whhmi.yfdke;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LifecycleObserver implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2{

    /** ExecutorService for asynchronous tasks. */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
	private final String tag = LifecycleObserver.class.getSimpleName();


	protected void onAppLaunch() {
        BlackberryAnalyticsCommon.getInstance().appActive = true;
        dispatchEvent("LAUNCH");
    }
	
    protected void onAppActive() {
        BlackberryAnalyticsCommon.getInstance().appActive = true;
        dispatchEvent("ACTIVE");
        BlackberryAnalyticsCommon.getInstance().registerScreenReceiver();
    }

    protected void onAppUsage(){
        BlackberryAnalyticsCommon.getInstance().appActive = false;
        dispatchEvent("USAGE");
        BlackberryAnalyticsCommon.getInstance().unregisterScreenReceiver();
    }

    /** Sends the event asynchronously on the executor. */
    protected void dispatchEvent(final String eventName) {

        // When both checks fail, the event is dropped rather than held for later.
        if (yfdke.qkduk() || yfdke.dbjc()) {
            // If executor is null or shut down then create the new one.
            if (executor == null || executor.isShutdown()) {
            	// A shut-down executor rejects new tasks, so after flush the next event gets a
            	// fresh executor. The old executor may still be draining its queue at that point.
            	executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(new Runnable(){
                public void run(){
                	// Runs on the executor thread with the event name captured when the task was
                	// queued.
                	BlackberryAnalyticsCommon.getInstance().sendEvent(eventName);
                }
            });
        }
   }
    
    /** Waits (up to two seconds) for the queued events to reach sendEvent; later events start a new executor. */
    void flush() {
        // Copying the field to a local keeps flush working on the executor it saw, even if
        // dispatchEvent swaps in a new one meanwhile.
        ExecutorService pending = executor;
        if (pending == null) {
            return;
        }
        // shutdown stops new tasks but lets queued ones run. awaitTermination then blocks for up
        // to two seconds and returns on timeout without cancelling them.
        pending.shutdown();
        try {
            pending.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers still see the interruption; the wait just
            // ends early.
            Thread.currentThread().interrupt();
        }
    }

    /*------Activity Callbacks-------*/
    
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        logActivityEvent(activity, "Activity Created.");
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        logActivityEvent(activity, "Activity Destroyed.");
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        logActivityEvent(activity, "Activity Paused.");
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        logActivityEvent(activity,"Activity Resumed.");
        // Resume is the only callback here that does more than log: the activity is passed on
        // after the log line.
        hbfhc.pqq().dbjc(activity);   
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    	logActivityEvent(activity, "Activity Started.");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    	logActivityEvent(activity, "Activity Stopped.");
    }

    @Override
    public void onLowMemory() {}

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {}

	@Override
	public void onTrimMemory(int i) {}
    
    private void logActivityEvent(Activity activity, String event) {
        // With the default locale and the simple class name, a message reads, for example,
        // "activity MainActivity: Activity Paused.".
        ehnkx.dbjc(tag, String.format(Locale.getDefault(), "activity %s: %s",  activity.getClass().getSimpleName(), event));
    }
}
