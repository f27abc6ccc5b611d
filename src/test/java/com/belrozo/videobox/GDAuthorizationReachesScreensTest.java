/*
 * A Robolectric test checks that authorizing the GDAndroid container reaches every ZMActivity
 * already on screen. A locked container comes first, then a Screen subclass is built, then
 * authorize runs and the main looper is drained. The screen's counter must read exactly 1, and
 * ZMActivity's static check must then allow access.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.solmetro.gd.GDAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import us.zoom.androidlib.app.ZMActivity;

/** From the app's start: the secure container's authorization reaches the live screens. */
@RunWith(RobolectricTestRunner.class)
public class GDAuthorizationReachesScreensTest {

    /**
     * Counts the authorization callbacks this screen receives, after letting the base class handle
     * each one.
     */
    public static class Screen extends ZMActivity {
        int authorized;

        @Override
        public void onGDAuthorized() {
            super.onGDAuthorized();
            authorized++;
        }
    }

    @Test
    public void theContainersAuthorizationReachesTheLiveScreens() {
        // Locking first makes the later authorize a real transition that has to be delivered to
        // the screen already on display.
        GDAndroid.getInstance().lock();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        GDAndroid.getInstance().authorize("tester");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback reaches the screen, so the authorization is neither dropped nor
        // delivered twice.
        assertEquals(1, screen.authorized);
        assertTrue(ZMActivity.canAccessGDApi());
    }
}
