/*
 * Two checks that report whether the geo-location and BIS entitlements are granted.
 */
package com.garrobex.analytics.analyticsengine;

/** What the analytics engine knows of the enterprise's entitlements. */
public interface AnalyticsEngineManager {
    boolean isGeoLocationEntitled();

    boolean isBisEntitled();
}
