// Stands for the phone engine's call object as the call manager keeps it: the live call plus its
// monitor info and the numbers verified for the call.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CmmSIPCallItem extends SipCallItem {
    @Nullable
    private CallMonitorInfo monitorInfo;
    @NonNull
    private final List<String> callVerifyInfo = new ArrayList<>();

    public CmmSIPCallItem(@NonNull String id, @Nullable String number, @Nullable String displayName,
                          boolean incoming, long createTime) {
        super(id, number, displayName, incoming, createTime, null);
    }

    @Nullable
    public CallMonitorInfo getMonitorInfo() {
        return monitorInfo;
    }

    void setMonitorInfo(@Nullable CallMonitorInfo monitorInfo) {
        this.monitorInfo = monitorInfo;
    }

    /** The numbers verified for this call. */
    @NonNull
    public List<String> getCallVerifyInfo() {
        return callVerifyInfo;
    }
}
