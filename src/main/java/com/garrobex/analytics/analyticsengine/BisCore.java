/*
 * Holds the analytics core's static entry points: a version query, two threat queries and a
 * one-time initialize. initialize fills ServiceRegistry with concrete services and sets the
 * platform in PlatformHolder. It then logs a startup line, installs the event-collection callbacks
 * and finally raises BlackberryAnalyticsCommon.initialized. The threat queries check that flag,
 * then PlatformInfo and the platform set during initialize, and then ask the registered threat
 * provider, so they only yield a value after a completed initialize.
 */
package com.garrobex.analytics.analyticsengine;

import android.app.Application;

import com.garrobex.bis.core.BlackberryAnalyticsCommon;
import com.garrobex.bis.core.SIS.BISPreUnlockStorage.BISPreUnlockStorageManager;
import com.garrobex.bis.core.LifecycleObserver;
import com.garrobex.bis.core.PlatformHolder;
import com.garrobex.bis.core.PlatformInfo;
import com.garrobex.bis.core.ServiceRegistry;
import com.garrobex.bis.core.TimezoneChangeReceiver;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.bsvvm.mjbm;
import com.solmetro.gd.kloes.hbfhc;
import com.solmetro.gd.npgvd.ehnkx;
import com.solmetro.gd.npgvd.gioey;
import com.solmetro.gd.npgvd.hzzdh;
import com.solmetro.gd.npgvd.ooowe;
import com.solmetro.gd.npgvd.pmoiy;
import com.solmetro.gd.npgvd.vzw;
import com.solmetro.gd.npgvd.zngm;
import com.solmetro.gd.tpgyf.aqdzk;
import com.solmetro.gd.tpgyf.orlrx;
import com.solmetro.gd.yzras.yfdke;

import org.json.JSONObject;

public class BisCore {
	/**
	 * Calls BlackberryAnalyticsCommon.getVersion() first and then returns a fixed version string. The same string is written to the
	 * startup log.
	 */
	public static String getVersion() {
		BlackberryAnalyticsCommon.getVersion();
		return "4.0.0.326";
	}
	
	/**
	 * Returns null unless three gates pass in order: SDK initialized, then PlatformInfo.isPersonaEnabled() true,
	 * then isBisEntitled() true. Each failing gate logs its own message and skips the later gates.
	 */
	public static String getThreatLevel() {
		String threatLevel = null;
		
		if(BlackberryAnalyticsCommon.initialized) {
			if(PlatformInfo.isPersonaEnabled()) {
				// The cast relies on initialize having stored StateUpdateTask.getInstance() as the
				// platform.
				if(((StateUpdateTask) PlatformHolder.getPlatform()).isBisEntitled()) {
					// Likewise relies on the threat provider that initialize registers.
					threatLevel = ((com.solmetro.gd.dkesx.hbfhc) ServiceRegistry.getThreatProvider()).wxau();
				} else {
					// Each failed gate logs its own message with a [Threat Level] prefix, and the
					// method returns null.
					hbfhc.ztwf(hbfhc.class.getSimpleName(), "[Threat Level] BIS Entitlement is not received.");
				}
			} else {
				hbfhc.ztwf(hbfhc.class.getSimpleName(), "[Threat Level] Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled.");
			}
		} else {
			hbfhc.ztwf(hbfhc.class.getSimpleName(), "[Threat Level] BIS SDK is not initialized.");
		}
		return threatLevel;
	}
	
	/**
	 * Same three gates as getThreatLevel(), and it returns null on any failure.
	 */
	public static JSONObject getThreatDetails() {
		// Mirrors getThreatLevel step for step; only the provider call and the [Threat Details]
		// log prefix differ.
		JSONObject threatDetails = null;
		
		if(BlackberryAnalyticsCommon.initialized) {
			if(PlatformInfo.isPersonaEnabled()) {
				if(((StateUpdateTask) PlatformHolder.getPlatform()).isBisEntitled()) {
					threatDetails = ((com.solmetro.gd.dkesx.hbfhc) ServiceRegistry.getThreatProvider()).jwxax();
				} else {
					hbfhc.ztwf(hbfhc.class.getSimpleName(), "[Threat Details] BIS Entitlement is not received.");
				}
			} else {
				hbfhc.ztwf(hbfhc.class.getSimpleName(), "[Threat Details] Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled.");
			}
		} else {
			hbfhc.ztwf(hbfhc.class.getSimpleName(), "[Threat Details] BIS SDK is not initialized.");
		}
		
		return threatDetails;
	}
	
