/*
 * Fixed set of analytics result codes, each pairing a numeric response code with a readable
 * description. Codes 2000 to 2013 say why an event was rejected or could not be stored, and 2099
 * marks success. The two getters return the pair, and toString formats both into one line.
 */
package com.garrobex.analytics.analyticsengine;

public enum AnalyticsResponse {
    /**
     * Codes run consecutively from 2000 to 2013; no constant here uses 2014 to 2098, so
     * RECORD_SUCCESS stands apart at 2099.
     */
    ANALYTICS_NOT_INITIALIZED(2000, "Analytics not initialized, please check API document."),
    ANALYTICS_DISABLED(2001, "Analytics not enabled, please check with admin."),
    INVALID_EVENT(2002, "Event is not supported by this API. Please check for Analytics updates."),
    LIMIT_EXCEEDED(2003, "Maximum 50 characters allowed, please try to enter within limit."),
    INVALID_FEATURE_NAME(2004, "Invalid Feature name, it should not be empty or null."),
    INVALID_EVENT_VALUE(2005, "Invalid Event value, it should not be empty or null."),
    INVALID_EVENT_KEY(2006, "Invalid Event key, it should not be empty or null."),
    INACTIVE_APP_STATE(2007, "Application is not active, unable to store events now."),
    FEATURE_NOT_FOUND(2008, "Corresponding active feature not found or already recorded."),
    FEATURE_UNAVAILABLE(2009, "This feature is unavailable for this version. It will be available in future release."),
    UNKNOWN_API_VERSION(2010, "Unknown API version."),
    BIS_DISABLED(2011, "BIS entitlement is not enabled, please check with admin."),
    CA_PARTICIPATION_DISABLED(2012, "Continuous auth participation is not enabled, please check with admin."),
    BIS_BB_PERSONA_METADATA_DISABLED(2013, "Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled."),
    /**
     * The only constant that reports success; every other one describes a failure.
     */
    RECORD_SUCCESS(2099, "Event recorded successfully.");

    /**
     * Both are fixed per constant by the constructor and never change.
     */
    private final int dbjc;
    private final String qkduk;

    AnalyticsResponse(final int code, final String description) {
        this.dbjc = code;
        this.qkduk = description;
    }

    public String getDescription() {
        return this.qkduk;
    }

    public int getResponseCode() {
        return this.dbjc;
    }

    /**
     * Example: RECORD_SUCCESS prints as Response code : 2099 Description : Event recorded
     * successfully.
     */
    public String toString() {
        return "Response code : " + this.dbjc+ " Description : " + this.qkduk;
    }
}
