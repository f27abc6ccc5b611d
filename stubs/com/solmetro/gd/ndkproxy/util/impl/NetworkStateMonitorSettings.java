// Stand-in for the secure-container SDK runtime's network monitor settings.
package com.solmetro.gd.ndkproxy.util.impl;

public class NetworkStateMonitorSettings {

    /** Run the walled-garden check each time the active network changes. */
    public boolean executeWalledGardenCheckWhenNetworkChanged;
}
