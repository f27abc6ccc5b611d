/*
 * Checks that OverlayPermissionManager tracks the draw-over-other-apps grant while it is watching.
 * It starts from the system setting and follows an app-op change to ignored. Once stopWatching is
 * called it stops following changes and keeps the last value it saw.
 */
package us.zoom.androidlib.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** Watching the draw-over-other-apps permission. */
@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionTest {

    @Test
    public void theGrantFollowsTheSystemSetting() {
        Context context = ApplicationProvider.getApplicationContext();
        OverlayPermissionManager manager = OverlayPermissionManager.getInstance();
        // The setting is granted before watching starts, so the first read sees it.
        ShadowSettings.setCanDrawOverlays(true);
        manager.startWatching(context);
        assertTrue(manager.isOverlayGranted());

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Only the app op changes here, with no further call to the manager, yet its answer flips,
        // so it reacts to app-op changes while watching.
        assertFalse("the user took it back", manager.isOverlayGranted());

        manager.stopWatching(context);
        appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // After stopWatching, the grant back to allowed goes unseen and the stored false remains.
        assertFalse("no longer watched", manager.isOverlayGranted());
    }
}
