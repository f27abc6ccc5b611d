// Stands in for the native video library's Kubi (motorised stand) controller over Bluetooth; no
// stand is ever found, so its status stays "none".
package com.belrozo.nydus;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class KUBIDeviceController {
    private static final KUBIDeviceController INSTANCE = new KUBIDeviceController();

    public interface KubiListener {
        void onKubiManagerStatusChanged(int oldStatus, int newStatus);
    }

    public static class SimpleKubiListener implements KubiListener {
        @Override
        public void onKubiManagerStatusChanged(int oldStatus, int newStatus) {
        }
    }

    private final List<KubiListener> mListeners = new ArrayList<>();
    private int mStatus;

    @NonNull
    public static KUBIDeviceController getInstance() {
        return INSTANCE;
    }

    /** 0 none, 4 connected. */
    public int getKubiStatus() {
        return mStatus;
    }

    public void addKubiListener(@NonNull KubiListener l) {
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeKubiListener(@NonNull KubiListener l) {
        mListeners.remove(l);
    }
}
