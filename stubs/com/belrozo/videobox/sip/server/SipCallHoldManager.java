// Stands for the phone engine's hold state: whether the current call is on hold.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;

public class SipCallHoldManager {
    private static final SipCallHoldManager INSTANCE = new SipCallHoldManager();

    @NonNull
    public static SipCallHoldManager getInstance() {
        return INSTANCE;
    }

    public boolean isOnHold() {
        return CmmSIPCallManager.getInstance().isCurrentCallOnHold();
    }
}
