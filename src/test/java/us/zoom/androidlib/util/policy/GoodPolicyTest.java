/*
 * Runs GoodPolicy and ZoomUrlUtils against the secure container SDK's test instance. Each test
 * starts with the container initialised and authorised, pushes a policy map, and ends by clearing
 * the policy and locking. Each push replaces the whole policy, so a key left out of a later push
 * reads as its default.
 */
package us.zoom.androidlib.util.policy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.solmetro.gd.GDAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.util.ZoomUrlUtils;

/** Enterprise policy flags read from the secure container, and the webview URL lists. */
@RunWith(RobolectricTestRunner.class)
public class GoodPolicyTest {

    @Before
    public void authorize() {
        GDAndroid.getInstance().applicationInit(ApplicationProvider.getApplicationContext());
        GDAndroid.getInstance().authorize("tester");
    }

    @After
    public void lock() {
        // Clearing the policy before locking keeps one test's flags out of the next, since the
        // container instance is shared.
        GDAndroid.getInstance().updateApplicationPolicy(new HashMap<String, Object>());
        GDAndroid.getInstance().lock();
    }

    /**
     * Arguments alternate key and value. An odd count would fail when reading keyValues[i + 1],
     * and calling it with no arguments pushes an empty policy.
     */
    private static void push(Object... keyValues) {
        Map<String, Object> policy = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            policy.put((String) keyValues[i], keyValues[i + 1]);
        }
        GDAndroid.getInstance().updateApplicationPolicy(policy);
    }

    @Test
    public void theEnterpriseFlagsAreObeyed() {
        push("DisableCameraAccess", true, "DisableLoginWithSSO", true);
        GoodPolicy policy = GoodPolicy.getInstance();
        assertTrue(policy.disableCameraAccess());
        assertFalse("SSO login is disabled", policy.isLoginWithSsoAllowed());

        // DisableLoginWithSSO is absent from this push, so SSO login is allowed again.
        push("DisableCameraAccess", false);
        assertFalse(policy.disableCameraAccess());
        assertTrue(policy.isLoginWithSsoAllowed());

        // ForceLoginWithSSO on its own also reports SSO login as not allowed.
        push("ForceLoginWithSSO", true);
        assertFalse(policy.isLoginWithSsoAllowed());
    }

    @Test
    public void aLockedContainerGivesTheDefaults() {
        push("DisableCameraAccess", true);
        // Once the container is locked, the pushed flag is no longer read and the default, false,
        // comes back.
        GDAndroid.getInstance().lock();
        assertFalse(GoodPolicy.getInstance().disableCameraAccess());
    }

    @Test
    public void webviewUrlsFollowTheListsAndAnAbsentListDoesNotBreakTheCheck() {
        // Whitelist entries are separated by newlines. The bare-domain entry admits its www host,
        // and the www entry admits the bare domain. A blacklisted host is refused even when
        // written in different letter case. An unlisted host and the ftp scheme are refused.
        push("enableList", true, "WebviewWhitelist", "example.org\nwww.example.net",
                "WebviewBlacklist", "bad.example.org");
        assertTrue(ZoomUrlUtils.isAllowedUrlChecked("https://www.example.org/page", false));
        assertTrue(ZoomUrlUtils.isAllowedUrlChecked("https://example.net/", false));
        assertFalse(ZoomUrlUtils.isAllowedUrlChecked("https://bad.example.org/", false));
        assertFalse(ZoomUrlUtils.isAllowedUrlChecked("https://www.BAD.example.org/", false));
        assertFalse(ZoomUrlUtils.isAllowedUrlChecked("https://other.test/", false));
        assertFalse(ZoomUrlUtils.isAllowedUrlChecked("ftp://example.org/", false));

        // Lists on but no blacklist key: the whitelist still decides.
        push("enableList", true, "WebviewWhitelist", "example.org");
        // With no blacklist key, the blacklist reads as a single empty string, and that entry does
        // not block the whitelisted host checked next.
        assertArrayEquals(new String[]{""}, GoodPolicy.getInstance().getWebviewBlacklist());
        assertTrue(ZoomUrlUtils.isAllowedUrlChecked("https://example.org/", false));

        // With an empty policy, enableList is absent and any host passes.
        push();
        assertTrue(ZoomUrlUtils.isAllowedUrlChecked("https://anything.test/", false));
    }

    @Test
    public void aBlockedCameraIsRefusedWithAToast() {
        push("DisableCameraAccess", true);
        // A blocked camera makes the check return true and show a toast carrying the
        // disable-camera message.
        assertTrue(GoodSdkUtils.checkCameraBlocked(ApplicationProvider.getApplicationContext()));
        assertEquals(ApplicationProvider.<Context>getApplicationContext()
                .getString(R.string.zm_msg_disable_camera_access), ShadowToast.getTextOfLatestToast());
        push();
        assertFalse(GoodSdkUtils.checkCameraBlocked(ApplicationProvider.getApplicationContext()));
    }
}
