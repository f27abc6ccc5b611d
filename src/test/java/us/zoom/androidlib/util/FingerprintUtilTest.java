/*
 * Drives the FingerprintUtil singleton against Robolectric's fingerprint and keyguard shadows and
 * records every callback and listener event as a string, so each test compares the full event
 * order. prepare configures the keyguard on the application context before calling init with the
 * activity. The hardware and enrolment flags can still be changed after init, because the second
 * test shows they are read again on each authenticate call. Since the util is a singleton, its
 * state is reset after every test.
 */
package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import androidx.annotation.NonNull;


import org.junit.After;
import us.zoom.androidlib.app.ZMActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

/** Fingerprint authentication: the preconditions, the result, and the listeners told of it. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class FingerprintUtilTest {

    /**
     * One object plays both roles, the per-call callback and a registered listener, so callback
     * events and listener events land in a single ordered list. Listener events carry a
     * "listener-" prefix to keep them apart.
     */
    private static class Recorder implements FingerprintUtil.FingerprintCallback,
            FingerprintUtil.FingerprintListener {
        final List<String> events = new ArrayList<>();

        @Override public void onUnavailable() { events.add("unavailable"); }
        @Override public void onNoEnrolledFingerprints() { events.add("no-fingerprints"); }
        @Override public void onNoSecureKeyguard() { events.add("no-keyguard"); }
        @Override public void onPrepare() { events.add("prepare"); }
        @Override public void onStart() { events.add("start"); }
        @Override public boolean isActive() { return true; }
        @Override public void onError(int errMsgId, CharSequence errString) { events.add("error"); }
        @Override public void onFailed() { events.add("failed"); }
        @Override public void onHelp(int helpMsgId, CharSequence helpString) { events.add("help"); }
        @Override public void onAuthSucceeded(@NonNull FingerprintManager.AuthenticationResult r) {
            events.add("succeeded");
        }
        @Override public void onSucceeded(@NonNull FingerprintManager.AuthenticationResult r) {
            events.add("listener-succeeded");
        }
        @Override public void onReset() { events.add("listener-reset"); }
    }

    @After
    public void reset() {
        // Without this, listeners or state left on the singleton would carry over into the next
        // test.
        FingerprintUtil.getInstance().reset();
    }

    private static ShadowFingerprintManager prepare(ZMActivity activity, boolean secure) {
        Context app = activity.getApplicationContext();
        ShadowFingerprintManager fingerprints = (ShadowFingerprintManager) Shadow.extract(
                app.getSystemService(Context.FINGERPRINT_SERVICE));
        Shadows.shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
                .setIsKeyguardSecure(secure);
        FingerprintUtil.getInstance().init(activity);
        return fingerprints;
    }

    @Test
    public void aRecognisedFingerReachesTheCallbackAndTheListeners() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        ShadowFingerprintManager fingerprints = prepare(activity, true);
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        Recorder recorder = new Recorder();
        FingerprintUtil util = FingerprintUtil.getInstance();
        util.addListener(recorder);
        util.authenticate(recorder);
        fingerprints.authenticationSucceeds();
        // Idling the main looper runs anything posted to it, so every event from the shadow's
        // success reaches the recorder before the assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[prepare, start, succeeded]", recorder.events.toString());

        // Notifying directly reaches the registered listener and gives "listener-succeeded". After
        // removeListener the reset notice reaches nobody, so no "listener-reset" appears.
        util.notifyListenersSucceeded(null);
        util.removeListener(recorder);
        util.notifyListenersReset();
        assertEquals("[prepare, start, succeeded, listener-succeeded]", recorder.events.toString());
    }

    @Test
    public void eachMissingPreconditionIsReportedAlone() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        ShadowFingerprintManager fingerprints = prepare(activity, false);
        Recorder recorder = new Recorder();
        FingerprintUtil util = FingerprintUtil.getInstance();

        // Each authenticate call stops at the first missing precondition and reports only that
        // one. The order is no hardware, then no enrolled finger, then the insecure keyguard set
        // by prepare(activity, false).
        fingerprints.setIsHardwareDetected(false);
        util.authenticate(recorder);
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(0);
        util.authenticate(recorder);
        fingerprints.setDefaultFingerprints(1);
        util.authenticate(recorder);
        // No prepare or start event appears, so authentication never began on any of the three
        // calls.
        assertEquals("[unavailable, no-fingerprints, no-keyguard]", recorder.events.toString());
    }
}
