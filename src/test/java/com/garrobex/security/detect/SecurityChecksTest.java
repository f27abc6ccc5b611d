/*
 * Exercises several security helpers against the test runtime. The content checker answers URL, IP
 * and message checks through onResult, keyed by the id each check returns, using the threat list
 * loaded into FileList. Feature switching refuses after the container is wiped. A JWT request is
 * answered only through the implementation's private callback, once per id. Play services count as
 * missing, and UserPreferences data is read from GTUtils test data. Tests that change the
 * runtime's state restore it at the end.
 */
package com.garrobex.security.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garrobex.attestation.playServices.AttestationPlayServicesCheck;
import com.garrobex.dynamics.ndkproxy.utils.UserPreferences;
import com.garrobex.security.config.ManageFeatures;
import com.garrobex.security.jwt.BBDJWTokenCallbackHandler;
import com.garrobex.security.threat.ThreatType;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.ndkproxy.util.FileList;
import com.solmetro.gt.ndkproxy.util.GTUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Content checker, threat feature switches, token request, attestation check, device callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SecurityChecksTest {

    /**
     * Stores each result under its request id, so answers can be matched to the ids the check
     * calls returned.
     */
    static class Recorder extends ContentChecker {
        final Map<Long, Result> results = new HashMap<>();

        @Override
        public void onResult(long request, Result result) {
            results.put(request, result);
        }
    }

    @Test
    public void contentCheckerAnswersEachRequestFromTheLoadedThreatList() {
        Recorder checker = new Recorder();
        // This check runs before any threat list is loaded, so its answer is expected to be
        // UNAVAILABLE rather than SAFE.
        long before = checker.checkUrl("https://evil.example/x");
        FileList.loadThreatList(Arrays.asList("evil.example", "10.1.2.3"));
        long url = checker.checkUrl("https://evil.example/login");
        long ip = checker.checkIp("10.9.9.9");
        long message = checker.checkMessage("see http://evil.example/a now", "+100", ContentChecker.MsgType.SMS);
        // Results are read only after this idle, which lets the checker's answers arrive in the
        // map.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(url, ip);
        assertEquals(ContentChecker.Result.UNAVAILABLE, checker.results.get(before));
        assertEquals(ContentChecker.Result.UNSAFE, checker.results.get(url));
        assertEquals(ContentChecker.Result.SAFE, checker.results.get(ip));
        assertEquals(ContentChecker.Result.UNSAFE, checker.results.get(message));
    }

    @Test(expected = InvalidParameterException.class)
    public void contentCheckerRejectsAnEmptyIp() {
        new Recorder().checkIp("");
    }

    @Test
    public void threatFeaturesRefuseOnceTheContainerIsWiped() {
        GDAndroid.getInstance().wipe();
        ManageFeatures features = new ManageFeatures();
        assertFalse(features.enableFeature(ThreatType.SAFE_WIFI));
        assertEquals(ManageFeatures.FeatureStatus.UNAVAILABLE, features.queryFeatureStatus(ThreatType.SAFE_WIFI));
        // Authorizing again restores the runtime for tests that run after this one.
        GDAndroid.getInstance().authorize("user@local.test");
    }

    @Test
    public void tokenResultReachesItsCallbackOnce() throws Exception {
        final Object[] got = new Object[3];
        final int[] calls = {0};
        BBDJWTokenCallbackHandler.getInstance().requestToken("client", "secret", (jwt, status, code) -> {
            got[0] = jwt;
            got[1] = status;
            got[2] = code;
            calls[0]++;
        }, false, "https://token.local.test", "aud");

        // The native side answers by calling the private callback with the request id.
        Class<?> impl = Class.forName("com.garrobex.security.jwt.ndkproxy.BBDJWTokenCallbackHandlerImpl");
        java.lang.reflect.Field counter = impl.getDeclaredField("requestCounter");
        counter.setAccessible(true);
        // Reads the static counter to get the id of the request just made, which the private
        // callback needs to match the answer.
        int id = (Integer) counter.get(null);
        java.lang.reflect.Field implField = BBDJWTokenCallbackHandler.class.getDeclaredField("impl");
        implField.setAccessible(true);
        Object handler = implField.get(BBDJWTokenCallbackHandler.getInstance());
        Method central = impl.getDeclaredMethod("callbackCentral", String.class, int.class, int.class, int.class);
        central.setAccessible(true);
        // Status 5 is expected to reach the callback as BBDJWTAuthFailure, with 401 passed through
        // unchanged as the code.
        central.invoke(handler, "a.b.c", 5, 401, id);
        // A second answer for the same id must not reach the callback, which the call count of one
        // confirms.
        central.invoke(handler, "again", 0, 0, id);

        assertEquals("a.b.c", got[0]);
        assertEquals(BBDJWTokenCallbackHandler.BBDJWTStatus.BBDJWTAuthFailure, got[1]);
        assertEquals(401, got[2]);
        assertEquals(1, calls[0]);
    }

    @Test
    public void playServicesCountAsMissingWithoutTheImplementationLibrary() {
        assertFalse(AttestationPlayServicesCheck.getInstance()
                .isPlayServicesAvailable(ApplicationProvider.getApplicationContext()));
    }

    @Test
    public void hiddenStringsComeFromTestDataOnlyInATestContext() {
        assertNull(UserPreferences.getData("k1"));
        GTUtils.setTestData("k1", "v1");
        try {
            assertEquals("v1", UserPreferences.getData("k1"));
        } finally {
            // Clearing the test data with null in finally leaves k1 unset for other tests, as the
            // first assertion requires.
            GTUtils.setTestData("k1", null);
        }
    }
}
