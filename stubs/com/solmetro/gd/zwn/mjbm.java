// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics server address: dbjc(url, port) stores it; hbfhc.jwxax is
// the stored address (url:port), null until one is stored.
package com.solmetro.gd.zwn;

public class mjbm {

    public static final class hbfhc {
        public static volatile String jwxax;

        private hbfhc() {
        }
    }

    public static void dbjc(String url, int port) {
        hbfhc.jwxax = url + ":" + port;
    }
}
