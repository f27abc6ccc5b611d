/*
 * Pairs a possibly null BOObject session with a master node id; both are final and set only in the
 * constructor.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.bo.BOObject;

public class BoStartRequestInfo {
    /**
     * Null is allowed, so callers of getBoSession must handle its absence; toString then prints
     * "null" for it.
     */
    @Nullable
    private final BOObject boSession;
    private final long masterNodeId;

    public BoStartRequestInfo(@Nullable BOObject boSession, long masterNodeId) {
        this.boSession = boSession;
        this.masterNodeId = masterNodeId;
    }

    @Nullable
    public BOObject getBoSession() {
        return this.boSession;
    }

    public long getMasterNodeId() {
        return this.masterNodeId;
    }

    @Override
    @NonNull
    public String toString() {
        // The session part comes from BOObject's own toString.
        StringBuilder builder = new StringBuilder("BOStartRequestInfo{boSession=");
        builder.append(this.boSession);
        builder.append(", masterNodeId=");
        builder.append(this.masterNodeId);
        builder.append('}');
        return builder.toString();
    }
}
