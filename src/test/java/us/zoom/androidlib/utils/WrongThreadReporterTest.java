/*
 * Drives WrongThreadReporter through the ExceptionReporter slot of the shared ServiceRegistry. A
 * report for a key goes to whatever reporter is registered at that moment, and the key is marked
 * only once a reporter has taken it. The tests swap the registered reporter directly, so each test
 * clears it afterwards.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.service.ExceptionReporter;
import us.zoom.androidlib.service.ServiceRegistry;

/** A wrong-thread report goes to the registered reporter (the app's, from its start) once per key. */
@RunWith(RobolectricTestRunner.class)
public class WrongThreadReporterTest {

    @After
    public void tearDown() {
        // Clears the slot so that a reporter registered by one test does not receive another
        // test's reports.
        ServiceRegistry.getInstance().registerService(ExceptionReporter.class, null);
    }

    @Test
    public void reportedOncePerKeyAndRetriedWhileNoReporterIsRegistered() {
        ServiceRegistry.getInstance().registerService(ExceptionReporter.class, null);
        String key = "render.on.ui.thread";
        // With no reporter the report goes nowhere and the key stays unmarked, so the next call
        // tries again.
        WrongThreadReporter.reportWrongThreadOnce(key, "first");
        assertFalse(WrongThreadReporter.isReported(key));

        List<String> messages = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        ServiceRegistry.getInstance().registerService(ExceptionReporter.class, (thread, error, extra) -> {
            threads.add(thread);
            messages.add(error.getMessage());
        });
        WrongThreadReporter.reportWrongThreadOnce(key, "second");
        // The key is already marked, so this third call is dropped and only "second" reaches the
        // reporter.
        WrongThreadReporter.reportWrongThreadOnce(key, "third");

        assertTrue(WrongThreadReporter.isReported(key));
        assertEquals(1, messages.size());
        assertEquals("second", messages.get(0));
        // The reporter runs on the calling thread, not on a background one.
        assertEquals(Thread.currentThread(), threads.get(0));
    }

    @Test
    public void theAppStartsWithAReporterThatLogsAWrongThreadReportOnce() {
        String key = WrongThreadReporter.WRONG_THREAD_KEY;
        // This test registers nothing, so the report goes to the reporter set up when the app
        // started, which logs under the ExceptionReporter tag with the message carried by the
        // throwable.
        WrongThreadReporter.reportWrongThreadOnce(key, "glRun called off the render thread");
        WrongThreadReporter.reportWrongThreadOnce(key, "again");

        assertTrue(WrongThreadReporter.isReported(key));
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("ExceptionReporter");
        assertEquals(1, logged.size());
        assertEquals("glRun called off the render thread", logged.get(0).throwable.getMessage());
    }
}
