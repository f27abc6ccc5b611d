// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the secure data exchange (SDE) handler: tlske() is the one handler;
// dbjc(url, port) sets its server, dbjc(boolean) switches it, jcpqe() says it is on, dbjc(name)
// says a request of that name is pending, liflu() starts and qkduk() ends a request.
package com.solmetro.gd.rutan;

import java.util.HashSet;
import java.util.Set;

public class hbfhc {

    private static final hbfhc instance = new hbfhc();

    private String server;
    private int port;
    private boolean enabled;
    private final Set<String> pending = new HashSet<>();

    public static hbfhc tlske() {
        return instance;
    }

    public synchronized void dbjc(String url, int serverPort) {
        server = url;
        port = serverPort;
    }

    public synchronized void dbjc(boolean on) {
        enabled = on;
        if (!on) {
            pending.clear();
        }
    }

    public synchronized boolean jcpqe() {
        return enabled;
    }

    public synchronized boolean dbjc(String requestName) {
        return pending.contains(requestName);
    }

    /** Starts an SDE request when it is on and has a server. */
    public synchronized void liflu() {
        if (enabled && server != null) {
            pending.add("SDERequest");
        }
    }

    /** Ends the SDE request. */
    public synchronized void qkduk() {
        pending.remove("SDERequest");
    }
}
