// Stand-in for the secure-container SDK runtime: one application server the enterprise publishes with a service
// (address, port, priority: 1 the analytics base, 2 the secure data exchange).
package com.solmetro.gd;

public class GDAppServer {
    public final String server;
    public final int port;
    public final int priority;

    public GDAppServer(String server, int port, int priority) {
        this.server = server;
        this.port = port;
        this.priority = priority;
    }
}
