// Stand-in for the secure-container SDK runtime's device-identity record (an obfuscated class of
// the runtime): the threat-detection identity sensor opens a record (dbjc()) and then reports the
// device and app facts (static dbjc(...)); the last record is kept in memory.
package com.solmetro.gd.jvxom;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class hbfhc {

    private static volatile Map<String, Object> lastIdentity = Collections.emptyMap();
    private static volatile int opened;

    /** Opens a new identity record. */
    public void dbjc() {
        opened++;
    }

    public static void dbjc(String model, String hardwareVersion, String language, String os,
                            String osRelease, String osIncremental, int sdkInt, String securityPatch,
                            String appName, String bundleIdentifier, String appVersion,
                            String libraryUrl, String cacheUrl, String dbUrl, String permissions) {
        Map<String, Object> identity = new LinkedHashMap<>();
        identity.put("model", model);
        identity.put("hardwareVersion", hardwareVersion);
        identity.put("language", language);
        identity.put("os", os);
        identity.put("osRelease", osRelease);
        identity.put("osIncremental", osIncremental);
        identity.put("sdkInt", sdkInt);
        identity.put("securityPatch", securityPatch);
        identity.put("appName", appName);
        identity.put("bundleIdentifier", bundleIdentifier);
        identity.put("appVersion", appVersion);
        identity.put("libraryUrl", libraryUrl);
        identity.put("cacheUrl", cacheUrl);
        identity.put("dbUrl", dbUrl);
        identity.put("permissions", permissions);
        lastIdentity = Collections.unmodifiableMap(identity);
    }

    /** The facts last reported. */
    public static Map<String, Object> getLastIdentity() {
        return lastIdentity;
    }
}
