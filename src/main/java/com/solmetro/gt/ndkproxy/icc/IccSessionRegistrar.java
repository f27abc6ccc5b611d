/*
 * Keeps a single process-wide registry of ICC sessions. find and add are synchronized on the
 * instance, so the check and insert in add cannot interleave with another thread's.
 */
package com.solmetro.gt.ndkproxy.icc;

import java.util.HashMap;
import java.util.Map;

/** The ICC sessions, by the peer's package name; one each. */
public final class IccSessionRegistrar {
    private static final IccSessionRegistrar instance = new IccSessionRegistrar();

    private final Map<String, IccSession> sessions = new HashMap<>();

    /** Thrown when a session is added for a package that has one. */
    public static final class SessionAlreadyExists extends Exception {
        SessionAlreadyExists(String packageName) {
            super("ICC session exists for " + packageName);
        }
    }

    private IccSessionRegistrar() {
    }

    public static IccSessionRegistrar getInstance() {
        return instance;
    }

    public synchronized IccSession find(String packageName) {
        return sessions.get(packageName);
    }

    /**
     * Refuses a second session for a package by throwing rather than replacing it; a null key is
     * allowed by HashMap and counts as one package.
     */
    public synchronized void add(String packageName, IccSession session) throws SessionAlreadyExists {
        if (sessions.containsKey(packageName)) {
            throw new SessionAlreadyExists(packageName);
        }
        sessions.put(packageName, session);
    }
}
