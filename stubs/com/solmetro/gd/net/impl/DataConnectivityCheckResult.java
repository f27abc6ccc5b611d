// Stand-in for the secure-container SDK runtime's network (walled-garden) check result.
package com.solmetro.gd.net.impl;

public final class DataConnectivityCheckResult {

    private final DataConnectivityType result;

    public DataConnectivityCheckResult(DataConnectivityType result) {
        this.result = result;
    }

    public DataConnectivityType getResult() {
        return result;
    }
}
