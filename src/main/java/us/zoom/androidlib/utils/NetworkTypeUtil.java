/*
 * Reads the active network from ConnectivityManager and reduces it to one of five codes: none,
 * Wi-Fi, Ethernet, or mobile split into slow and fast by subtype. isNetworkConnected uses the same
 * lookup and only asks whether the network is connected.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

/**
 * The kind of network the device is on, as the codes the conference reports use.
 */
public final class NetworkTypeUtil {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    /** Mobile data slower than 4G (2G, 3G). */
    public static final int TYPE_MOBILE_SLOW = 2;
    /** Mobile data at 4G (LTE) or newer. */
    public static final int TYPE_MOBILE_FAST = 3;
    public static final int TYPE_ETHERNET = 4;

    private NetworkTypeUtil() {
    }

    @Nullable
    private static NetworkInfo getActiveNetwork(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** One of the TYPE_* codes; TYPE_NONE when there is no connected network. */
    public static int getNetworkType(@Nullable Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // Only LTE and NR count as fast; every other subtype, including an unknown one,
                // counts as slow.
                int subtype = info.getSubtype();
                return subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == TelephonyManager.NETWORK_TYPE_NR
                        ? TYPE_MOBILE_FAST : TYPE_MOBILE_SLOW;
            // Connected networks of other kinds, such as VPN or Bluetooth, also give TYPE_NONE, so
            // this can be TYPE_NONE while isNetworkConnected is true.
            default:
                return TYPE_NONE;
        }
    }

    /** True when a network is connected (any kind). */
    public static boolean isNetworkConnected(@Nullable Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }
}
