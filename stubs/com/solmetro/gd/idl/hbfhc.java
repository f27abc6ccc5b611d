// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics settings screen and the reporting tasks: pqq() is the one
// object; wpejt() opens the settings, dbjc(activity) notes the resumed activity, glwwi() starts a
// report, uxw() says a WAN-IP task may run, kwm() says a threat reset may run.
package com.solmetro.gd.idl;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class hbfhc {

    private static final hbfhc instance = new hbfhc();

    private WeakReference<Activity> resumed = new WeakReference<>(null);
    private int reportsStarted;
    private boolean settingsShown;
    private boolean taskRunning;

    public static hbfhc pqq() {
        return instance;
    }

    public synchronized void wpejt() {
        settingsShown = true;
    }

    public synchronized void dbjc(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    public synchronized void glwwi() {
        reportsStarted++;
    }

    /** A WAN-IP task may run when none is running. */
    public synchronized boolean uxw() {
        return !taskRunning;
    }

    /** A threat reset may run when no task is running. */
    public synchronized boolean kwm() {
        return !taskRunning;
    }

    public synchronized int getReportsStarted() {
        return reportsStarted;
    }

    public synchronized boolean isSettingsShown() {
        return settingsShown;
    }

    public synchronized Activity getResumedActivity() {
        return resumed.get();
    }
}
