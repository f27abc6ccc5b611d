package com.garrobex.security.mtd;

import java.util.HashMap;
import java.util.Map;

/** MTD scan types */
public enum MTDScan$Type {
	/**
	 * Unknown type
	 */
    INVALID(-1),
    /**
	 * Scanning an APK.
	 */
    APK_SCAN(0),
    
	/**
     * Scanning a URL.
	 */
	URL_SCAN(1),
    
	/**
	 * Scanning an iOS app for side loading.
	 */
    IOS_SIDELOAD(2);

	/**
	 * Filled once at class load; fromValue returns null for an unlisted value such as 3, not
	 * INVALID.
	 */
	private static final Map<Integer, MTDScan$Type> lookup = new HashMap<>();

	static {
		for (MTDScan$Type s : MTDScan$Type.values())
			lookup.put(s.getValue(), s);
	}

	private final int value;

	private MTDScan$Type(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

    public static MTDScan$Type fromValue(int scans) {
        return lookup.get(scans);
    }
}
