/*
 * Declares two string constants that share one dotted prefix; implementers inherit them
 * unqualified.
 */
package com.garrobex.analytics.analyticsengine.threatlevel;

public interface ThreatLevelConstants {
    public static final String THREAT_LEVEL_EXTRA = "com.garrobex.analytics.BIS.THREAT_LEVEL_EXTRA";
    public static final String THREAT_LEVEL = "com.garrobex.analytics.BIS.THREAT_LEVEL";
}
