/*
 * The first test queues a task while no screen is open and checks that idling alone does not run
 * it. It then starts the app through AppStart.launch and expects exactly one run, on the
 * authorization gate. The second test sets a ProcessStateListener and takes one activity through
 * setup, pause and stop, finish and destroy. At each step it checks the lifecycle manager's count,
 * top activity and lookup by class name. Both tests use process-wide singletons, so the listener
 * is cleared in a finally block.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.solmetro.gd.GDAndroid;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ActivityFilterCallback;
import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.lifecycle.ActivityLifecycleMgr;
import us.zoom.androidlib.app.lifecycle.ProcessStateListener;

/**
 * From the app's start: the Application tracks its activities, and a UI task queued before any
 * screen was up runs on the first one that comes steadily to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class AppForegroundTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** Screens left open by other tests of this JVM must not take the front. */
    @Before
    public void finishLeftoverScreens() {
        ActivityLifecycleMgr.getInstance().finishActivities(false);
    }

    @Test
    public void aTaskQueuedBeforeTheFirstScreenRunsOnTheLauncher() {
        // a fresh start: the container is locked until the launcher's gate is authorized
        GDAndroid.getInstance().lock();
        final List<ZMActivity> ranOn = new ArrayList<>();
        // run receives the activity the task ran on, and it is recorded for the assertions.
        ForegroundTaskManager.getInstance().submit(new ActivityFilterCallback("first-screen") {
            @Override
            public void run(@Nullable ZMActivity activity) {
                ranOn.add(activity);
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The task has not run with no screen up, so it waits for an activity, not just for the
        // looper.
        assertTrue(ranOn.isEmpty());

        // launch builds and idles each screen it follows, which gives the queued task its chance
        // to run.
        AppStart.launch();
        // Exactly one run, although launch may open further screens, so the task runs once and is
        // not run again.
        assertEquals(1, ranOn.size());
        // the manifest's launcher, the authorization gate, is the first screen in front
        assertTrue(ranOn.get(0) instanceof GoodAuthActivity);
    }

    @Test
    public void theApplicationTracksItsActivities() {
        final List<String> stable = new ArrayList<>();
        ActivityLifecycleMgr mgr = ActivityLifecycleMgr.getInstance();
        mgr.setProcessListener(new ProcessStateListener() {
            @Override
            public void onProcessIdle() {
            }

            @Override
            public void onProcessMoveToBackground(Activity activity) {
            }

            @Override
            public void onProcessMoveToFront(Activity activity) {
            }

            @Override
            public void onProcessMoveToFrontStable(Activity activity) {
                stable.add(activity.getClass().getSimpleName());
            }
        });
        try {
            // Counting from the current value keeps the test apart from activities other tests
            // left started.
            int startedBefore = mgr.getActivityCount();
            ActivityController<ZMActivity> controller =
                    Robolectric.buildActivity(ZMActivity.class).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ZMActivity launcher = controller.get();
            assertEquals(startedBefore + 1, mgr.getActivityCount());
            assertTrue(mgr.isAnyActivityStarted());
            assertSame(launcher, mgr.getTopActivity());
            assertSame(launcher, mgr.getActivityByClassName(ZMActivity.class.getName()));
            // Exactly one stable-front report is expected, and it names this activity.
            assertEquals("[ZMActivity]", stable.toString());

            controller.pause().stop();
            // Stopping takes the activity out of the started count even before it is finished.
            assertEquals(startedBefore, mgr.getActivityCount());
            // An empty set of exceptions finishes every tracked activity, this one included.
            mgr.finishActivitiesExcept(new HashSet<String>());
            assertTrue(launcher.isFinishing());
            controller.destroy();
            // A class name with no live activity gives null.
            assertNull(mgr.getActivityByClassName(ZMActivity.class.getName() + "X"));
        } finally {
            // The manager is a singleton, so the listener is removed to keep later tests from
            // reporting to it.
            mgr.setProcessListener(null);
        }
    }
}
