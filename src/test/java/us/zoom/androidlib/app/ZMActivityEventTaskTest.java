/*
 * Tests the EventTaskManager that each ZMActivity owns. Tasks posted through it wait while the
 * activity is paused and run once it resumes and the main looper idles, each receiving the
 * activity as its EventData. A later named task replaces an earlier one of the same name, while an
 * unnamed task runs as well. After destroy the manager is gone, so the nullable getter returns
 * null and the non-null one throws IllegalStateException.
 */
package us.zoom.androidlib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import androidx.annotation.NonNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;

/** The per-host event queue of the app's activities (EventTaskManager owned by ZMActivity). */
@RunWith(RobolectricTestRunner.class)
public class ZMActivityEventTaskTest {

    /**
     * Drains the main looper, from which these tests expect posted tasks to be dispatched.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tasksPostedWhilePausedRunOnTheActivityWhenItResumes() {
        ActivityController<ZMActivity> controller =
                Robolectric.buildActivity(ZMActivity.class).setup();
        ZMActivity activity = controller.get();
        // Pausing before posting leaves the manager with no active host, so posted tasks must
        // wait.
        controller.pause();

        final List<String> ran = new ArrayList<>();
        final List<EventData> targets = new ArrayList<>();
        activity.getNonNullEventTaskManagerOrThrowException().postNamedTask("show", new EventTask("show") {
            @Override
            public void run(@NonNull EventData data) {
                ran.add("first");
            }
        });
        activity.getNonNullEventTaskManagerOrThrowException().postNamedTask("show", new EventTask("show") {
            @Override
            public void run(@NonNull EventData data) {
                ran.add("second");
                targets.add(data);
            }
        });
        // An unnamed task has no name to collide with, so it queues alongside the named one.
        activity.getNonNullEventTaskManagerOrThrowException().postTask(new EventTask() {
            @Override
            public void run(@NonNull EventData data) {
                ran.add("unnamed");
            }
        });
        // Idling here proves the wait comes from the paused state and not from looper messages
        // left unprocessed.
        idle();
        assertTrue("nothing runs while the activity is paused", ran.isEmpty());

        // Resuming releases the queue, and the idle after it lets the released tasks run.
        controller.resume();
        idle();
        // The second task of a name replaced the first one in the queue.
        assertEquals(2, ran.size());
        assertTrue(ran.contains("second") && ran.contains("unnamed"));
        // The EventData handed to a task is the host activity itself.
        assertSame(activity, targets.get(0));
    }

    @Test
    public void aResumedActivityRunsAPostedTaskAtOnce() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        final List<EventData> targets = new ArrayList<>();
        activity.getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("now") {
            @Override
            public void run(@NonNull EventData data) {
                targets.add(data);
            }
        });
        // The test idles before checking, so a run posted to the looper is counted as well as an
        // immediate one.
        idle();
        assertEquals(1, targets.size());
        assertSame(activity, targets.get(0));
    }

    @Test
    public void aDestroyedActivityHasNoEventTaskManager() {
        ActivityController<ZMActivity> controller =
                Robolectric.buildActivity(ZMActivity.class).setup();
        ZMActivity activity = controller.get();
        // Destroying the activity releases its manager; both getters are checked afterwards.
        controller.pause().stop().destroy();
        assertEquals(null, activity.getEventTaskManager());
        try {
            activity.getNonNullEventTaskManagerOrThrowException();
            fail("expected IllegalStateException");
        } catch (IllegalStateException expected) {
            // the activity is gone
        }
    }
}
