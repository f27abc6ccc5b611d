/*
 * Kinds of security event reported to analytics: changes in app activity, and detected threats.
 */
package com.garrobex.analytics.analyticsengine;

/** Security events the app reports; the app-active pair carries no value. */
public enum SecurityEventType {
    SECURITY_APP_ACTIVE,
    SECURITY_APP_INACTIVE,
    SECURITY_THREAT_DETECTED
}
