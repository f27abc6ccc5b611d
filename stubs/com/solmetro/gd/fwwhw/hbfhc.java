// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics server connection: dbjc(url, port) points it at a server.
package com.solmetro.gd.fwwhw;

public class hbfhc {

    private static volatile String server;
    private static volatile int port;

    public static void dbjc(String url, int serverPort) {
        server = url;
        port = serverPort;
    }

    public static String getServer() {
        return server == null ? null : server + ":" + port;
    }
}
