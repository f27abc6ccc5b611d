/*
 * Checks that ZmKeyboardDetector2 keeps one detector per activity, reads the keyboard height as
 * how far its popup's content falls short of the activity content's height, and reports open and
 * closed changes to listeners. The test pauses and resumes the activity and idles the looper
 * before it looks for the popup. It then destroys the activity to check that the detector goes
 * away with it.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

/** The keyboard is seen through a zero-width popup that shrinks when the keyboard opens. */
@RunWith(RobolectricTestRunner.class)
public class ZmKeyboardDetector2Test {

    @Test
    public void popupShrinkingByMoreThan100dpReadsAsAnOpenKeyboard() {
        ActivityController<ZMActivity> controller = Robolectric.buildActivity(ZMActivity.class).setup();
        ZMActivity activity = controller.get();
        ZmKeyboardDetector2 detector = ZmKeyboardDetector2.getInstance(activity);
        assertSame(detector, ZmKeyboardDetector2.getInstance(activity));
        List<String> events = new ArrayList<>();
        detector.addListener(new ZmKeyboardDetector2.KeyboardStateListener() {
            @Override
            public void onKeyboardOpen() {
                events.add("open");
            }

            @Override
            public void onKeyboardClosed() {
                events.add("closed");
            }
        });

        // The popup is looked for only after a pause and resume and an idled looper, so the
        // detector has had a resume to act on.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View content = activity.findViewById(android.R.id.content);
        // The content is laid out 800 px tall, which is the height the popup is measured against.
        content.layout(0, 0, 480, 800);
        View popupView = popup.getContentView();

        // 100 dp plus 50 px clears the 100 dp threshold; at a density of 1 this is 150 px, so the
        // popup is laid out 650 px tall.
        int keyboard = ClickUtil.dip2px(activity, 100) + 50;
        popupView.layout(0, 0, 0, 800 - keyboard);
        assertTrue(detector.isKeyboardShowing());
        // The keyboard height is the content height minus the popup height: 800 - 650 = 150 in
        // that example.
        assertEquals(keyboard, detector.getKeyboardHeight());

        popupView.layout(0, 0, 0, 800);
        // Back at full height the popup shows no keyboard, and the last event reported is closed.
        assertFalse(detector.isKeyboardShowing());
        assertEquals("closed", events.get(events.size() - 1));
        assertTrue(events.contains("open"));

        controller.pause().stop().destroy();
        // Destroying the activity drops its detector, so getInstance no longer returns one.
        assertNull(ZmKeyboardDetector2.getInstance(activity));
    }
}
