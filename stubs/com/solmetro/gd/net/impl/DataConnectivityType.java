// Stand-in for the secure-container SDK runtime's network check outcome kinds.
package com.solmetro.gd.net.impl;

public enum DataConnectivityType {
    DC_CONNECTED,
    DC_CAPTIVE_PORTAL,
    DC_NOT_CONNECTED,
    DC_UNKNOWN
}
