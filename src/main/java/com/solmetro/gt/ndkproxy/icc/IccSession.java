/*
 * Immutable value whose two fields are set once in the constructor and exposed by getters; nothing
 * checks them for null.
 */
package com.solmetro.gt.ndkproxy.icc;

import com.solmetro.gt.icc.IccVersion;

/** A peer app the ICC layer has talked to: its ICC application name and the version it speaks. */
public final class IccSession {
    private final String applicationName;
    private final IccVersion version;

    public IccSession(String applicationName, IccVersion version) {
        this.applicationName = applicationName;
        this.version = version;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public IccVersion getVersion() {
        return version;
    }
}
