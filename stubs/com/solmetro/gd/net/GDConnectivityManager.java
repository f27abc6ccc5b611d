// Stand-in for the secure-container SDK runtime: the runtime connectivity manager: the active network and whether
// the push channel can be used on it (it can't: there is no push server here).
package com.solmetro.gd.net;

public final class GDConnectivityManager {

    public static final class NetworkInfo {
        private final boolean pushChannelAvailable;

        NetworkInfo(boolean pushChannelAvailable) {
            this.pushChannelAvailable = pushChannelAvailable;
        }

        public boolean isPushChannelAvailable() {
            return pushChannelAvailable;
        }
    }

    private static volatile boolean pushServerReachable;

    private GDConnectivityManager() {
    }

    public static NetworkInfo getActiveNetworkInfo() {
        return new NetworkInfo(pushServerReachable);
    }

    public static void setPushServerReachable(boolean reachable) {
        pushServerReachable = reachable;
    }
}
