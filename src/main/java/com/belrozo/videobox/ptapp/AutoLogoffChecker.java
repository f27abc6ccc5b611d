/*
 * Keeps one shared instance whose main-thread handler holds at most one pending idle check. Each
 * UI action records the time and re-arms the check. When the check fires, it either logs out or
 * re-arms itself for the time still left.
 */
package com.belrozo.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

/**
 * Signs the account out after the idle time its settings give: every user action on the UI
 * restarts the count; when it runs out while still signed in, the account is logged out.
 */
public class AutoLogoffChecker {
    private static final AutoLogoffChecker INSTANCE = new AutoLogoffChecker();
    /** The reason code the log-out carries: signed out for idling. */
    private static final int LOGOUT_REASON_AUTO_LOGOFF = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * elapsedRealtime is not moved by wall-clock changes, so a clock change does not alter the
     * idle time.
     */
    private long mLastActivityTime = SystemClock.elapsedRealtime();
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            checkIdle();
        }
    };

    @NonNull
    public static AutoLogoffChecker getInstance() {
        return INSTANCE;
    }

    public void onUserActivityOnUI() {
        mLastActivityTime = SystemClock.elapsedRealtime();
        // Removing the pending check first keeps at most one queued.
        mHandler.removeCallbacks(mCheck);
        long timeout = getTimeoutMillis();
        // A timeout of 0, from a missing setting or 0 minutes, schedules nothing.
        if (timeout > 0) {
            mHandler.postDelayed(mCheck, timeout);
        }
    }

    private long getTimeoutMillis() {
        PTUserSetting setting = PTApp.getInstance().getUserSetting();
        // For example, 15 minutes gives 15 × 60000 = 900000 ms; the long factor makes the product
        // a long.
        return setting == null ? 0 : setting.getAutoLogoffMinutes() * 60_000L;
    }

    private void checkIdle() {
        long timeout = getTimeoutMillis();
        PTApp app = PTApp.getInstance();
        // Setting and sign-in state are read again when the check fires. If either is off, the
        // chain ends until the next UI action.
        if (timeout <= 0 || !app.isWebSignedOn()) {
            return;
        }
        long idle = SystemClock.elapsedRealtime() - mLastActivityTime;
        // For example, a timeout of 900000 with 600000 idle re-arms the check for 300000 ms.
        if (idle >= timeout) {
            app.logout(LOGOUT_REASON_AUTO_LOGOFF, false);
        } else {
            mHandler.postDelayed(mCheck, timeout - idle);
        }
    }
}
