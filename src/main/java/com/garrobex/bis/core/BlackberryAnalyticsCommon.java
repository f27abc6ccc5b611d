/*
 * Singleton holding the app's analytics state: the Application, the yfdke delegate, the lifecycle
 * observer, the timezone receiver and flags recording what has been registered. Instance methods
 * add lifecycle and component callbacks, replace the default uncaught-exception handler with a
 * CrashHandler, and register or unregister the timezone receiver; the register methods keep flags
 * so a repeated call does nothing. The synchronized static methods check the initialized flag
 * first, then validate their input and hand accepted events to the delegate, returning an
 * AnalyticsResponse or reporting the rejection. setApplication and the other setters must run
 * before the lifecycle and timezone registration, which skip silently while the values they need
 * are null.
 */
package com.garrobex.bis.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.garrobex.analytics.analyticsengine.AnalyticsEvent;
import com.garrobex.analytics.analyticsengine.AnalyticsEngineManager;
import com.garrobex.analytics.analyticsengine.AnalyticsResponse;
import com.garrobex.analytics.analyticsengine.AppUsageEventType;
import com.garrobex.analytics.analyticsengine.SecurityEventType;
import com.solmetro.gd.kloes.ehnkx;
import com.solmetro.gd.kloes.hbfhc;
import com.solmetro.gd.ujgjo.yfdke;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class BlackberryAnalyticsCommon {
    /**
     * Only read in this class, by the synchronized static methods; until something outside sets it
     * to true, every track call is rejected as not initialized.
     */
    public static boolean initialized = false;
    static final Class logTag = BlackberryAnalyticsCommon.class;
    /**
     * registerBisReceiver accepts a filter only if it holds at least one of these actions.
     */
    private static final String[] receiverActions = {"com.garrobex.analytics.THREAT_STATE_CHANGE"};
    /**
     * Created eagerly, so getInstance always returns this same object, and the static methods read
     * its fields directly.
     */
    private static final BlackberryAnalyticsCommon instance = new BlackberryAnalyticsCommon();
    public com.solmetro.gd.whhmi.hbfhc companion;
    /**
     * Only read here, by trackFeatureEvent, which answers INACTIVE_APP_STATE while it is false.
     */
    public boolean appActive;
    private Application application;
    private yfdke delegate;
    private LifecycleObserver lifecycleCallbacks;
    private boolean foreground;
    private int apiVersion = 3;
    private TimezoneChangeReceiver timezoneReceiver;
    /**
     * Exposed through getTrackingVersion and kept apart from the version that trackAppUsage
     * checks, which must be exactly 1.
     */
    private int eventVersion = 3;
    private boolean lifecycleRegistered;
    /**
     * Besides tracking the crash handler, this flag decides whether the unregister methods for the
     * screen and timezone receivers emit their messages.
     */
    boolean crashRegistered = false;
    private boolean screenReceiverRegistered = false;
    private boolean timezoneReceiverRegistered = false;
    /**
     * Captured when the singleton is built, which is before registerCallbacks installs
     * CrashHandler. unregisterCrashEvents restores it and onUncaughtException forwards to it. It
     * is null if no default handler existed at that moment.
     */
    Thread.UncaughtExceptionHandler defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();

    private BlackberryAnalyticsCommon() {
    }

    public boolean getForeground() {
        return this.foreground;
    }

    public void setForeground(boolean foreground) {
        hbfhc.wxau(logTag, "Registering for Foreground Event: " + foreground);
        this.foreground = foreground;
    }

    public int getApiVersion() {
        return this.apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public int getTrackingVersion() {
        return this.eventVersion;
    }

    public void setTrackingVersion(int eventVersion) {
        this.eventVersion = eventVersion;
    }

    public TimezoneChangeReceiver getTimezoneReceiver() {
        return this.timezoneReceiver;
    }

    public void setTimezoneReceiver(TimezoneChangeReceiver timezoneReceiver) {
        this.timezoneReceiver = timezoneReceiver;
    }

    public LifecycleObserver getLifecycleCallbacks() {
        return this.lifecycleCallbacks;
    }

    public void setLifecycleCallbacks(LifecycleObserver lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    public Application getApplication() {
        return this.application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setDelegate(yfdke delegate) {
        this.delegate = delegate;
    }

    public static BlackberryAnalyticsCommon getInstance() {
        return instance;
    }

    public native boolean registerBBRYAnalyticsCrashHandlers(boolean enable);

    public native void setBBRYAnalyticsStatusInNDK(boolean enable);

    /**
     * Synchronized on the instance. It does nothing until setDelegate has stored a non-null
     * delegate.
     */
    public synchronized void sendEvent(String event) {
        yfdke delegate = this.delegate;
        if (delegate != null) {
            delegate.dbjc(event);
        }

    }

    public Context getContext() {
        // Returns the application as its Context, or null before setApplication has run.
        return this.application != null ? this.application : null;
    }

    public void registerCallbacks() {
        // Lifecycle hooks are added once, and only when either of the two static yfdke checks
        // passes and both the application and the observer are set. The same observer object
        // receives both activity and component callbacks.
        if (!this.lifecycleRegistered && (com.solmetro.gd.whhmi.yfdke.qkduk() || com.solmetro.gd.whhmi.yfdke.dbjc()) && this.application != null && this.lifecycleCallbacks != null) {
            this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
            this.application.registerComponentCallbacks(this.lifecycleCallbacks);
            hbfhc.wxau(logTag, "Register for Life Cycle Events.");
            this.lifecycleRegistered = true;
        }

        // The crash handler depends only on the stored AnalyticsEntitlementStatus flag, not on the
        // lifecycle conditions above, so it can be installed even when lifecycle registration was
        // skipped. crashRegistered keeps a second call from installing another CrashHandler.
        if (ServiceRegistry.getPreUnlockStorageManager().getBoolean("AnalyticsEntitlementStatus") && !this.crashRegistered) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            this.crashRegistered = true;
            hbfhc.wxau(logTag, "Register for Crash Events.");
        }

    }

    public void unregisterCrashEvents() {
        // The foreground flag is cleared even when no crash handler is installed.
        this.setForeground(false);
        if (this.crashRegistered) {
            // Puts back the handler captured at construction. If that was null, no default handler
            // remains.
            Thread.setDefaultUncaughtExceptionHandler(this.defaultCrashHandler);
            if (this.crashRegistered) {
                hbfhc.wxau(logTag, "Unregister for Crash Events.");
            }

            this.crashRegistered = false;
        } else {
            hbfhc.wxau(logTag, "Lifecycle already unregistered");
        }

    }

    public static synchronized void unregisterBisReceiver() {
        if (initialized && instance.application != null) {
            return;
        }
        hbfhc.dbjc(logTag, "[Unregister BIS Receiver] Unable to perform as BIS SDK is not initialized.");
    }

    /**
     * Returns true only when analytics is initialized, a delegate is set, PlatformInfo reports the
     * persona flag on, and the stored BISEntitlementStatus is true. Each failed check reports its
     * reason and returns false.
     */
    public static synchronized boolean isSisEnabled() {
        if (initialized && instance.delegate != null) {
            if (!PlatformInfo.isPersonaEnabled()) {
                hbfhc.dbjc(logTag, "isSISenabled : Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled..");
                return false;
            }
            return ServiceRegistry.getPreUnlockStorageManager().getBoolean("BISEntitlementStatus");
        }
        hbfhc.dbjc(logTag, "isSISenabled : BIS SDK is not initialized.");
        return false;
    }

    public static synchronized void displayAnalyticsSettings() {
        if (initialized && instance.delegate != null) {
            if (!PlatformInfo.isPersonaEnabled()) {
                hbfhc.dbjc(logTag, "Display Analytics Settings : Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled.");
                return;
            }
            if (instance.delegate == null) {
                throw null;
            }
            // Only reached once analytics is initialized, a delegate is set and the persona flag
            // is on.
            com.solmetro.gd.idl.hbfhc.pqq().wpejt();
            return;
        }
        hbfhc.dbjc(logTag, "Display Analytics Settings : BIS SDK is not initialized.");
    }

    /**
     * Checks, in order, that analytics is initialized with an application, that the receiver is
     * non-null, that the filter is non-null, and that the filter holds one of receiverActions.
     * Each failure is reported with its own message.
     */
    public static synchronized void registerBisReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (initialized && instance.application != null) {
            if (receiver == null) {
                hbfhc.dbjc(logTag, "[Register BIS Receiver] Proper broadcast receiver is required to " + "register" + " at BIS.");
            } else if (filter == null) {
                hbfhc.dbjc(logTag, "[Register BIS Receiver] Intent filter is required to register a broadcast receiver at BIS.");
            } else {
                Iterator<String> actions = filter.actionsIterator();
                if (actions != null) {
                    do {
                        if (!actions.hasNext()) {
                            break;
                        }

                        String action = actions.next();
                        // Returns at the first listed action found. A filter with no actions, a
                        // null iterator or only other actions falls through to the message below.
                        if (Arrays.asList(receiverActions).contains(action)) {
                            return;
                        }
                    } while (true);
                }

                hbfhc.dbjc(logTag, "[Register BIS Receiver] Intent filter with proper action is required to register at BIS.");
            }
        } else {
            hbfhc.dbjc(logTag, "[Register BIS Receiver] Unable to register the receiver, as BIS SDK is not initialized.");
        }

    }

    /**
     * Maps by enum position, so reordering the AnalyticsEvent constants changes the codes:
     * position 0 gives FA, 1 gives FI, 2 gives AE, and any later one gives null. Callers reject
     * null first, because ordinal() on null throws NullPointerException.
     */
    private static String toEventCode(AnalyticsEvent event) {
        switch (event.ordinal()) {
            case 0:
                return "FA";
            case 1:
                return "FI";
            case 2:
                return "AE";
            default:
                return null;
        }
    }

    /**
     * The checks run in a fixed order, so a null event in an inactive app gets INVALID_EVENT
     * rather than INACTIVE_APP_STATE. Only FEATURE_ACTIVE and FEATURE_INACTIVE reach the delegate,
     * always with a null third argument, and the delegate's response is returned unchanged.
     */
    public static synchronized AnalyticsResponse trackFeatureEvent(AnalyticsEvent event, String value) {
        if (initialized && instance.delegate != null) {
            if (event == null) {
                hbfhc.dbjc(logTag, "Please provide a valid event type.");
                return AnalyticsResponse.INVALID_EVENT;
            } else if (!instance.appActive) {
                return AnalyticsResponse.INACTIVE_APP_STATE;
            } else if (event.equals(AnalyticsEvent.FEATURE_ACTIVE) || event.equals(AnalyticsEvent.FEATURE_INACTIVE)) {
                String code = toEventCode(event);
                return instance.delegate.dbjc(code, value, null);
            } else {
                hbfhc.dbjc(logTag, "Analytics Response: INVALID_EVENT (" + AnalyticsResponse.INVALID_EVENT.getResponseCode() + ")" + ", Description: " + AnalyticsResponse.INVALID_EVENT.getDescription());
                return AnalyticsResponse.INVALID_EVENT;
            }
        } else {
            hbfhc.dbjc(logTag, "Analytics Response: ANALYTICS_NOT_INITIALIZED (" + AnalyticsResponse.ANALYTICS_NOT_INITIALIZED.getResponseCode() + ")" + ", Description: " + AnalyticsResponse.ANALYTICS_NOT_INITIALIZED.getDescription());
            return AnalyticsResponse.ANALYTICS_NOT_INITIALIZED;
        }
    }

    /**
     * Unlike trackFeatureEvent, this ignores appActive and passes extra through to the delegate.
     * ADOPTION_EVENT is the only type it accepts.
     */
    public static synchronized AnalyticsResponse trackAdoptionEvent(AnalyticsEvent event, String value, String extra) {
        if (initialized && instance.delegate != null) {
            if (event == null) {
                hbfhc.dbjc(logTag, "Please provide a valid event type.");
                return AnalyticsResponse.INVALID_EVENT;
            } else if (event.equals(AnalyticsEvent.ADOPTION_EVENT)) {
                String code = toEventCode(event);
                return instance.delegate.dbjc(code, value, extra);
            } else {
                hbfhc.dbjc(logTag, "Analytics Response: INVALID_EVENT (" + AnalyticsResponse.INVALID_EVENT.getResponseCode() + ")" + ", Description: " + AnalyticsResponse.INVALID_EVENT.getDescription());
                return AnalyticsResponse.INVALID_EVENT;
            }
        } else {
            hbfhc.dbjc(logTag, "Analytics Response: ANALYTICS_NOT_INITIALIZED (" + AnalyticsResponse.ANALYTICS_NOT_INITIALIZED.getResponseCode() + ")" + ", Description: " + AnalyticsResponse.ANALYTICS_NOT_INITIALIZED.getDescription());
            return AnalyticsResponse.ANALYTICS_NOT_INITIALIZED;
        }
    }

    /**
     * Returns nothing, so each rejection is only reported. It checks initialization, the persona
     * flag, a non-null type and the platform's geolocation entitlement, in that order.
     */
    public static synchronized void trackSecurityEvent(SecurityEventType type, String value) {
        if (!initialized) {
            hbfhc.dbjc(logTag, "Track Security Event - BIS SDK is not initialized.");
        } else if (!PlatformInfo.isPersonaEnabled()) {
            hbfhc.dbjc(logTag, "Track Security Event - Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled.");
        } else if (type == null) {
            hbfhc.dbjc(logTag, "Track Security Event - Please provide a valid event type.");
        } else if (!((AnalyticsEngineManager) PlatformHolder.getPlatform()).isGeoLocationEntitled()) {
            hbfhc.dbjc(logTag, "Track Security Event - BIS is disabled.");
        } else if (!type.equals(SecurityEventType.SECURITY_APP_ACTIVE) && !type.equals(SecurityEventType.SECURITY_APP_INACTIVE)) {
            if (value != null && !value.trim().isEmpty()) {
                yfdke delegate = instance.delegate;
                // initialized alone does not guarantee a delegate. A null delegate drops the event
                // with no message.
                if (delegate != null) {
                    delegate.dbjc(type, value);
                    hbfhc.wxau(logTag, "Track Security Event - Successful.");
                    ehnkx.jwxax(logTag, "Track Security Event: " + type.name() + " with value : " + value);
                }

            } else {
                hbfhc.dbjc(logTag, "Track Security Event - Event value is required.");
            }
        } else {
            yfdke delegate = instance.delegate;
            if (delegate != null) {
                delegate.dbjc(type, value);
                hbfhc.wxau(logTag, "Track Security Event - Successful.");
                ehnkx.jwxax(logTag, "Track Security Event: " + type.name() + " with value : " + value);
            }

        }
    }

    /**
     * Nested checks build a single response, which is reported once at the end whatever it is. The
     * order is: initialized with a delegate, persona flag, BIS entitlement, non-null type, version
     * exactly 1, non-empty data. For example, version 3 with valid data gives UNKNOWN_API_VERSION,
     * and an empty JSONObject with version 1 gives INVALID_EVENT_VALUE.
     */
    public static synchronized AnalyticsResponse trackAppUsage(AppUsageEventType type, int version, JSONObject data) {
        AnalyticsResponse response;
        if (initialized && instance.delegate != null) {
            if (PlatformInfo.isPersonaEnabled()) {
                if (((AnalyticsEngineManager) PlatformHolder.getPlatform()).isBisEntitled()) {
                    if (type == null) {
                        response = AnalyticsResponse.INVALID_EVENT_KEY;
                    } else if (1 != version) {
                        response = AnalyticsResponse.UNKNOWN_API_VERSION;
                    } else if (data != null && data.length() > 0) {
                        // CONTINUOUS_AUTH events also need the vnzf yfdke check to pass. Otherwise
                        // the result is CA_PARTICIPATION_DISABLED and nothing is sent.
                        if (type.equals(AppUsageEventType.CONTINUOUS_AUTH)) {
                            if (com.solmetro.gd.vnzf.yfdke.odlf().ztwf()) {
                                instance.delegate.dbjc(type, data);
                                response = AnalyticsResponse.RECORD_SUCCESS;
                            } else {
                                response = AnalyticsResponse.CA_PARTICIPATION_DISABLED;
                            }
                        } else {
                            instance.delegate.dbjc(type, data);
                            response = AnalyticsResponse.RECORD_SUCCESS;
                        }
                    } else {
                        response = AnalyticsResponse.INVALID_EVENT_VALUE;
                    }
                } else {
                    response = AnalyticsResponse.BIS_DISABLED;
                }
            } else {
                response = AnalyticsResponse.BIS_BB_PERSONA_METADATA_DISABLED;
            }
        } else {
            response = AnalyticsResponse.ANALYTICS_NOT_INITIALIZED;
        }

        hbfhc.dbjc(logTag, "Track App Usage Pattern API Response: " + response.name() + " (" + response.getResponseCode() + ")" + ", Description: " + response.getDescription());
        return response;
    }

    public void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
        if (!this.screenReceiverRegistered) {
            if (this.application != null && this.lifecycleCallbacks != null) {
                hbfhc.wxau(logTag, "Registering screen on/ off action broadcast receiver.");
                if (this.lifecycleCallbacks == null) {
                    throw null;
                } else {
                    this.screenReceiverRegistered = true;
                }
            }
        } else {
            hbfhc.wxau(logTag, "Screen on/ off broadcast receiver is already registered.");
        }

    }

    public void unregisterScreenReceiver() {
        if (this.application != null && this.lifecycleCallbacks != null) {
            try {
                if (this.crashRegistered) {
                    hbfhc.wxau(logTag, "Un-registering screen on/ off action broadcast receiver.");
                }

                if (this.lifecycleCallbacks == null) {
                    throw null;
                }

                this.screenReceiverRegistered = false;
            } catch (IllegalArgumentException e) {
                if (this.crashRegistered) {
                    hbfhc.wxau(logTag, "Screen on/ off broadcast receiver is not registered or already un-registered!!. Can't be unregistered.");
                }
            }

        }
    }

    /**
     * Registers at most once. While the application or the receiver is unset, it does nothing and
     * leaves the flag false, so a later call can still register.
     */
    public void registerTimezoneReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.TIMEZONE_CHANGED");
        if (!this.timezoneReceiverRegistered) {
            if (this.application != null && this.timezoneReceiver != null) {
                hbfhc.wxau(logTag, "Registering timezone change broadcast receiver.");
                this.application.registerReceiver(this.timezoneReceiver, filter);
                this.timezoneReceiverRegistered = true;
            }
        } else {
            hbfhc.wxau(logTag, "Timezone broadcast receiver is already registered.");
        }

    }

    /**
     * Does not consult timezoneReceiverRegistered. Android throws IllegalArgumentException when
     * the receiver is not registered; that exception is caught here, and the flag keeps its
     * previous value.
     */
    public void unregisterTimezoneReceiver() {
        if (this.application != null && this.timezoneReceiver != null) {
            try {
                if (this.crashRegistered) {
                    hbfhc.wxau(logTag, "Un-registering timezone change broadcast receiver.");
                }

                this.application.unregisterReceiver(this.timezoneReceiver);
                this.timezoneReceiverRegistered = false;
            } catch (IllegalArgumentException e) {
                if (this.crashRegistered) {
                    hbfhc.wxau(logTag, "Timezone change broadcast receiver is not registered or already un-registered!!. Can't be unregistered.");
                }
            }

        }
    }

    /** Delivers the lifecycle events still queued to the delegate (on a crash, before the app ends). */
    public void flush() {
        // Does nothing before setLifecycleCallbacks has stored an observer.
        LifecycleObserver observer = this.lifecycleCallbacks;
        if (observer != null) {
            observer.flush();
        }
    }

    /** Passes a crash on to the handler that was in place before analytics. */
    public void onUncaughtException(Thread thread, Throwable error) {
        // When no handler existed at construction, the call returns without passing the error on.
        if (this.defaultCrashHandler != null) {
            this.defaultCrashHandler.uncaughtException(thread, error);
        }
    }

    /**
     * Does nothing while no delegate is set.
     */
    public void notifyDelegate() {
        yfdke delegate = this.delegate;
        if (delegate != null) {
            delegate.qkduk();
        }

    }

    /**
     * Returns a fixed version string held in the code.
     */
    public static String getVersion() {
        return "4.0.0.326";
    }
}
