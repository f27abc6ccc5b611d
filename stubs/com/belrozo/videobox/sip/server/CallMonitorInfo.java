// Stands for the phone engine's monitor info of a call: the broker who barged in, the current
// endpoint, the monitors listening, and the numbers the PBX verified.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CallMonitorInfo {
    @Nullable
    private final CallMonitorEndpoint broker;
    @Nullable
    private final CallMonitorEndpoint currentEndpoint;
    @NonNull
    private final List<CallMonitorEndpoint> monitors;
    @NonNull
    private final List<String> verifyInfo;

    public CallMonitorInfo(@Nullable CallMonitorEndpoint broker, @Nullable CallMonitorEndpoint currentEndpoint,
                           @Nullable List<CallMonitorEndpoint> monitors, @Nullable List<String> verifiedNumbers) {
        this.broker = broker;
        this.currentEndpoint = currentEndpoint;
        this.monitors = monitors == null ? new ArrayList<>() : new ArrayList<>(monitors);
        this.verifyInfo = verifiedNumbers == null ? new ArrayList<>() : new ArrayList<>(verifiedNumbers);
    }

    @Nullable
    public CallMonitorEndpoint getBroker() {
        return broker;
    }

    @Nullable
    public CallMonitorEndpoint getCurrentEndpoint() {
        return currentEndpoint;
    }

    @NonNull
    public List<CallMonitorEndpoint> getMonitors() {
        return monitors;
    }

    /** The numbers the PBX verified for this monitoring. */
    @NonNull
    public List<String> getVerifyInfo() {
        return verifyInfo;
    }
}
