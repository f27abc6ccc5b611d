package us.zoom.androidlib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** "Real" resume and pause of conference fragments, also in multi-window mode. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTrackingTest {

    public static class TrackedFragment extends ResumeTrackingActivity {
        final List<String> events = new ArrayList<>();

        @Override
        protected void onRealResume() {
            super.onRealResume();
            events.add("resume");
        }

        @Override
        protected void onRealPause() {
            super.onRealPause();
            events.add("pause");
        }

        boolean resumed() {
            return mResumed;
        }
    }

    private static TrackedFragment addTo(ZMActivity activity) {
        TrackedFragment fragment = new TrackedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "tracked").commitNow();
        return fragment;
    }

    @Test
    public void aFragmentIsResumedAndPausedWithItsActivity() {
        ActivityController<ZMActivity> controller =
                Robolectric.buildActivity(ZMActivity.class).setup();
        TrackedFragment fragment = addTo(controller.get());
        assertTrue(fragment.resumed());

        controller.pause();
        assertFalse(fragment.resumed());
        controller.resume();
        assertTrue(fragment.resumed());
        controller.pause().stop();
        assertEquals("[resume, pause, resume, pause]", fragment.events.toString());
    }

    @Test
    public void inMultiWindowAVisibleFragmentStaysResumedUntilStopped() {
        ActivityController<ZMActivity> controller =
                Robolectric.buildActivity(ZMActivity.class).setup();
        Shadows.shadowOf(controller.get()).setInMultiWindowMode(true);
        TrackedFragment fragment = addTo(controller.get());
        assertTrue(fragment.isInMultWindowMode());

        controller.pause();
        assertTrue("still visible beside another window", fragment.resumed());
        controller.stop();
        assertFalse(fragment.resumed());
        controller.start();
        assertTrue("resumed again as soon as it is visible", fragment.resumed());
    }
}
