/*
 * Covers the singleton ForegroundTaskManager, which holds named ActivityFilterCallback tasks until
 * an activity they accept is active at the front. Recording keeps every activity a task ran on and
 * can refuse one activity class by name. The tests pause an activity, submit tasks, then resume it
 * and call onActivityVisible by hand. They show that a task runs once and is dropped, that a later
 * task of the same name replaces the pending one, and that a refused task stays pending. When an
 * accepted activity is already active, the task runs on the next main-looper pass.
 */
package us.zoom.androidlib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.annotation.Nullable;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Deferred UI tasks that wait for an accepted activity at the front. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTaskManagerTest {

    /**
     * Test task that records each activity it runs on; the refused class name, if any, makes
     * isValidActivity reject that one activity.
     */
    private static class Recording extends ActivityFilterCallback {
        final List<ZMActivity> ranOn = new ArrayList<>();
        final String refused;

        Recording(String name, @Nullable String refusedActivity) {
            super(name);
            refused = refusedActivity;
        }

        @Override
        public boolean isValidActivity(String activityClassName) {
            // A null refusal never equals a class name, so such a task accepts every activity.
            return !activityClassName.equals(refused);
        }

        @Override
        public void run(@Nullable ZMActivity activity) {
            ranOn.add(activity);
        }
    }

    private static void idle() {
        // Runs the main looper's queued messages; the third test shows that a submitted task runs
        // from there and not inside submit itself.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTaskWaitsForAnActiveFrontActivityAndRunsOnItOnce() {
        ActivityController<ZMActivity> controller =
                Robolectric.buildActivity(ZMActivity.class).setup();
        ZMActivity activity = controller.get();
        // Pausing first leaves no active front activity, so the task submitted next has to wait.
        controller.pause();
        ForegroundTaskManager manager = ForegroundTaskManager.getInstance();

        Recording task = new Recording("prompt", null);
        manager.submit(task);
        idle();
        // Idling alone does not run the task while the only activity is paused; it stays pending
        // under its name.
        assertTrue(task.ranOn.isEmpty());
        assertTrue(manager.hasTask("prompt"));

        controller.resume();
        // onActivityVisible runs the pending task synchronously on the given activity, as the
        // assertions right after it show.
        manager.onActivityVisible(activity);
        assertEquals(1, task.ranOn.size());
        assertSame(activity, task.ranOn.get(0));
        // A task runs once and is then removed, so hasTask turns false.
        assertFalse(manager.hasTask("prompt"));
    }

    @Test
    public void aTaskOfTheSameNameReplacesThePendingOneAndRefusedActivitiesDoNotRunIt() {
        ActivityController<ZMActivity> controller =
                Robolectric.buildActivity(ZMActivity.class).setup();
        ZMActivity activity = controller.get();
        controller.pause();
        ForegroundTaskManager manager = ForegroundTaskManager.getInstance();

        Recording first = new Recording("alert", null);
        // The second task refuses ZMActivity itself, the only activity this test has.
        Recording second = new Recording("alert", ZMActivity.class.getName());
        manager.submit(first);
        // It has the same name as the first, so it replaces the pending first task instead of
        // queueing behind it.
        manager.submit(second);

        controller.resume();
        manager.onActivityVisible(activity);
        assertTrue("replaced by the second", first.ranOn.isEmpty());
        assertTrue("the launcher is refused", second.ranOn.isEmpty());
        // A refused task is not dropped; it stays pending for a later accepted activity.
        assertTrue(manager.hasTask("alert"));
        // removeTask clears the pending task that is passed in, so the wait ends without the task
        // ever running.
        manager.removeTask(second);
        assertFalse(manager.hasTask("alert"));
    }

    @Test
    public void aTaskSubmittedWhileAnAcceptedActivityIsActiveRunsOnTheNextLoop() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        Recording task = new Recording("now", null);
        ForegroundTaskManager.getInstance().submit(task);
        // Even with an accepted activity already resumed, submit does not run the task inline; the
        // run arrives through the main looper.
        assertTrue(task.ranOn.isEmpty());
        idle();
        assertEquals(1, task.ranOn.size());
        assertSame(activity, task.ranOn.get(0));
    }
}
