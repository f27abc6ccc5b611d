/*
 * Watches device state for the default conference. Connectivity broadcasts update its network type
 * and notify network listeners, a repeating handler task reports Wi-Fi signal quality every 10
 * seconds, and one shared OrientationEventListener fans rotation changes out to orientation
 * listeners. The receiver, the poll task and the event listener are each created lazily and not
 * again while they exist, so a repeated start or registration does nothing. The constructor
 * registers the instance with ConfStatusManager, whose cleanupConference calls releaseConfResource
 * to drop all pending handler work, so startPolling can begin afresh for the next meeting.
 */
package com.belrozo.videobox.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

import java.util.HashSet;
import java.util.Iterator;

import us.zoom.androidlib.utils.NetworkTypeUtil;

public class CommonStatusManager implements ConfResourceReleaser {
    private static final String TAG = "ZmCommonStatusMgr";
    @Nullable
    private OrientationEventListener mOrientationListener;
    @Nullable
    private BroadcastReceiver mConnectivityReceiver;
    @NonNull
    private Handler mHandler = new Handler();
    @NonNull
    private HashSet<NetworkStateListener> mNetworkListeners = new HashSet<>();
    @NonNull
    private HashSet<OrientationListener> mOrientationListeners = new HashSet<>();
    @Nullable
    private Runnable mPollRunnable = null;

    private CommonStatusManager() {
        ConfStatusManager.getInstance().addResourceListener(this);
    }

