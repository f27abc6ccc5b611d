/*
 * Reads typed policy values out of a name-keyed map given at construction. Every getter goes
 * through one of two lookups: flag for switches and seconds for poll times. Each lookup falls back
 * to false or 0f when the entry is missing or has another type, so getters never throw or return
 * null.
 */
package com.garrobex.security.mtd.policy;

import java.util.HashMap;
import java.util.Map;

/**
 * The threat-detection policy: which features and sensors are on, and when each sensor first polls
 * and how often (seconds). Values are kept by name (the getter's name without is/get, first letter
 * lower case, e.g. "dataCollectionEnabled", "dataCollectionAppsSensorPollInterval"); a missing
 * switch is off and a missing time is 0.
 */
public class MTDPolicy {

    /**
     * Private snapshot of the constructor's map; nothing in the class changes it afterwards.
     */
    private final Map<String, Object> values;

    public MTDPolicy(Map<String, Object> values) {
        // The copy keeps later changes to the caller's map from reaching the policy; a null map
        // throws NullPointerException here.
        this.values = new HashMap<>(values);
    }

    /**
     * True only for an entry that is Boolean true; a missing key, a null value or another type,
     * such as the string "true", all give false.
     */
    private boolean flag(String name) {
        Object value = values.get(name);
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * Any Number is accepted and turned into a float: Integer 30, Long 30 and Double 30.0 all give
     * 30.0f, while a String "30" or a missing key gives 0f.
     */
    private float seconds(String name) {
        Object value = values.get(name);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    /**
     * Feature switches matching ThreatType's constants. Each is read on its own, so a sensor
     * switch below can be on while dataCollectionEnabled is off, and callers must combine them
     * themselves.
     */
    public boolean isDataCollectionEnabled() { return flag("dataCollectionEnabled"); }
    public boolean isApkScanningEnabled() { return flag("apkScanningEnabled"); }
    public boolean isApkSideloadEnabled() { return flag("apkSideloadEnabled"); }
    public boolean isMiTMDetectionEnabled() { return flag("miTMDetectionEnabled"); }
    public boolean isSafeWiFiEnabled() { return flag("safeWiFiEnabled"); }

    /**
     * Per-sensor switches, independent of each other and of the feature switches above.
     */
    public boolean isDataCollectionAnalyticsIdentitySensorEnabled() { return flag("dataCollectionAnalyticsIdentitySensorEnabled"); }
    public boolean isDataCollectionAppsSensorEnabled() { return flag("dataCollectionAppsSensorEnabled"); }
    public boolean isDataCollectionBatterySensorEnabled() { return flag("dataCollectionBatterySensorEnabled"); }
    public boolean isDataCollectionThreadsSensorEnabled() { return flag("dataCollectionThreadsSensorEnabled"); }
    public boolean isDataCollectionFilesSensorEnabled() { return flag("dataCollectionFilesSensorEnabled"); }
    public boolean isDataCollectionPropertiesSensorEnabled() { return flag("dataCollectionPropertiesSensorEnabled"); }
    public boolean isDataCollectionLibrariesSensorEnabled() { return flag("dataCollectionLibrariesSensorEnabled"); }
    public boolean isDataCollectionNetworkingSensorEnabled() { return flag("dataCollectionNetworkingSensorEnabled"); }
    public boolean isDataCollectionCertificateSensorEnabled() { return flag("dataCollectionCertificateSensorEnabled"); }
    public boolean isDataCollectionDeviceSecuritySensorEnabled() { return flag("dataCollectionDeviceSecuritySensorEnabled"); }

    /**
     * Poll times in seconds; an unset value reads as 0f, the same as an explicit 0, so callers
     * cannot tell the two apart.
     */
    public float getDataCollectionAnalyticsIdentitySensorPollStart() { return seconds("dataCollectionAnalyticsIdentitySensorPollStart"); }
    public float getDataCollectionAnalyticsIdentitySensorPollInterval() { return seconds("dataCollectionAnalyticsIdentitySensorPollInterval"); }
    public float getDataCollectionAppsSensorPollStart() { return seconds("dataCollectionAppsSensorPollStart"); }
    public float getDataCollectionAppsSensorPollInterval() { return seconds("dataCollectionAppsSensorPollInterval"); }
    public float getDataCollectionBatterySensorPollStart() { return seconds("dataCollectionBatterySensorPollStart"); }
    public float getDataCollectionBatterySensorPollInterval() { return seconds("dataCollectionBatterySensorPollInterval"); }
    public float getDataCollectionThreadsSensorPollStart() { return seconds("dataCollectionThreadsSensorPollStart"); }
    public float getDataCollectionThreadsSensorPollInterval() { return seconds("dataCollectionThreadsSensorPollInterval"); }
    public float getDataCollectionFilesSensorPollStart() { return seconds("dataCollectionFilesSensorPollStart"); }
    public float getDataCollectionFilesSensorPollInterval() { return seconds("dataCollectionFilesSensorPollInterval"); }
    public float getDataCollectionPropertiesSensorPollStart() { return seconds("dataCollectionPropertiesSensorPollStart"); }
    public float getDataCollectionPropertiesSensorPollInterval() { return seconds("dataCollectionPropertiesSensorPollInterval"); }
    public float getDataCollectionNetworkingSensorPollStart() { return seconds("dataCollectionNetworkingSensorPollStart"); }
    public float getDataCollectionNetworkingSensorPollInterval() { return seconds("dataCollectionNetworkingSensorPollInterval"); }
    public float getDataCollectionCertificateSensorPollStart() { return seconds("dataCollectionCertificateSensorPollStart"); }
    public float getDataCollectionCertificateSensorPollInterval() { return seconds("dataCollectionCertificateSensorPollInterval"); }
    public float getDataCollectionDeviceSecuritySensorPollStart() { return seconds("dataCollectionDeviceSecuritySensorPollStart"); }
    public float getDataCollectionDeviceSecuritySensorPollInterval() { return seconds("dataCollectionDeviceSecuritySensorPollInterval"); }
}
