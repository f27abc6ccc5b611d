/*
 * Features the policy toggles one by one; MTDPolicy has a matching Enabled switch for each.
 */
package com.garrobex.security.threat;

/**
 * The threat-detection features that can be switched on and off one by one.
 */
public enum ThreatType {
    DATA_COLLECTION,
    APK_SCANNING,
    APK_SIDELOAD,
    MITM_DETECTION,
    SAFE_WIFI
}
