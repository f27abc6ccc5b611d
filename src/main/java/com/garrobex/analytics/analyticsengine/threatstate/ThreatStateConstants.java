/*
 * Declares one string constant, joined from two literals at compile time.
 */
package com.garrobex.analytics.analyticsengine.threatstate;

public interface ThreatStateConstants {
    public static final String THREAT_STATE_CHANGE_ACTION = "com.garrobex.analytics." +
            "THREAT_STATE_CHANGE";
}
