/*
 * Handles process state callbacks for user activity. Idle notifications feed the auto-logoff
 * checker. A stable move to front of a ZMActivity reports it visible to ForegroundTaskManager and
 * then shows the meeting notification on it. Plain front and background moves are ignored.
 */
package com.belrozo.videobox.common.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.ptapp.AutoLogoffChecker;

import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.lifecycle.ProcessStateListener;

/**
 * for users' activity
 */
public class UserActivityLifecycleListener implements ProcessStateListener {
    @Override
    public void onProcessIdle() {
        // Each idle callback counts as user activity on the UI for AutoLogoffChecker.
        AutoLogoffChecker.getInstance().onUserActivityOnUI();
    }

    @Override
    public void onProcessMoveToFront(@NonNull Activity activity) {
        // nothing
    }

    @Override
    public void onProcessMoveToBackground(@NonNull Activity activity) {
        // nothing
    }

    @Override
    public void onProcessMoveToFrontStable(@NonNull Activity activity) {
        if (activity instanceof ZMActivity) {
            ZMActivity zmActivity = (ZMActivity) activity;
            // The activity is marked visible before the meeting notification is shown on it.
            ForegroundTaskManager.getInstance().onActivityVisible(zmActivity);
            PreMeetingUtils.showMeetingNotification(zmActivity);
        }
    }
}
