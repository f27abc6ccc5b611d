package us.zoom.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.service.ExceptionReporter;
import us.zoom.androidlib.service.ServiceRegistry;

/** A wrong-thread report goes to the registered reporter once per key. */
@RunWith(RobolectricTestRunner.class)
public class WrongThreadReporterTest {

    @After
    public void tearDown() {
        ServiceRegistry.getInstance().registerService(ExceptionReporter.class, null);
    }

    @Test
    public void reportedOncePerKeyAndRetriedWhileNoReporterIsRegistered() {
        String key = "render.on.ui.thread";
        WrongThreadReporter.reportWrongThreadOnce(key, "first");
        assertFalse(WrongThreadReporter.isReported(key));

        List<String> messages = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        ServiceRegistry.getInstance().registerService(ExceptionReporter.class, (thread, error, extra) -> {
            threads.add(thread);
            messages.add(error.getMessage());
        });
        WrongThreadReporter.reportWrongThreadOnce(key, "second");
        WrongThreadReporter.reportWrongThreadOnce(key, "third");

        assertTrue(WrongThreadReporter.isReported(key));
        assertEquals(1, messages.size());
        assertEquals("second", messages.get(0));
        assertEquals(Thread.currentThread(), threads.get(0));
    }
}
