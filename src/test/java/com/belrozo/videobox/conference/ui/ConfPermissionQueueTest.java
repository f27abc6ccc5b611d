/*
 * Checks the permission queue of ZmBaseConfPermissionActivity: while one request is shown, a
 * second one waits, and requestPendingPermission sends the waiting one. A request given a delay is
 * sent only once the main looper's clock reaches that delay.
 */
package com.belrozo.videobox.conference.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

/** The meeting screen asks for one runtime permission at a time. */
@RunWith(RobolectricTestRunner.class)
public class ConfPermissionQueueTest {

    /**
     * An empty subclass, so that the base activity can be built and set up on its own with
     * Robolectric.
     */
    public static class PermissionActivity extends ZmBaseConfPermissionActivity {
    }

    @Test
    public void aSecondRequestWaitsUntilTheFirstIsAnswered() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Two requests are made back to back with no delay, but only the camera's request under
        // 1015 reaches the system.
        activity.requestPermission(Manifest.permission.CAMERA, 1015, 0L);
        activity.requestPermission(Manifest.permission.RECORD_AUDIO, 1016, 0L);

        ShadowActivity.PermissionsRequest shown = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1015, shown.requestCode);

        // Called as if the first request had been answered; it sends the queued microphone request
        // under 1016.
        activity.requestPendingPermission();
        shown = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1016, shown.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shown.requestedPermissions[0]);
    }

    @Test
    public void aDelayedRequestIsSentAfterItsDelay() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // With a 500 ms delay nothing is requested at once; moving the clock by exactly 500 ms is
        // enough to send it.
        activity.requestPermission(Manifest.permission.CAMERA, 1015, 500L);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(1015, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
