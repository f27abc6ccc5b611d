package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens a test's activities and closes them after it, as the system would when they finish, so no
 * screen of one test stays registered for the meeting's events of the next (the app's listeners
 * and view models are process-wide). Each test starts with a fresh stand-in meeting.
 */
public final class OpenScreens extends ExternalResource {
    /** The running test's rule, which also closes the screens AppStart opens. */
    @Nullable
    private static OpenScreens current;
    /**
     * Kept in opening order, so closing from the end shuts later screens before the ones that
     * started them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** An activity a helper opened (AppStart's launch): closed after the running test. */
    static void track(ActivityController<?> controller) {
        // With no test running there is no current rule, and the controller is then kept by
        // nothing.
        if (current != null) {
            current.opened.add(controller);
        }
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    public <T extends Activity> T open(Class<T> type, @Nullable Intent intent) {
        // setup() takes the activity from creation to a resumed, visible state before it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Starts a group call from a home screen as the app does, runs the conference service the join
     * asks for and opens the meeting screen the join starts.
     */
    public ZmFoldableConfActivity openMeeting() {
        return openMeeting(home -> PreMeetingUtils.startGroupCall(home, false, false));
    }

    /** As openMeeting, for the start or join a home screen makes (a join by number, ...). */
    public ZmFoldableConfActivity openMeeting(Consumer<ZMActivity> fromHome) {
        ZMActivity home = open(ZMActivity.class);
        fromHome.accept(home);
        // Takes the service intent the join recorded on the application; the service is created
        // and sent one start command before the meeting screen opens.
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        Robolectric.buildService(ConfService.class, service).create().startCommand(0, 1);
        ZmFoldableConfActivity screen = open(ZmFoldableConfActivity.class, shadowOf(home).getNextStartedActivity());
        // Runs the work that the service and the screen posted to the main thread, so the returned
        // screen has already handled it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Hands an opened screen a new intent, as the system does for a screen brought to the front. */
    public void deliver(Activity screen, Intent intent) {
        for (ActivityController<?> controller : opened) {
            // Matched by reference; a screen not opened here gets nothing and raises no error.
            if (controller.get() == screen) {
                controller.newIntent(intent);
            }
        }
    }

    /** Builds an opened screen anew, as the system does on a configuration change; the new screen. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                // The recreated screen stays under the same controller, so after() closes the new
                // instance.
                return (T) controller.recreate().get();
            }
        }
        throw new IllegalArgumentException("not opened here: " + screen);
    }

    /** Closes the opened screens that have finished, as the system does once they finish. */
    public void closeFinished() {
        // Walks from the end so that remove(i) does not shift entries still to be visited.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (opened.get(i).get().isFinishing()) {
                opened.remove(i).pause().stop().destroy();
            }
        }
    }

    @Override
    protected void before() {
        current = this;
        StandInMeeting.reset();
    }

    @Override
    protected void after() {
        // close() takes each screen through whatever lifecycle steps it has left, newest first.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
        current = null;
    }
}
