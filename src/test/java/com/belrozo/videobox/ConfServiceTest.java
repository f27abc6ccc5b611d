/*
 * A Robolectric test follows the conference process through the ConfService lifecycle. A listener
 * registered on the VideoBoxApplication instance records start and stop notifications. Creating
 * the service makes the process ready, and a second creation must not start it again; stopping
 * through the application ends the process.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The conference process runs while the conference service runs, and its listeners hear of it. */
@RunWith(RobolectricTestRunner.class)
public class ConfServiceTest {

    @Test
    public void conferenceProcessFollowsTheService() {
        // getNonNullInstance gives the application object that both the listener registration and
        // the service lifecycle act on.
        VideoBoxApplication app = VideoBoxApplication.getNonNullInstance();
        List<String> heard = new ArrayList<>();
        app.addConfProcessListener(new VideoBoxApplication.IConfProcessListener() {
            @Override
            public void onConfProcessStarted() {
                heard.add("started");
            }

            @Override
            public void onConfProcessStopped() {
                heard.add("stopped");
            }
        });
        // Before any service exists, the process is not ready and the listener has heard nothing.
        assertFalse(app.isConfProcessReady());

        // Creating the service alone makes the process ready and fires the started notification.
        ServiceController<ConfService> service = Robolectric.buildService(ConfService.class).create();
        assertTrue(app.isConfProcessReady());

        // A second start of the service is not a second start of the process.
        Robolectric.buildService(ConfService.class).create();
        app.stopConfService();
        // Stopping through the application ends the running process; the first controller is
        // destroyed only afterwards.
        assertFalse(app.isConfProcessRunning());
        service.destroy();
        // Exactly one start and one stop are heard, even though the service was created twice.
        assertEquals("[started, stopped]", heard.toString());
    }
}
