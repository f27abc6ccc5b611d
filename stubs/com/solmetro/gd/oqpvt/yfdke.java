// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the connectivity checker: tlske() says the device has a network.
package com.solmetro.gd.oqpvt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solmetro.gd.GDAndroid;

public class yfdke {

    public boolean tlske() {
        Context context = GDAndroid.getInstance().getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
