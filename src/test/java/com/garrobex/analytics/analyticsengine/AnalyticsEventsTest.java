/*
 * Runs the analytics engine through the container runtime singleton. In the first test,
 * entitlements are granted, the user is authorized, and lifecycle and feature events are expected
 * to reach the recorder. Other tests drive the lifecycle listener directly, check that restarting
 * the runtime still delivers one unlock to the state task, and check that the facade refuses
 * events it does not take. Much of the work runs on other threads, so tests poll, or wait on the
 * task's executor, instead of reading at once. The recorder is drained with take before each check
 * so earlier events are left out.
 */
package com.garrobex.analytics.analyticsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garrobex.bis.core.BlackberryAnalyticsCommon;
import com.garrobex.bis.core.Platform;
import com.garrobex.bis.core.SIS.BISPreUnlockStorage.BISPreUnlockStorageManager;
import com.garrobex.bis.core.ServiceRegistry;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.yzras.fdyxd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's start starts the analytics engine; once the container is unlocked for a user whose
 * enterprise grants analytics, the lifecycle reaches the analytics delegate as events, the app's
 * own feature events are recorded, and a flush delivers whatever is still queued.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

    /**
     * Entitlement ids granted to the runtime, each with a version string, before the first test
     * authorizes.
     */
    private static final String GEO = "com.garrobex.entitlement.geoanalytics";
    private static final String ANALYTICS = "com.garrobex.gdservice-entitlement.analytics";

    @Test
    public void anEntitledUnlockRecordsLifecycleAndFeatureEvents() throws Exception {
        GDAndroid gd = GDAndroid.getInstance();
        gd.grantEntitlement(GEO, "1.0.0.0");
        gd.grantEntitlement(ANALYTICS, "1.0.0.0");
        // take is called first and its result dropped, so events recorded before this test are not
        // part of its checks.
        fdyxd.take();

        gd.authorize("user@example.test");
        // the first entitlement answer: the app is active, then its first use is reported
        List<String> events = awaitRecorded("lifecycle USAGE", 1);
        assertTrue(events.toString(), events.indexOf("lifecycle ACTIVE") >= 0
                && events.indexOf("lifecycle ACTIVE") < events.indexOf("lifecycle USAGE"));

        // the user unlocks again: the app is active again and takes the app's own events
        gd.lock();
        gd.authorize("user@example.test");
        // The frequency check counts every ACTIVE entry since the drain, so a count of two
        // includes the one from the first unlock.
        awaitRecorded("lifecycle ACTIVE", 2);
        assertEquals(AnalyticsResponse.RECORD_SUCCESS, AnalyticsFacade.trackFeatureEvent(AnalyticsEvent.FEATURE_ACTIVE, "screen-share"));
        // flush delivers queued events, so the feature event recorded just before is returned by
        // take.
        BlackberryAnalyticsCommon.getInstance().flush();
        assertTrue(fdyxd.take().contains("feature FA screen-share"));
    }

    @Test
    public void lifecycleEventsGoOutOnlyWhileAnEntitlementIsStored() throws Exception {
        BlackberryAnalyticsCommon analytics = BlackberryAnalyticsCommon.getInstance();
        Platform.LifecycleListener lifecycle = (Platform.LifecycleListener) analytics.getLifecycleCallbacks();
        BISPreUnlockStorageManager stored = ServiceRegistry.getPreUnlockStorageManager();
        analytics.flush();
        fdyxd.take();

        // With both stored flags off, onActive must produce nothing even after a flush. Turning
        // only the analytics flag back on is then enough for one ACTIVE.
        stored.setBoolean("AnalyticsEntitlementStatus", false);
        stored.setBoolean("BISEntitlementStatus", false);
        lifecycle.onActive();
        analytics.flush();
        assertTrue(fdyxd.take().isEmpty());

        stored.setBoolean("AnalyticsEntitlementStatus", true);
        lifecycle.onActive();
        analytics.flush();
        assertEquals("[lifecycle ACTIVE]", fdyxd.take().toString());
    }

    @Test
    public void anUnlockReachesTheEngineOnceHoweverOftenTheRuntimeStarted() throws Exception {
        GDAndroid gd = GDAndroid.getInstance();
        // the runtime starts again (as each start of the app starts it): the engine joins the
        // container's state again
        gd.applicationInit(ApplicationProvider.getApplicationContext());
        StateUpdateTask engine = StateUpdateTask.getInstance();
        final AtomicInteger unlocks = new AtomicInteger();
        // Both onLaunch and onResume add to the same counter, so the total is one whichever path
        // the unlock takes.
        engine.setListener(new Platform.LifecycleListener() {
            @Override public void onLaunch() { unlocks.incrementAndGet(); }
            @Override public void onActive() { }
            @Override public void onUsage() { }
            @Override public void onFinish() { }
            @Override public void onResume() { unlocks.incrementAndGet(); }
        });
        try {
            gd.authorize("user@example.test");
            shadowOf(Looper.getMainLooper()).idle();
            // the engine handles the container's state on its own thread: wait for what it took
            Field executor = StateUpdateTask.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ((ExecutorService) executor.get(engine)).submit(() -> { }).get(5, TimeUnit.SECONDS);
            assertEquals(1, unlocks.get());
        } finally {
            // Restores the analytics instance's own lifecycle callbacks as the engine's listener,
            // so later tests see lifecycle events again.
            engine.setListener((Platform.LifecycleListener) BlackberryAnalyticsCommon.getInstance().getLifecycleCallbacks());
        }
    }

    @Test
    public void theApiRefusesEventsItDoesNotTake() throws Exception {
        GDAndroid.getInstance().authorize("user@example.test");
        assertEquals(AnalyticsResponse.INVALID_EVENT, AnalyticsFacade.trackFeatureEvent((AnalyticsEvent) null, "screen-share"));
        // An adoption call with FEATURE_ACTIVE is refused too, just like a null feature event.
        assertEquals(AnalyticsResponse.INVALID_EVENT, AnalyticsFacade.trackAdoptionEvent(AnalyticsEvent.FEATURE_ACTIVE, "k", "v"));
    }

    /**
     * Polls up to 500 times, idling the looper and sleeping 10 ms each round, until the event
     * appears at least the given number of times. It returns the record whether or not the count
     * was reached, so callers must assert on what they get.
     */
    private static List<String> awaitRecorded(String event, int times) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (java.util.Collections.frequency(fdyxd.recorded(), event) >= times) {
                break;
            }
        }
        return fdyxd.recorded();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives the engine's own threads time to run between looper idles.
        Thread.sleep(10);
    }
}
