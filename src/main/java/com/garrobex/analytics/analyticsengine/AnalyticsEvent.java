/*
 * Event kinds passed to AnalyticsFacade's adoption and feature tracking calls.
 */
package com.garrobex.analytics.analyticsengine;

/** The app's own analytics events, in this order (their codes go by position: FA, FI, AE). */
public enum AnalyticsEvent {
    FEATURE_ACTIVE,
    FEATURE_INACTIVE,
    ADOPTION_EVENT
}
