/*
 * Robolectric tests that push an MTD policy into the container, authorize it, and check that data
 * collection starts, reports through ConnectionRegistry, reports again on its poll interval, and
 * stops on lock or wipe. setUp wipes the container and binds the very MTDBackgroundService
 * instance it keeps, so pollAfter can hand polls to the same object the container talks to.
 * Collection runs off the main thread, so runUntil and pollAfter mix real sleeps with looper
 * idling. The identity and the registry's report lists outlive a test, so assertions compare with
 * counts taken beforehand.
 */
package com.garrobex.security.mtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garrobex.security.mtd.datacollection.DataCollectionManager;
import com.garrobex.security.mtd.datacollection.SensorPollingService;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.jvxom.hbfhc;
import com.solmetro.gd.mtd.ConnectionRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThreatDetectionTest {

    private Application app;
    private MTDBackgroundService service;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Wiping first drops the policy and authorization an earlier test left in the container,
        // so each test starts locked and unconfigured.
        GDAndroid.getInstance().wipe();
        // Robolectric does not start a bound service by itself: hand it the real service's binder.
        service = Robolectric.buildService(MTDBackgroundService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MTDBackgroundService.class),
                service.onBind(MTDBackgroundService.createIntent(app)));
    }

    /**
     * Turns alternating key/value arguments into {"mtd": {key: value, ...}}; mtdPolicy("a", true)
     * gives {"mtd": {"a": true}}. An odd count throws at pairs[i + 1], and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> mtdPolicy(Object... pairs) {
        Map<String, Object> mtd = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            mtd.put((String) pairs[i], pairs[i + 1]);
        }
        Map<String, Object> policy = new HashMap<>();
        policy.put("mtd", mtd);
        return policy;
    }

    private static void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 100 rounds of idle plus 50 ms, about 5 s; on timeout it returns quietly and the
        // assertions that follow report the failure.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void policyFromTheContainerStartsTheIdentitySensorWhichReportsTheDevice() throws Exception {
        GDAndroid.getInstance().updateApplicationPolicy(mtdPolicy(
                "dataCollectionEnabled", true, "dataCollectionAnalyticsIdentitySensorEnabled", true));
        GDAndroid.getInstance().authorize("user@local.test");

        // Waits for both the identity report and the running flag, since they may arrive in either
        // order.
        runUntil(() -> !hbfhc.getLastIdentity().isEmpty() && DataCollectionManager.isRunning());

        assertTrue(ConnectionRegistry.getInstance().isActivated());
        assertTrue(DataCollectionManager.isRunning());
        // The identity sensor reports once per process, so its files dir may be an earlier test's.
        assertTrue(((String) hbfhc.getLastIdentity().get("libraryUrl")).endsWith("/files"));
        assertEquals("Android", hbfhc.getLastIdentity().get("os"));
    }

    /** Lets interval seconds pass; hands the service the poll it was sent then (the system's part), if any. */
    private boolean pollAfter(double seconds) throws Exception {
        // seconds * 10 steps of 100 ms each, advancing the real clock and the looper clock
        // together; 1.1 gives 11 steps, so 1.1 s.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Then checks for up to about 1 s, draining every started-service intent; intents other
        // than POLLING_ACTION are popped and dropped.
        for (int wait = 0; wait < 10; wait++) {
            Thread.sleep(100);
            for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
                if (SensorPollingService.POLLING_ACTION.equals(sent.getAction())) {
                    // Delivers the poll by hand with flags 0 and start id 1, because Robolectric
                    // only records started services.
                    service.onStartCommand(sent, 0, 1);
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aSensorWithAnIntervalReportsAgainAfterItUntilTheContainerLocks() throws Exception {
        // The threads sensor reads this process's threads under /proc/<pid>/task.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // The registry keeps reports from earlier tests, so only the growth past this count is
        // checked.
        int before = ConnectionRegistry.getInstance().getReports("applicationThreads").size();
        GDAndroid.getInstance().updateApplicationPolicy(mtdPolicy("dataCollectionEnabled", true,
                "dataCollectionThreadsSensorEnabled", true, "dataCollectionThreadsSensorPollInterval", 1));
        GDAndroid.getInstance().authorize("user@local.test");
        runUntil(() -> ConnectionRegistry.getInstance().getReports("applicationThreads").size() > before);
        // The first collection adds exactly one report.
        assertEquals(before + 1, ConnectionRegistry.getInstance().getReports("applicationThreads").size());

        // With a 1 s interval, 1.1 s is enough for exactly one poll to be sent and handled.
        assertTrue(pollAfter(1.1));
        runUntil(() -> ConnectionRegistry.getInstance().getReports("applicationThreads").size() > before + 1);
        assertEquals(before + 2, ConnectionRegistry.getInstance().getReports("applicationThreads").size());

        GDAndroid.getInstance().lock();
        assertFalse(DataCollectionManager.isRunning());
        // Once locked, no poll is sent even after the interval passes.
        assertFalse(pollAfter(1.1));
    }

    @Test
    public void wipingTheContainerStopsTheSensors() throws Exception {
        GDAndroid.getInstance().updateApplicationPolicy(mtdPolicy(
                "dataCollectionEnabled", true, "dataCollectionAnalyticsIdentitySensorEnabled", true));
        GDAndroid.getInstance().authorize("user@local.test");
        runUntil(DataCollectionManager::isRunning);
        assertTrue(DataCollectionManager.isRunning());

        GDAndroid.getInstance().wipe();

        assertFalse(ConnectionRegistry.getInstance().isActivated());
        assertFalse(DataCollectionManager.isRunning());
    }
}
