/*
 * Most static methods forward straight to BlackberryAnalyticsCommon or BisCore and return their
 * result unchanged. Only getContext goes through the single instance, which holds the common
 * object taken when the class loads. Tracking calls return an AnalyticsResponse, while the threat
 * queries return null when BisCore's gates fail.
 */
package com.garrobex.analytics.analyticsengine;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.garrobex.bis.core.BlackberryAnalyticsCommon;

import org.json.JSONObject;

/**
 * Static facade over BlackberryAnalyticsCommon and BisCore. The synchronized static methods lock
 * AnalyticsFacade.class, so only one of them runs at a time across threads.
 */
public class AnalyticsFacade {
    /**
     * Created when the class loads, so BlackberryAnalyticsCommon.getInstance() is read once and kept for
     * every later call to getContext().
     */
    private static final AnalyticsFacade instance = new AnalyticsFacade();

    /**
     * Used only by getContext; the static methods call BlackberryAnalyticsCommon statically
     * instead.
     */
    private final BlackberryAnalyticsCommon analyticsCommon;
    private AnalyticsFacade() {
        this.analyticsCommon = BlackberryAnalyticsCommon.getInstance();
    }

    /**
     * Goes through BisCore, which returns its fixed string.
     */
    public static String getVersion() {
        return BisCore.getVersion();
    }

    public static AnalyticsFacade getInstance() {
        return instance;
    }

    public synchronized static void a(final boolean enabled) {
    }

    public synchronized static boolean isSisEnabled() {
        return BlackberryAnalyticsCommon.isSisEnabled();
    }

    /**
     * Not synchronized: it returns whatever context the held common object has at the moment of
     * the call.
     */
    public Context getContext() {
        return this.analyticsCommon.getContext();
    }

    public synchronized static void a(final Application application) {
    }

    public synchronized static void displayAnalyticsSettings() {
        BlackberryAnalyticsCommon.displayAnalyticsSettings();
    }

    public synchronized static void unregisterBisReceiver(final BroadcastReceiver broadcastReceiver) {
        BlackberryAnalyticsCommon.unregisterBisReceiver();
    }

    public synchronized static void registerBisReceiver(final BroadcastReceiver broadcastReceiver, final IntentFilter intentFilter) {
        BlackberryAnalyticsCommon.registerBisReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Returns the AnalyticsResponse from BlackberryAnalyticsCommon unchanged. Callers check it
     * against RECORD_SUCCESS.
     */
    public synchronized static AnalyticsResponse trackAdoptionEvent(final AnalyticsEvent analyticsEvent, final String eventKey, final String eventValue) {
        return BlackberryAnalyticsCommon.trackAdoptionEvent(analyticsEvent, eventKey, eventValue);
    }

    /**
     * Feature events carry only a name, while adoption events also take a key and a value.
     */
    public synchronized static AnalyticsResponse trackFeatureEvent(final AnalyticsEvent analyticsEvent, final String eventName) {
        return BlackberryAnalyticsCommon.trackFeatureEvent(analyticsEvent, eventName);
    }

    /**
     * timeSpentTo and the extended JSON data are passed on untouched; the facade checks neither.
     */
    public synchronized static AnalyticsResponse trackAppUsage(final AppUsageEventType appUsageEventType, final int timeSpentTo, final JSONObject analyticsSessionExtendedData) {
        return BlackberryAnalyticsCommon.trackAppUsage(appUsageEventType, timeSpentTo, analyticsSessionExtendedData);
    }

    /**
     * Returns null if the SDK is not initialized, if the persona check fails or if the entitlement
     * is missing. See BisCore.getThreatDetails().
     */
    public synchronized static JSONObject getThreatDetails() {
        return BisCore.getThreatDetails();
    }

    /**
     * Same gating as getThreatDetails(), so this can also return null.
     */
    public synchronized static String getThreatLevel() {
        return BisCore.getThreatLevel();
    }

    /**
     * Returns nothing, so unlike the other tracking calls the caller gets no response for security
     * events.
     */
    public synchronized static void trackSecurityEvent(final SecurityEventType securityEventType, final String threatName) {
        BlackberryAnalyticsCommon.trackSecurityEvent(securityEventType, threatName);
    }
}
