/*
 * Wraps the platform FingerprintManager and KeyguardManager in one shared instance so screens can
 * check fingerprint readiness and run a scan. init fetches both system services from the
 * application context and builds a FingerprintCryptoHelper. Until init runs, every check returns
 * false and authenticate reports the hardware as unavailable. authenticate stores a
 * FingerprintCallback and reports the first precondition that fails; otherwise it calls onPrepare
 * and onStart and starts a scan that cancelAuthentication or reset can stop. Separately,
 * FingerprintListener objects kept in a ListenerRegistry get success and reset notices only when
 * the notify methods are called.
 */
package us.zoom.androidlib.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.ListenerRegistry;

/**
 * a utility class for initialize fingerprint scanner so we can call it in any activity.
 * <br>
 * usage:<br>
 * 1. FingerprintUtil.getInstance().init(this);<br>
 * 2. FingerprintUtil.getInstance().isHardwareDetected();<br>
 * 3. FingerprintUtil.getInstance().canAuthenticate();<br>
 * 4. FingerprintUtil.getInstance().authenticate(callback);<br>
 * 5. FingerprintUtil.getInstance().cancelAuthentication();<br>
 *
 */
public class FingerprintUtil {
    private static final String TAG = "FingerprintUtil";
    /**
     * Passed to onError with an empty message when the cipher check fails after a successful scan,
     * or when building the CryptoObject throws.
     */
    public static final int ERROR_CODE_FAILED = 1;
    @Nullable
    private FingerprintManager fingerprintManager;

    @Nullable
    private KeyguardManager keyguardManager;

    /**
     * Created by authenticate when absent and cleared by cancelAuthentication, so a second
     * authenticate without a cancel in between reuses it.
     */
    @Nullable
    private CancellationSignal cancelSignal;

    @Nullable
    private static FingerprintUtil instance;

    @Nullable
    private FingerprintManager.AuthenticationCallback authCallback;

    /**
     * Replaced by each authenticate call, so events from an earlier scan still reach the newest
     * callback.
     */
    @Nullable
    private FingerprintCallback callback;

    /**
     * Null when its constructor threw in init; the scan then runs without a CryptoObject and
     * success skips the cipher check.
     */
    @Nullable
    private FingerprintCryptoHelper cryptoHelper;

    private FingerprintUtil() {
    }

    @NonNull
    public static synchronized FingerprintUtil getInstance() {
        if (instance == null) {
            instance = new FingerprintUtil();
        }

        return instance;
    }

    /**
     * Any exception from the platform call counts as no enrolled fingerprints.
     */
    @RequiresApi(api = 23)
    private boolean hasEnrolledFingerprints() {
        try {
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        } catch (Exception e) {
        }
        return false;
    }

    @RequiresApi(api = 16)
    private boolean isKeyguardSecure() {
        try {
            return keyguardManager != null && keyguardManager.isKeyguardSecure();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * All three must hold, and each one is false until init has set the managers.
     */
    @RequiresApi(api = 23)
    public boolean canAuthenticate() {
        return isHardwareDetected() && isKeyguardSecure() && hasEnrolledFingerprints();
    }

    /**
     * Cancels any scan and drops the managers and callbacks, so every check is false until init
     * runs again; cryptoHelper and the listeners are kept.
     */
    @RequiresApi(api = 16)
    public void reset() {
        cancelAuthentication();

        keyguardManager  = null;
        fingerprintManager = null;
        callback  = null;
        authCallback = null;
    }

    public void notifyListenersReset() {
        // The cast holds because entries reach the registry only through addListener, which takes
        // a FingerprintListener.
        TaskMarker[] listenerArray = listeners.getAll();
        for (int i = 0; i < listenerArray.length; i ++) {
            FingerprintListener listener = (FingerprintListener) listenerArray[i];
            listener.onReset();
        }
    }

    @RequiresApi(api = 23)
    public void init(@NonNull ZMActivity activity) {
        // The services are fetched only when absent, so a repeated init keeps the existing
        // managers while reset makes the next init fetch them again.
        if (fingerprintManager == null) {
            fingerprintManager = (FingerprintManager) activity.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
        }

        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) activity.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        }

        try{
            // Rebuilt on every init; a constructor failure leaves it null instead of failing init.
            cryptoHelper = new FingerprintCryptoHelper();
        } catch (Exception e) {
            cryptoHelper = null;
        }
    }

    @RequiresApi(api = 23)
    public boolean isHardwareDetected() {
        try {
            return fingerprintManager != null && fingerprintManager.isHardwareDetected();
        } catch (Exception e) {
        }
        return false;
    }

    @NonNull
    private ListenerRegistry listeners = new ListenerRegistry();

    public void addListener(FingerprintListener l) {
        listeners.add(l);
    }

