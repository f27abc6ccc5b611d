/*
 * Maps scan status codes to constants through a table filled once when the enum loads; the codes
 * skip 3.
 */
package com.garrobex.security.mtd;

import java.util.HashMap;
import java.util.Map;

/** MTD scan statuses */
public enum MTDScan$Status {
    /** Unknown status */
    UNKNOWN(-1),
    LITE(0),
    FULL(1),
    DORMANT(2),
    INITIAL_SCAN_ONLY(4);

    private static final Map<Integer, MTDScan$Status> lookup =
            new HashMap<Integer, MTDScan$Status>();

    static {
        for (MTDScan$Status s : MTDScan$Status.values())
            lookup.put(s.value, s);
    }

    private final int value;

    private MTDScan$Status(int value) {
        this.value = value;
    }

    public static MTDScan$Status fromValue(int scans) {
        // Returns null for any code without a constant, such as 3.
        return lookup.get(scans);
    }
}
