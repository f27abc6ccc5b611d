package com.garrobex.security.mtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garrobex.security.mtd.datacollection.DataCollectionManager;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.jvxom.hbfhc;
import com.solmetro.gd.mtd.ConnectionRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThreatDetectionTest {

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        GDAndroid.getInstance().wipe();
        // Robolectric does not start a bound service by itself: hand it the real service's binder.
        MTDBackgroundService service = Robolectric.buildService(MTDBackgroundService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MTDBackgroundService.class),
                service.onBind(MTDBackgroundService.createIntent(app)));
    }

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

        runUntil(() -> !hbfhc.getLastIdentity().isEmpty() && DataCollectionManager.isRunning());

        assertTrue(ConnectionRegistry.getInstance().isActivated());
        assertTrue(DataCollectionManager.isRunning());
        assertEquals(app.getFilesDir().getAbsolutePath(), hbfhc.getLastIdentity().get("libraryUrl"));
        assertEquals("Android", hbfhc.getLastIdentity().get("os"));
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
