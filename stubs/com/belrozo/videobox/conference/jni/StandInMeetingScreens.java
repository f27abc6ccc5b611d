// Stands in for the native meeting engine's knowledge of the meeting process's UI: the engine
// reports to the meeting screen once it is up. The stand-in follows the app's activities for the
// meeting screens (ConfActivity2): which ones are up, and when one starts.
package com.belrozo.videobox.conference.jni;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.ConfActivity2;

import java.util.HashSet;
import java.util.Set;

final class StandInMeetingScreens implements Application.ActivityLifecycleCallbacks {
    @Nullable
    private static Application sWatched;
    /** The meeting screens created and not yet destroyed. */
    private static final Set<Activity> sScreens = new HashSet<>();

    private StandInMeetingScreens() {
    }

    /** Follows the app's activities, once per app start. */
    static void watch(@Nullable Application app) {
        if (app == null || app == sWatched) {
            return;
        }
        sWatched = app;
        sScreens.clear();
        app.registerActivityLifecycleCallbacks(new StandInMeetingScreens());
    }

    /** Whether a meeting screen is up. */
    static boolean isAnyUp() {
        return !sScreens.isEmpty();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof ConfActivity2) {
            sScreens.add(activity);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity instanceof ConfActivity2) {
            StandInMeeting.get().onMeetingScreenStarted();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        sScreens.remove(activity);
    }
}
