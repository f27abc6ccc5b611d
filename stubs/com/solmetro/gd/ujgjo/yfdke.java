// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics delegate the events go to: lifecycle events by name,
// feature and adoption events by code, security and app-usage events; qkduk() says the
// device's settings changed. ooowe is a delegate that can be re-enabled.
package com.solmetro.gd.ujgjo;

import com.garrobex.analytics.analyticsengine.AnalyticsResponse;
import com.garrobex.analytics.analyticsengine.AppUsageEventType;
import com.garrobex.analytics.analyticsengine.SecurityEventType;

import org.json.JSONObject;

public interface yfdke {

    void dbjc(String lifecycleEvent);

    AnalyticsResponse dbjc(String code, String value, String extra);

    void dbjc(SecurityEventType type, String value);

    void dbjc(AppUsageEventType type, JSONObject data);

    void qkduk();

    interface ooowe {
        void ztwf();
    }
}
