// Stands for the phone engine's call-monitor endpoint: one party of a monitored (barge/listen)
// call, by name, number and jid.
package com.belrozo.videobox.sip.server;

import androidx.annotation.Nullable;

public class CallMonitorEndpoint {
    @Nullable
    private final String displayName;
    @Nullable
    private final String number;
    @Nullable
    private final String jid;
    private final boolean myself;

    public CallMonitorEndpoint(@Nullable String displayName, @Nullable String number, @Nullable String jid, boolean myself) {
        this.displayName = displayName;
        this.number = number;
        this.jid = jid;
        this.myself = myself;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getNumber() {
        return number;
    }

    @Nullable
    public String getJid() {
        return jid;
    }

    public boolean isMyself() {
        return myself;
    }
}
