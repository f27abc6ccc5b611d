/*
 * Lazily created singleton that reads headset state from AudioManager and BluetoothAdapter,
 * switches the Bluetooth SCO link, and passes plug and Bluetooth headset broadcasts on to
 * listeners. The context comes from the application instance on each call. When that is
 * unavailable, every method does nothing or returns false. One receiver is registered on the first
 * addListener and stays until release, which also stops SCO and forgets all listeners. Adding a
 * listener after release registers a fresh receiver.
 */
package us.zoom.androidlib.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wired and Bluetooth headset state, and the Bluetooth SCO audio link. Listeners hear when a wired
 * headset is plugged in or out.
 */
public final class HeadsetUtil {

    /** Told when a wired headset is plugged in or out. */
    public interface IHeadsetConnectionListener {
        /** hasMicrophone is true for a headset with a microphone (a headset, not headphones). */
        void onHeadsetPlugged(boolean hasMicrophone);

        /** A Bluetooth headset connected or went away (a headset profile carries a microphone). */
        default void onBluetoothStateChanged(boolean connected, boolean hasMicrophone) {
        }
    }

    @Nullable
    private static HeadsetUtil sInstance;

    /**
     * Copy-on-write lets the receiver iterate while listeners are added or cleared from other
     * threads.
     */
    private final CopyOnWriteArrayList<IHeadsetConnectionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Non-null only while registered; this keeps later addListener calls from registering a second
     * receiver.
     */
    @Nullable
    private BroadcastReceiver plugReceiver;

    private HeadsetUtil() {
    }

    @NonNull
    public static synchronized HeadsetUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HeadsetUtil();
        }
        return sInstance;
    }

    @Nullable
    private static Context context() {
        return VideoBoxApplication.getInstance();
    }

    @Nullable
    private static AudioManager audioManager() {
        Context context = context();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Adds the listener once and starts watching plug events. */
    public synchronized void addListener(@Nullable IHeadsetConnectionListener listener) {
        // A listener equal to one already held is ignored.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        Context context = context();
        if (plugReceiver == null && context != null) {
            plugReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The headset-plug broadcast is sticky, so registering delivers the last one
                    // at once; skipping it means listeners hear only changes after they joined.
                    if (isInitialStickyBroadcast()) {
                        return;
                    }
                    if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                        // A missing state counts as disconnected, and in-between states such as
                        // connecting or disconnecting are dropped here.
                        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                        if (state != BluetoothProfile.STATE_CONNECTED && state != BluetoothProfile.STATE_DISCONNECTED) {
                            return;
                        }
                        for (IHeadsetConnectionListener l : listeners) {
                            // Headset-profile devices are always reported as having a microphone.
                            l.onBluetoothStateChanged(state == BluetoothProfile.STATE_CONNECTED, true);
                        }
                        return;
                    }
                    // Any other action is ACTION_HEADSET_PLUG, whose microphone extra is 1 for a
                    // plug with a microphone; an absent extra reads as 0, meaning none.
                    boolean hasMicrophone = intent.getIntExtra("microphone", 0) == 1;
                    for (IHeadsetConnectionListener l : listeners) {
                        l.onHeadsetPlugged(hasMicrophone);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            context.registerReceiver(plugReceiver, filter);
        }
    }

    public boolean isWiredHeadsetOn() {
        AudioManager am = audioManager();
        return am != null && am.isWiredHeadsetOn();
    }

    /** True when a Bluetooth headset is connected. */
    public boolean isBluetoothHeadsetOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        try {
            // A SecurityException, thrown when the Bluetooth permission is not held, is treated as
            // no headset.
            return adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isHeadsetConnected() {
        return isWiredHeadsetOn() || isBluetoothHeadsetOn();
    }

    /** True while call audio goes over the Bluetooth SCO link. */
    public boolean isBluetoothScoAudioOn() {
        AudioManager am = audioManager();
        return am != null && am.isBluetoothScoOn();
    }

    public void startBluetoothSco() {
        AudioManager am = audioManager();
        if (am != null) {
            am.startBluetoothSco();
            // The link is started first and then marked on; stopBluetoothSco undoes these in
            // reverse order.
            am.setBluetoothScoOn(true);
        }
    }

    public void stopBluetoothSco() {
        AudioManager am = audioManager();
        if (am != null) {
            // Marked off before the link is stopped, mirroring the start order.
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }
    }

    /** Sends call audio to the Bluetooth headset, when one is connected. */
    public void routeAudioToBluetooth() {
        // Without a connected Bluetooth headset, SCO is not started and audio routing stays as it
        // is.
        if (isBluetoothHeadsetOn()) {
            startBluetoothSco();
        }
    }

    /** Stops the SCO link, stops watching plug events and forgets the listeners. */
    public synchronized void release() {
        stopBluetoothSco();
        Context context = context();
        if (plugReceiver != null && context != null) {
            context.unregisterReceiver(plugReceiver);
        }
        // The field and the listeners are cleared in all cases, so a later addListener starts from
        // scratch.
        plugReceiver = null;
        listeners.clear();
    }
}
