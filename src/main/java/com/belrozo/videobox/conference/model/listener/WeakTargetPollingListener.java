/*
 * Polling listener that keeps its target only through a WeakReference, so the listener never keeps
 * the target alive. Every polling callback here is empty.
 */
package com.belrozo.videobox.conference.model.listener;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.poll.PollingUI;

import java.lang.ref.WeakReference;

public class WeakTargetPollingListener<V> implements PollingUI.IPollingUIListener {
    @Nullable
    protected WeakReference<V> ref;

    public WeakTargetPollingListener(@androidx.annotation.NonNull V target) {
        this.ref = new WeakReference<>(target);
    }

    public void setTarget(@androidx.annotation.NonNull V target) {
        // Clears the previous reference before replacing it, so anything still holding that
        // WeakReference sees null. The null check covers the field being set to null, which its
        // Nullable mark and protected access allow.
        WeakReference<V> weakReference = this.ref;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.ref = new WeakReference<>(target);
    }

    @Override
    public void onPollingStatusChanged(int status, String pollingId) {
    }

    @Override
    public void onPollingDocReceived() {
    }

    @Override
    public void onPollingActionResult(int actionCode, String pollingId, int result) {
    }

    @Override
    public void onPollingResultUpdated(String pollingId) {
    }

    @Override
    public void onPollingImageDownloaded(String pollingId, String imageId, String path) {
    }
}