    @NonNull
    public static CommonStatusManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registered on the application context so it outlives the calling screen. While a receiver
     * exists a second call does nothing, so unregisterConnectivityReceiver must run before a new
     * one is made.
     */
    public void registerConnectivityReceiver(@NonNull Context context) {
        if (this.mConnectivityReceiver == null) {
            this.mConnectivityReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, @Nullable Intent intent) {
                    if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                        CommonStatusManager.this.notifyNetworkChanged();
                    }
                }
            };
            context.getApplicationContext().registerReceiver(this.mConnectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public void unregisterConnectivityReceiver(@NonNull Context context) {
        if (this.mConnectivityReceiver != null) {
            // Unregisters through the application context, the same one used to register, whatever
            // context the caller passes.
            context.getApplicationContext().unregisterReceiver(this.mConnectivityReceiver);
            this.mConnectivityReceiver = null;
        }
    }

    public boolean isOrientationSupported(Activity activity) {
        return true;
    }

    private void pollWifiSignal() {
        Context instance = VideoBoxApplication.getInstance();
        if (instance != null) {
            // Any failure is swallowed because the poll runnable reposts itself only after this
            // returns, so an escaping exception would end the polling chain.
            try {
                WifiManager wifiManager = (WifiManager) instance.getApplicationContext().getSystemService("wifi");
                if (wifiManager == null) {
                    return;
                }
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    // calculateSignalLevel with 101 levels maps the RSSI onto 0 to 100, so the
                    // strongest signal reports 100.
                    ConfInstMgr.getInstance().getDefaultConfInst().setWifiSignalQuality(WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 101));
                }
            } catch (Throwable unused) {
            }
        }
    }

    private void notifyNetworkChanged() {
        // The network type is pushed to the conference before the listeners run, so they see the
        // new value; null entries in the set are skipped.
        updateNetworkType();
        if (!this.mNetworkListeners.isEmpty()) {
            Iterator it = this.mNetworkListeners.iterator();
            while (it.hasNext()) {
                NetworkStateListener networkStateListener = (NetworkStateListener) it.next();
                if (networkStateListener != null) {
                    networkStateListener.onNetworkStateChanged();
                }
            }
        }
    }

    @Override
    public void releaseConfResource() {
        // Removes every callback and message on this handler, not only the poll, and clears the
        // field so a later startPolling can schedule again.
        this.mHandler.removeCallbacksAndMessages(null);
        this.mPollRunnable = null;
    }

    public void stopPolling() {
        Runnable runnable = this.mPollRunnable;
        if (runnable != null) {
            this.mHandler.removeCallbacks(runnable);
            this.mPollRunnable = null;
        }
    }

    public void updateNetworkType() {
        int networkType = NetworkTypeUtil.getNetworkType(VideoBoxApplication.getInstance());
        // Map the device network type to the conference's network type code
        int i = 0;
        // Device type 1 becomes 2, types 2 and 3 become 3, type 4 becomes 1, and 0 or any other
        // type stays 0; the second argument is always 0.
        if (networkType != 0) {
            if (networkType != 1) {
                if (networkType == 2 || networkType == 3) {
                    i = 3;
                } else if (networkType == 4) {
                    i = 1;
                }
            } else {
                i = 2;
            }
        }
        ConfInstMgr.getInstance().getDefaultConfInst().setAndroidNetworkType(i, 0);
    }

    public void startPolling() {
        // The first poll runs 10 seconds after the call, not at once. Each run reposts the same
        // runnable, and a call while polling is active does nothing.
        if (this.mPollRunnable == null) {
            this.mPollRunnable = new Runnable() {
                public void run() {
                    CommonStatusManager.this.pollWifiSignal();
                    CommonStatusManager.this.mHandler.postDelayed(this, CommonStatusManager.POLL_INTERVAL_MS);
                }
            };
            this.mHandler.postDelayed(this.mPollRunnable, POLL_INTERVAL_MS);
        }
    }

    public void addNetworkListener(@NonNull NetworkStateListener networkStateListener) {
        this.mNetworkListeners.add(networkStateListener);
    }

    public void addOrientationListener(@NonNull final OrientationListener orientationListener) {
        // One event listener serves every registered listener; a later add only joins the set.
        if (this.mOrientationListener != null) {
            this.mOrientationListeners.add(orientationListener);
            return;
        }
        OrientationEventListener r2 = new OrientationEventListener(VideoBoxApplication.getNonNullInstance(), 3) {
            private int mLastOrientation = -1;

            public void onOrientationChanged(int i) {
                int h = AudioHelper.toDisplayRotation(i);
                // mLastOrientation starts at -1, so the first valid rotation is always delivered.
                // Later readings that map to the same rotation, or to -1, are dropped.
                if (h != this.mLastOrientation && h != -1) {
                    this.mLastOrientation = h;
                    Iterator it = CommonStatusManager.this.mOrientationListeners.iterator();
                    while (it.hasNext()) {
                        ((OrientationListener) it.next()).onOrientationChanged(h);
                    }
                }
            }
        };
        this.mOrientationListener = r2;
        // If the device cannot detect orientation, the event listener is still stored but never
        // enabled, and this first listener is not added. Later calls then join the set because the
        // field is no longer null.
        if (r2.canDetectOrientation()) {
            this.mOrientationListeners.add(orientationListener);
            this.mOrientationListener.enable();
        }
    }

    public void removeNetworkListener(@NonNull NetworkStateListener networkStateListener) {
        this.mNetworkListeners.remove(networkStateListener);
    }

    public void removeOrientationListener(@NonNull OrientationListener orientationListener) {
        this.mOrientationListeners.remove(orientationListener);
        // The shared event listener is disabled and dropped once no listener is left.
        if (!this.mOrientationListeners.isEmpty()) {
            return;
        }
        OrientationEventListener orientationEventListener = this.mOrientationListener;
        // Disables only when the device can detect orientation, which matches
        // addOrientationListener enabling it only then.
        if (orientationEventListener != null && orientationEventListener.canDetectOrientation()) {
            this.mOrientationListener.disable();
        }
        this.mOrientationListener = null;
    }

    /**
     * Created eagerly when the class loads, which also registers it with ConfStatusManager as a
     * releaser.
     */
    private static CommonStatusManager INSTANCE = new CommonStatusManager();
    private static final long POLL_INTERVAL_MS = 10000;

    public interface NetworkStateListener {
        void onNetworkStateChanged();
    }

    public interface OrientationListener {
        void onOrientationChanged(int i);
    }
}
