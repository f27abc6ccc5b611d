/*
 * Robolectric tests of device helpers. Each test drives a shadowed system service or setting and
 * checks what a helper reports: the notification interruption filter, a cached ROM probe weighed
 * against the build brand, a shell command's whole output, the active network's kind, a proximity
 * wake lock taken and released, the smallest screen width, and a path's file extension. All tests
 * share the application context from setUp. The wake-lock helper's static state is cleared both
 * before and after its test.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

/** Do-not-disturb, ROM detection, network kind and the earpiece screen-off lock. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {
    private Context context;

    @Before
    public void setUp() {
        // ApplicationProvider returns the Robolectric application, which is set up fresh for each
        // test.
        context = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void doNotDisturbIsAnyFilterButAll() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification-policy access is granted first, as the real service requires before
        // setInterruptionFilter is allowed.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        assertFalse(BadgeUtils.isDoNotDisturbActive(context));
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        // Any filter other than ALL, here PRIORITY, counts as do-not-disturb.
        assertTrue(BadgeUtils.isDoNotDisturbActive(context));
        // A null context gives false rather than an exception.
        assertFalse(BadgeUtils.isDoNotDisturbActive(null));
    }

    @Test
    public void miuiComesFromTheCachedProbeAndNeverOnSamsung() {
        // Nothing is cached yet, so the probe reports false.
        assertFalse(RomUtils.isMiui(context, true));
        // The value 1 stored under the MIUI key is what isMiui(context) reads back, together with
        // the brand set next.
        RomUtils.putPrefInt(context, RomUtils.KEY_ROM_TYPE_MIUI, 1);
        ShadowBuild.setBrand("Xiaomi");
        assertTrue(RomUtils.isMiui(context));
        ShadowBuild.setBrand("samsung");
        assertTrue(RomUtils.isSamsung());
        // With the brand switched, isSamsung holds and isMiui turns false even though the cached
        // value still says 1.
        assertFalse(RomUtils.isMiui(context));
    }

    /**
     * The timeout fails the test instead of hanging if reading the command's output ever blocks.
     */
    @Test(timeout = 30000)
    public void shellOutputLargerThanThePipeIsReadWhole() {
        // The pipeline prints 100,000 lines of "y", about 200,000 bytes, far more than a pipe
        // buffer holds.
        RomUtils.ShellResult result = RomUtils.execCommand("yes | head -n 100000", false);

        assertEquals(0, result.exitCode);
        // A length of 100,000 for 100,000 one-character lines means the returned output keeps no
        // line breaks.
        assertEquals(100000, result.output.length());
    }

    @Test
    public void networkTypeCodesFollowTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, type, subtype, availability and state; only the type
        // and subtype differ between the cases below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkTypeUtil.TYPE_WIFI, NetworkTypeUtil.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // A mobile network with an LTE subtype counts as fast.
        assertEquals(NetworkTypeUtil.TYPE_MOBILE_FAST, NetworkTypeUtil.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        // A mobile network with an EDGE subtype counts as slow.
        assertEquals(NetworkTypeUtil.TYPE_MOBILE_SLOW, NetworkTypeUtil.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the type is TYPE_NONE and the connection check is false.
        assertEquals(NetworkTypeUtil.TYPE_NONE, NetworkTypeUtil.getNetworkType(context));
        assertFalse(NetworkTypeUtil.isNetworkConnected(context));
    }

    @Test
    public void earpieceLockTurnsTheScreenOffUntilDisabled() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The proximity level is marked as supported so that enable can create the lock.
        shadowOf(pm).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        // clear resets the helper's static state, which may be left over from other tests.
        ClickUtil.clear();
        ClickUtil.enable(context);
        // The shadow hands back the wake lock created most recently, which is the helper's.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        ClickUtil.enable(context);
        ClickUtil.disable();
        // Two enables followed by one disable leave the lock released, so repeated enables are not
        // counted.
        assertFalse(lock.isHeld());
        // Clearing and disabling again leave no lock held for later tests.
        ClickUtil.clear();
        ClickUtil.disable();
    }

    @Test
    public void tabletIsSmallestWidthOf600dp() {
        // Robolectric's configuration can be changed in place. Exactly 600 dp counts as a tablet
        // and 411 dp does not.
        context.getResources().getConfiguration().smallestScreenWidthDp = 600;
        assertTrue(DeviceUtils.isTablet(context));
        context.getResources().getConfiguration().smallestScreenWidthDp = 411;
        assertFalse(DeviceUtils.isTablet(context));
    }

    @Test
    public void fileExtensionKeepsTheDotAndIgnoresDotsInFolders() {
        // The extension is returned lowercased with its dot, and the dot in the folder name
        // "a.dir" is ignored.
        assertEquals(".png", ZmMimeTypeUtils.getFileExtension("a/b/Photo.PNG"));
        assertNull(ZmMimeTypeUtils.getFileExtension("a.dir/README"));
        // A name that ends in a bare dot has no extension, so the result is null.
        assertNull(ZmMimeTypeUtils.getFileExtension("name."));
    }
}