    /**
     * authenticate action
     */
    @RequiresApi(api = 23)
    public void authenticate(FingerprintCallback callback) {
        this.callback = callback;

        // The order of the checks picks a single outcome. A device with a sensor but neither
        // fingerprints nor a secure lock screen gets only onNoEnrolledFingerprints.
        if (!isHardwareDetected() || fingerprintManager  == null) {
            // hardware unavailable
            if (this.callback != null) {
                this.callback.onUnavailable();
            }
            return;
        } else if (!hasEnrolledFingerprints()) {
            // no enrolled fingerprints
            if (this.callback != null) {
                this.callback.onNoEnrolledFingerprints();
            }
            return;
        } else if (!isKeyguardSecure()) {
            // not support of the secure keyguard
            if (this.callback != null) {
                this.callback.onNoSecureKeyguard();
            }
            return;
        }

        // Both fire before the scan is requested, so a later failure in building the crypto object
        // still follows onStart.
        if (this.callback != null) {
            this.callback.onPrepare();
        }
        if (this.callback != null) {
            this.callback.onStart();
        }

        if (cancelSignal == null) {
            cancelSignal = new CancellationSignal();
        }

        try {
            authCallback = new FingerprintManager.AuthenticationCallback() {

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    // Platform events are dropped while the callback reports itself inactive; the
                    // same gate is used in each of the four handlers.
                    if (FingerprintUtil.this.callback != null && FingerprintUtil.this.callback.isActive()) {
                        FingerprintUtil.this.callback.onError(errMsgId, errString);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    if (FingerprintUtil.this.callback != null && FingerprintUtil.this.callback.isActive()) {
                        FingerprintUtil.this.callback.onFailed();
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    if (FingerprintUtil.this.callback != null && FingerprintUtil.this.callback.isActive()) {
                        FingerprintUtil.this.callback.onHelp(helpMsgId, helpString);
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (FingerprintUtil.this.callback != null && FingerprintUtil.this.callback.isActive()) {
                        // A recognised finger is reported as success only if the helper can still
                        // initialise its cipher; otherwise onError gets ERROR_CODE_FAILED.
                        if (cryptoHelper != null && !cryptoHelper.canInitCipher()) {
                            FingerprintUtil.this.callback.onError(ERROR_CODE_FAILED, "");
                        } else {
                            FingerprintUtil.this.callback.onAuthSucceeded(result);
                        }
                    }
                }
            };

            // Stays null when there is no helper, and the scan then runs without crypto.
            FingerprintManager.CryptoObject cryptoObj = null;
            if (cryptoHelper != null){
                try {
                    cryptoObj = cryptoHelper.createCryptoObject();
                } catch (Exception e) {
                    if (FingerprintUtil.this.callback != null) {
                        FingerprintUtil.this.callback.onError(ERROR_CODE_FAILED, "");
                        return;
                    }
                }
            }

            // Flags are 0 and the handler is null, so the platform delivers the callbacks on the
            // main thread's looper.
            fingerprintManager.authenticate(cryptoObj, cancelSignal, 0, authCallback, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cancel the action
     */
    @RequiresApi(api = 16)
    public void cancelAuthentication() {
        // The signal is cleared after cancelling, so the next authenticate creates a fresh one.
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }

    /**
     * Not called from the platform callback; the caller forwards a result here to fan it out to
     * every registered listener.
     */
    public void notifyListenersSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
        TaskMarker[] listenerArray = listeners.getAll();
        for (int i = 0; i < listenerArray.length; i ++) {
            FingerprintListener listener = (FingerprintListener) listenerArray[i];
            listener.onSucceeded(authenticationResult);
        }
    }

    public void removeListener(FingerprintListener robotListener) {
        if (robotListener == null){
            return;
        }

        TaskMarker[] listenerArray = listeners.getAll();
        for (int i = 0; i < listenerArray.length; i ++) {
            if (listenerArray[i] == robotListener){
                addListener((FingerprintListener) listenerArray[i]);
            }
        }
        listeners.remove(robotListener);
    }

    /**
     * After a precondition outcome nothing else is called. Otherwise onPrepare and onStart come
     * first, and scan events follow only while isActive is true.
     */
    public interface FingerprintCallback {
        void onUnavailable();

        void onNoEnrolledFingerprints();

        void onNoSecureKeyguard();

        void onPrepare();

        void onStart();

        boolean isActive();

        void onError(int errMsgId, CharSequence errString);

        void onFailed();

        void onHelp(int helpMsgId, CharSequence helpString);

        void onAuthSucceeded(@NonNull FingerprintManager.AuthenticationResult result);
    }

    /**
     * Extends TaskMarker so instances can be held in the ListenerRegistry.
     */
    public interface FingerprintListener extends TaskMarker {
        void onSucceeded(@NonNull FingerprintManager.AuthenticationResult result);

        void onReset();
    }
}
