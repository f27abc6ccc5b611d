/*
 * Exercises the lifecycle that ZmAbsRenderView gives its subclasses, through VideoView, a minimal
 * subclass that counts the callbacks it gets. A view is initialised with a renderer type. Its
 * surface is brought up by calling its VideoRenderer's surface callbacks directly and draining the
 * main looper, and ConfEventManager's before-cleanup notice is expected to release it. The
 * counters let each test check how often each callback ran and with what width.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.util.ConfEventManager;
import com.belrozo.videobox.view.video.VideoRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A render view's life: init, its surface coming up, running, and release at the meeting's cleanup. */
@RunWith(RobolectricTestRunner.class)
public class RenderViewTest {
    /**
     * firstWidth keeps the width from the first-available callback, releases counts onRelease
     * calls, and ran counts tasks run through runWhenRendererReady.
     */
    static class VideoView extends ZmAbsRenderView {
        int firstWidth;
        int releases;
        int ran;

        VideoView(@NonNull Context context) {
            super(context);
        }

        /** What the GL thread reports when the view's surface exists and has its size. */
        void surfaceUp(int width, int height) {
            // The GL objects are passed as null. Idling the main looper afterwards lets any work
            // the renderer posted there run before the caller asserts.
            mVideoRenderer.onSurfaceCreated(null, null);
            mVideoRenderer.onSurfaceChanged(null, width, height);
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Override
        public void onGLSurfaceFirstAvaliable(int width, int height) {
            firstWidth = width;
            // Queues a counter increment; both tests expect it to have run by the time surfaceUp
            // returns.
            runWhenRendererReady(() -> ran++);
        }

        @Override
        public void onGLSurfaceSizeChanged(int width, int height) {
        }

        @Override
        public void onRelease() {
            releases++;
        }

        @Override
        public void onStopRunning(boolean doAsync) {
        }
    }

    @Test
    public void viewRunsOnceItsSurfaceIsUpAndTheMeetingsCleanupReleasesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView view = new VideoView(activity);
        activity.setContentView(view);
        view.init(activity, VideoRenderer.Type.BaseVideo);
        // After init the view needs no further init and has a group index above zero; the cleanup
        // below resets both.
        assertFalse(view.needInit());
        assertTrue(view.getGroupIndex() > 0);

        view.surfaceUp(640, 360);
        assertEquals(640, view.firstWidth);
        assertEquals(1, view.ran);
        assertEquals(360, view.getGLViewArea().getHeight());

        // The first cleanup notice releases the attached view once, empties its GL area and sets
        // its group index to 0. A repeated notice leaves the release count at 1.
        ConfEventManager.getInstance().notifyBeforeConfCleanedUp();
        assertEquals(1, view.releases);
        assertTrue(view.needInit());
        assertTrue(view.getGLViewArea().isEmpty());
        assertEquals(0, view.getGroupIndex());

        ConfEventManager.getInstance().notifyBeforeConfCleanedUp();
        assertEquals(1, view.releases);
    }

    @Test
    public void zeroSizeIsNotTheFirstSizeAndAViewNotInAWindowIsNotReleasedByCleanup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView view = new VideoView(activity);
        view.init(activity, VideoRenderer.Type.Thumbnail);

        // A 0x0 surface does not count as first availability: nothing runs and the GL area stays
        // empty until a real size arrives.
        view.surfaceUp(0, 0);
        assertEquals(0, view.ran);
        assertTrue(view.getGLViewArea().isEmpty());

        // This view was never put in a window with setContentView, so the cleanup notice leaves it
        // unreleased. It still gets its first real size, 320, afterwards.
        ConfEventManager.getInstance().notifyBeforeConfCleanedUp();
        assertEquals(0, view.releases);
        view.surfaceUp(320, 180);
        assertEquals(320, view.firstWidth);
        assertEquals(1, view.ran);
        // its owner lets it go, so no render of this test outlives it
        view.release();
    }
}
