/*
 * The usage kind passed as the first argument of AnalyticsFacade.trackAppUsage.
 */
package com.garrobex.analytics.analyticsengine;

/** Kinds of app-usage records; continuous-auth ones need the user's participation. */
public enum AppUsageEventType {
    APP_USAGE,
    CONTINUOUS_AUTH
}
