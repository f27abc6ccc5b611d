// Stands for the phone engine's SMS data store: the SMS sessions by id.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class IPBXMessageDataAPI {
    private final Map<String, IPBXMessageSession> sessions = new LinkedHashMap<>();

    @Nullable
    public IPBXMessageSession getSessionById(@Nullable String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /** A session the store learnt of (opened or received). */
    public void addSession(@NonNull IPBXMessageSession session) {
        sessions.put(session.getID(), session);
    }
}
