/*
 * Keeps one active flag for the whole app and notifies registered listeners on every change.
 * setAppActive with the current value does nothing, so repeated reports of the same state reach no
 * listener. The flag starts false, so the first setAppActive(true) notifies.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the app is active (in front) or not; listeners hear each change once.
 */
public class AppStatusMgr {
    private static final AppStatusMgr INSTANCE = new AppStatusMgr();

    public interface AppActiveListener {
        void onAppActivated();

        void onAppInactivated();
    }

    private final List<AppActiveListener> mListeners = new ArrayList<>();
    private boolean mActive;

    @NonNull
    public static AppStatusMgr getInstance() {
        return INSTANCE;
    }

    public void addListener(@NonNull AppActiveListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(@NonNull AppActiveListener listener) {
        mListeners.remove(listener);
    }

    public boolean isAppActive() {
        return mActive;
    }

    /** The app came to the front (true) or went to the background (false). */
    public void setAppActive(boolean active) {
        // This early return makes notification edge-triggered: calling setAppActive(true) twice
        // sends onAppActivated once.
        if (mActive == active) {
            return;
        }
        mActive = active;
        // The copy lets listeners unregister during a callback. The flag is already updated, so
        // isAppActive inside a callback gives the new value.
        for (AppActiveListener listener : new ArrayList<>(mListeners)) {
            if (active) {
                listener.onAppActivated();
            } else {
                listener.onAppInactivated();
            }
        }
    }
}
