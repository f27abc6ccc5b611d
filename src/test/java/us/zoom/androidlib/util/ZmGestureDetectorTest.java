/*
 * Feeds synthetic MotionEvents straight into a ZmGestureDetector whose listener writes each
 * callback into a shared event list, with coordinates cut to ints. For a tap, the test must
 * advance the main looper clock past the double-tap timeout before the click is seen. A drag, by
 * contrast, is reported while the touch stream itself is being fed.
 */
package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Gestures on video views: a tap is a click, a moving finger a drag. */
@RunWith(RobolectricTestRunner.class)
public class ZmGestureDetectorTest {

    /**
     * This is an instance field, and JUnit creates a new test object for each test, so every test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private ZmGestureDetector detector() {
        ZmGestureDetector detector = new ZmGestureDetector(ApplicationProvider.getApplicationContext());
        detector.setOnGestureListener(new ZmGestureDetector.NoOpGestureListener() {
            @Override
            public void onClick(float x, float y) {
                events.add("click " + (int) x + "," + (int) y);
            }

            @Override
            public void onDragBegan(float x, float y) {
                events.add("drag-began " + (int) x + "," + (int) y);
            }

            @Override
            public void onDragging(float x, float y, float xDistance, float yDistance) {
                events.add("dragging " + (int) x + "," + (int) y);
            }

            @Override
            public void onDragFinished(float velocityX, float velocityY) {
                events.add("drag-finished");
            }
        });
        return detector;
    }

    private static MotionEvent event(long down, long at, int action, float x, float y) {
        // Meta state is 0. Every event of one gesture shares the same down time, as in a real
        // stream.
        return MotionEvent.obtain(down, at, action, x, y, 0);
    }

    @Test
    public void aTapIsAClickOnceNoSecondTapFollows() {
        ZmGestureDetector detector = detector();
        long down = SystemClock.uptimeMillis();
        detector.onTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, 40, 60));
        detector.onTouchEvent(event(down, down + 50, MotionEvent.ACTION_UP, 40, 60));
        // Right after the up event nothing has been reported, because a second tap could still
        // turn this into a double tap.
        assertEquals(0, events.size());
        Shadows.shadowOf(Looper.getMainLooper())
                .idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        assertEquals("[click 40,60]", events.toString());
    }

    @Test
    public void aMovingFingerIsADragFromItsDownPoint() {
        ZmGestureDetector detector = detector();
        long down = SystemClock.uptimeMillis();
        detector.onTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, 100, 100));
        // A 60 pixel move starts the drag. The began event reports the down point, 100,100, not
        // the point where the move was seen.
        detector.onTouchEvent(event(down, down + 20, MotionEvent.ACTION_MOVE, 160, 100));
        detector.onTouchEvent(event(down, down + 40, MotionEvent.ACTION_MOVE, 200, 130));
        detector.onTouchEvent(event(down, down + 60, MotionEvent.ACTION_UP, 200, 130));
        // The dragging coordinates are offsets from the down point: 160-100 and 100-100 give 60,0,
        // then 200-100 and 130-100 give 100,30.
        assertEquals("[drag-began 100,100, dragging 60,0, dragging 100,30, drag-finished]",
                events.toString());
    }
}
