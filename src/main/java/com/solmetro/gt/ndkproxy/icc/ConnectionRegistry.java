/*
 * Holds the one process-wide map of open ICC connections. Callers get the live HashMap itself,
 * which has no locking of its own.
 */
package com.solmetro.gt.ndkproxy.icc;

import java.util.HashMap;

/** The open ICC connections, by application (or package) name. */
public final class ConnectionRegistry {
    private static final HashMap<String, IccConnection> connections = new HashMap<>();

    private ConnectionRegistry() {
    }

    public static HashMap<String, IccConnection> getConnections() {
        return connections;
    }
}
