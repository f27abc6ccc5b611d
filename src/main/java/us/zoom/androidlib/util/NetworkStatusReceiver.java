package us.zoom.androidlib.util;

import androidx.annotation.Nullable;

/** Tells the app when the network comes, goes or changes type. */
public class NetworkStatusReceiver {

    /** A listener that hears of network changes; override what matters. */
    public static class SimpleNetworkStatusListener {
        /** The network is on or off now; the type and its description before and after. */
        public void onNetworkStateChanged(boolean isNetworkOn, int netWorkType, @Nullable String oldNetworkDes,
                                          boolean isNetWorkTypeChanged, int newNetWorkType,
                                          @Nullable String newNetworkDes) {
        }
    }
}