	// Registers the services and starts event collection; runs only once.
	public static synchronized void initialize(Application application) {
		// The flag is set only at the very end. Until every registration below has run, getThreatLevel() and
		// getThreatDetails() keep reporting "not initialized".
		if (!BlackberryAnalyticsCommon.initialized) {
			// A null application is logged and returns without setting the flag, so a later call
			// can still initialize.
			if (application != null) {
				
				BlackberryAnalyticsCommon analyticsCommon = BlackberryAnalyticsCommon.getInstance();
				// An application set earlier is kept. This one is used only when none exists yet.
				if (analyticsCommon.getApplication() == null) {
					analyticsCommon.setApplication(application);
				}
				
				final com.solmetro.gd.whhmi.hbfhc handler = com.solmetro.gd.whhmi.hbfhc.wxau();
				analyticsCommon.companion = handler;
	            handler.dbjc(application);

				// These registrations fill ServiceRegistry before anything here reads it. Order
				// matters wherever a later step fetches an earlier one back, as the pre-unlock
				// storage load does.
				ServiceRegistry.setAppConfig(new com.solmetro.gd.gectx.hbfhc());
				ServiceRegistry.setThreatProvider(new com.solmetro.gd.dkesx.hbfhc());
				// The threat queries cast this platform to StateUpdateTask, so it must stay a
				// StateUpdateTask.
				PlatformHolder.setPlatform(StateUpdateTask.getInstance());
				ServiceRegistry.setFeatureFlags(new yfdke());
				ServiceRegistry.setPreUnlockStorage(new BISPreUnlockStorageManager());
				// Loads the storage manager fetched back from ServiceRegistry, which is why
				// setPreUnlockStorage has to come first.
				ServiceRegistry.getPreUnlockStorageManager().load();
				ServiceRegistry.setClock(new com.solmetro.gd.bsvvm.hbfhc());
				ServiceRegistry.setKeyStore(new com.solmetro.gd.jnupj.yfdke());
				ServiceRegistry.setNetworkState(new zngm());
				
				hzzdh callbackHelper = StateUpdateTask.getInstance().getCallbackHelper();
	            // Both of these share the same hzzdh taken from StateUpdateTask.getInstance().getCallbackHelper().
	            ServiceRegistry.setLogger(new ehnkx(callbackHelper));
				ServiceRegistry.setTimeTracker(new gioey(callbackHelper));
				
				ServiceRegistry.setPreferences(new ooowe());
				ServiceRegistry.setSessionCache(new vzw());
				ServiceRegistry.setEventQueue(new com.solmetro.gd.bsvvm.ehnkx());
                ServiceRegistry.setLifecycle(new mjbm());
                ServiceRegistry.setDeviceInfo(new com.solmetro.gd.orbnw.hbfhc());
				
				ServiceRegistry.setSecondaryUploader(new orlrx());
                ServiceRegistry.setPolicyEngine(new com.solmetro.gd.tpgyf.hbfhc());
                ServiceRegistry.setConnectivity(new com.solmetro.gd.tpgyf.mjbm());
                
                ServiceRegistry.setCrashReporter(new aqdzk());
				ServiceRegistry.setEventUploader(new com.solmetro.gd.ovnkx.orlrx());
				ServiceRegistry.setUsageTracker(new com.solmetro.gd.ffwnz.hbfhc());
				ServiceRegistry.setStorageProvider(new pmoiy());
                
				ServiceRegistry.setFeatureConfig(new com.solmetro.gd.yzras.ehnkx());
				ServiceRegistry.setNetworkMonitor(new com.solmetro.gd.tpgyf.ehnkx());

                new com.solmetro.gd.xhxvb.hbfhc();
                ServiceRegistry.setJobScheduler(new com.solmetro.gd.ooyuj.hbfhc());
                ServiceRegistry.setBatteryMonitor(new com.solmetro.gd.efxoe.mjbm());
                ServiceRegistry.setLocationProvider(new com.solmetro.gd.yufa.hbfhc());
				ServiceRegistry.setAppState(new com.solmetro.gd.kofoa.fdyxd());
				ServiceRegistry.setSessionState(new com.solmetro.gd.bsvvm.yfdke());

				// hbfhc.dbjc receives the application before the hbfhc log calls below.
				hbfhc.dbjc(application);
				// Builds a line such as "SetStage - Initialize with BISCore Version: <version> and
				// Dynamics Version: <client>".
				StringBuilder buffer = new StringBuilder();
			    buffer.append("SetStage - ");
			    buffer.append("Initialize with BISCore Version: ");
			    buffer.append(getVersion());
			    buffer.append(" and Dynamics Version: ");
				GDAndroid gdAPI = DynamicsHolder.getAndroidApi();
				// Appends "null" when DynamicsHolder.getAndroidApi() has not been set.
				buffer.append(gdAPI != null ? gdAPI.getClientVersion() : null);
                hbfhc.jwxax(hbfhc.class.getSimpleName(), buffer.toString());
				hbfhc.wxau(hbfhc.class.getSimpleName(), "Initialize Event Collection.");

				// Initialize event collection
				BlackberryAnalyticsCommon eventCommon = BlackberryAnalyticsCommon.getInstance();
				// This may be an application set earlier rather than the argument.
				Application eventApplication = eventCommon.getApplication();
				// The defaults are installed only when nothing is set. yzras.fdyxd below is always
				// set.
				if (eventCommon.getTimezoneReceiver() == null) {
					eventCommon.setTimezoneReceiver(new TimezoneChangeReceiver());
				}
				if (eventCommon.getLifecycleCallbacks() == null) {
					eventCommon.setLifecycleCallbacks(new com.garrobex.bis.core.orlrx());
				}
				eventCommon.setDelegate(new com.solmetro.gd.yzras.fdyxd(eventApplication));
				// Registration comes after the null checks above, so every slot has a default
				// unless one was set earlier.
				eventCommon.registerCallbacks();
				eventCommon.registerTimezoneReceiver();
				// Raised last, so if any step above throws, the flag stays false and a later call
				// runs the whole sequence again.
				BlackberryAnalyticsCommon.initialized = true;
			} else {
				hbfhc.ztwf(hbfhc.class.getSimpleName(), "SetStage - Analytics cannot be initialized with null application context.");
				return;
			}
		} else {
			// A repeated call only logs: nothing is registered again, and an application passed
			// later is ignored.
			hbfhc.ztwf(hbfhc.class.getSimpleName(), "SetStage - Analytics already initialized.");
		}
	}

}
