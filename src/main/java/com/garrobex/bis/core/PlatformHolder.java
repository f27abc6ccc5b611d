package com.garrobex.bis.core;

/**
 * A holder class for the platform callback implementation.
 * 
 */
public class PlatformHolder {
    /**
     * Platform object instance.
     */
    private static Platform platform;

    /**
     * Sets the platform instance.
     * 
     * @param platform
     *            platform object instance
     */
    public static void setPlatform(Platform platform) {
        // Stores without a null check. A later call replaces the earlier platform.
        PlatformHolder.platform = platform;
    }

    /**
     * Gets the platform instance.
     * 
     * @return the platform instance
     */
    public static Platform getPlatform() {
        // Returns null until setPlatform runs. EventRecords casts the result to fdyxd.
        return platform;
    }
}
