/*
 * Maps container lifecycle callbacks onto the LifecycleObserver hooks it inherits.
 */
package com.garrobex.bis.core;

/**
 * The lifecycle observer the analytics engine reports the container's lifecycle to: launch and
 * activity become LAUNCH and ACTIVE events, going out of use a USAGE event.
 */
public class orlrx extends LifecycleObserver implements Platform.LifecycleListener {

    @Override
    public void onLaunch() {
        onAppLaunch();
    }

    @Override
    public void onActive() {
        onAppActive();
    }

    @Override
    public void onUsage() {
        onAppUsage();
    }

    @Override
    public void onFinish() {
        // Finishing reuses the usage hook, so it is reported the same way as going out of use.
        onAppUsage();
    }

    @Override
    public void onResume() {
        // Resuming only sets appActive on the shared BlackberryAnalyticsCommon instance; no hook
        // is called.
        BlackberryAnalyticsCommon.getInstance().appActive = true;
    }
}
