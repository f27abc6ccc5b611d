// Stands in for the native main-app (PT) engine's room-system pairing: whether this device is
// paired with a meeting room (the pairing itself is held by PTAppDelegation).
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;

public class ZmZRMgr {
    private static final ZmZRMgr INSTANCE = new ZmZRMgr();

    @NonNull
    public static ZmZRMgr getInstance() {
        return INSTANCE;
    }

    public boolean hasPairedZRInfo() {
        return PTAppDelegation.getInstance().hasPairedZRInfo();
    }
}
