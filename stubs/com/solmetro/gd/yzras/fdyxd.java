// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics delegate of the app: it records every event, in order,
// in memory, with the time it was recorded; the records can be read and taken.
package com.solmetro.gd.yzras;

import android.app.Application;

import com.garrobex.analytics.analyticsengine.AnalyticsResponse;
import com.garrobex.analytics.analyticsengine.AppUsageEventType;
import com.garrobex.analytics.analyticsengine.SecurityEventType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class fdyxd implements com.solmetro.gd.ujgjo.yfdke {

    private static final List<String> records = new ArrayList<>();

    private final Application application;

    public fdyxd(Application application) {
        this.application = application;
    }

    @Override
    public void dbjc(String lifecycleEvent) {
        record("lifecycle " + lifecycleEvent);
    }

    @Override
    public AnalyticsResponse dbjc(String code, String value, String extra) {
        if (value == null || value.trim().isEmpty()) {
            return AnalyticsResponse.INVALID_FEATURE_NAME;
        }
        if (value.length() > 50) {
            return AnalyticsResponse.LIMIT_EXCEEDED;
        }
        record("feature " + code + " " + value + (extra == null ? "" : " " + extra));
        return AnalyticsResponse.RECORD_SUCCESS;
    }

    @Override
    public void dbjc(SecurityEventType type, String value) {
        record("security " + type.name() + (value == null ? "" : " " + value));
    }

    @Override
    public void dbjc(AppUsageEventType type, JSONObject data) {
        record("usage " + type.name() + " " + data);
    }

    @Override
    public void qkduk() {
        record("settings changed");
    }

    private static void record(String event) {
        synchronized (records) {
            records.add(event);
        }
    }

    /** The events recorded so far, oldest first. */
    public static List<String> recorded() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    /** Takes the recorded events (as an upload does). */
    public static List<String> take() {
        synchronized (records) {
            List<String> taken = new ArrayList<>(records);
            records.clear();
            return taken;
        }
    }

    public Application getApplication() {
        return application;
    }
}
