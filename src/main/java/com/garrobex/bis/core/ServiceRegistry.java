package com.garrobex.bis.core;

import androidx.annotation.NonNull;

import com.garrobex.bis.core.SIS.BISPreUnlockStorage.BISPreUnlockStorageManager;
import com.solmetro.gd.alu.hbfhc;
import com.solmetro.gd.bsvvm.mjbm;
import com.solmetro.gd.bsvvm.yfdke;
import com.solmetro.gd.npgvd.ehnkx;
import com.solmetro.gd.npgvd.gioey;
import com.solmetro.gd.npgvd.zngm;
import com.solmetro.gd.ovnkx.fdyxd;
import com.solmetro.gd.tpgyf.aqdzk;
import com.solmetro.gd.zwn.yjh;

/**
 * Registry of shared service objects.
 *
 */
public class ServiceRegistry {
	
	/**
	 * Process-wide static slots. Each stays null until its setter runs, and a later set replaces
	 * the earlier object. Nothing here synchronizes access or checks for null.
	 */
	private static hbfhc appConfig;
	private static yjh clock;
	private static com.solmetro.gd.whhmi.pmoiy preferences;
	private static zngm networkState;
	private static ehnkx logger;
	private static mjbm lifecycle;
	private static yfdke sessionState;
	private static gioey timeTracker;
	private static com.solmetro.gd.jnupj.yfdke keyStore;
	private static com.solmetro.gd.bsvvm.ehnkx eventQueue;
	private static com.solmetro.gd.hdyaf.hbfhc sessionCache;
	private static com.solmetro.gd.tpgyf.mjbm connectivity;
	private static com.solmetro.gd.yzras.yfdke featureFlags;
	private static com.solmetro.gd.vbqbi.hbfhc deviceInfo;
	private static com.solmetro.gd.kofoa.fdyxd appState;
	private static aqdzk crashReporter;
	private static fdyxd eventRecorder;
	private static com.solmetro.gd.yzras.ehnkx featureConfig;
	private static com.solmetro.gd.zwn.gioey policyEngine;
	private static com.solmetro.gd.npgvd.pmoiy storageProvider;
	private static com.solmetro.gd.ovnkx.ehnkx eventUploader;
	private static com.solmetro.gd.ovnkx.ehnkx secondaryUploader;
	private static com.solmetro.gd.tpgyf.ehnkx networkMonitor;
	private static com.solmetro.gd.nxoj.hbfhc jobScheduler;
	private static com.solmetro.gd.lqnsz.yfdke batteryMonitor;
	private static com.solmetro.gd.ggzlu.hbfhc locationProvider;
	private static com.solmetro.gd.ffwnz.hbfhc usageTracker;
	private static BISPreUnlockStorageManager preUnlockStorage;
	/** The threat-level provider; it has no interface of its own. */
	private static Object threatProvider;

	public static Object getThreatProvider() {
		return threatProvider;
	}

	public static void setThreatProvider(Object threatProvider) {
		ServiceRegistry.threatProvider = threatProvider;
	}
	
	/** Getter APIs **/
	
	/**
	 * Method to get Logger Object
	 */
	public static ehnkx getLogger() {
		return logger;
	}
	
	/**
	 * Method to get Application State Object
	 */
	public static com.solmetro.gd.kofoa.fdyxd getAppState() {
		return appState;
	}
	/**
	 * Gets the storage provider.
	 *
	 * @return the storage provider
	 */
	public static com.solmetro.gd.npgvd.pmoiy getStorageProvider() {
		return storageProvider;
	}
	/**
	 * Returns the app configurations
	 */
	public static hbfhc getAppConfig() {
		return appConfig;
	}
	/**
	 * Method to get Clock Object
	 */
	public static yjh getClock() {
		return clock;
	}
	/**
	 * Gets the connectivity.
	 *
	 * @return the connectivity
	 */
	public static com.solmetro.gd.tpgyf.mjbm getConnectivity() {
		return connectivity;
	}
	/**
	 * Method to get Session State Object
	 */
	public static yfdke getSessionState() {
		return sessionState;
	}
	/**
	 * Gets the network monitor.
	 *
	 * @return the network monitor
	 */
	public static com.solmetro.gd.tpgyf.ehnkx getNetworkMonitor() {
		return networkMonitor;
	}
	/**
	 * Method to get Location Provider Object
	 */
	public static com.solmetro.gd.ggzlu.hbfhc getLocationProvider() {
		return locationProvider;
	}
	/**
	 * Method to get TimeTracker Object
	 */
	public static gioey getTimeTracker() {
		return timeTracker;
	}
	/**
	 * Gets the battery monitor.
	 *
	 * @return the battery monitor
	 */
	public static com.solmetro.gd.lqnsz.yfdke getBatteryMonitor() {
		return batteryMonitor;
	}
	/**
	 * Method to get Session Cache Object
	 */
	public static com.solmetro.gd.hdyaf.hbfhc getSessionCache() {
		return sessionCache;
	}
	/**
	 * Method to get LifeCycle Object
	 */
	public static mjbm getLifecycle() {
		return lifecycle;
	}
	/**
	 * Method to get DeviceInfo Object
	 */
	public static com.solmetro.gd.vbqbi.hbfhc getDeviceInfo() {
		return deviceInfo;
	}
	/**
	 * Method to get feature configuration Object
	 */
	public static com.solmetro.gd.yzras.ehnkx getFeatureConfig() {
		return featureConfig;
	}
	/**
	 * Method to get Event uploader Object
	 */
	public static com.solmetro.gd.ovnkx.ehnkx getEventUploader() {
		return eventUploader;
	}
	/**
	 * Method to get Secondary Uploader Object
	 */
	public static com.solmetro.gd.ovnkx.ehnkx getSecondaryUploader() {
		return secondaryUploader;
	}
	/**
	 * Method to get Crash Reporter Object
	 */
	public static aqdzk getCrashReporter() {
		return crashReporter;
	}
	/**
	 * Method to get Pre-Unlock Storage Manager Object
	 */
	public static BISPreUnlockStorageManager getPreUnlockStorageManager() {
		// CrashHandler dereferences this without a null check, so setPreUnlockStorage must run
		// before a crash is recorded.
		return preUnlockStorage;
	}
	/**
	 * Method to get Policy Engine Object
	 */
	public static com.solmetro.gd.zwn.gioey getPolicyEngine() {
		return policyEngine;
	}
	/**
	 * Method to get Event recorder Object
	 */
	public static fdyxd getEventRecorder() {
		return eventRecorder;
	}
	/**
	 * Method to get Feature Usage Object
	 */
	public static com.solmetro.gd.ffwnz.hbfhc getUsageTracker() {
		return usageTracker;
	}
	/**
	 * Method to get NetworkState Object
	 */
	public static zngm getNetworkState() {
		return networkState;
	}
	/**
	 * Method to get Event queue Object
	 */
	public static com.solmetro.gd.bsvvm.ehnkx getEventQueue() {
		return eventQueue;
	}
	/**
	 * Method to get Key Store Object
	 */
	public static com.solmetro.gd.jnupj.yfdke getKeyStore() {
		return keyStore;
	}
	/**
	 * Method to get Preferences Object
	 */
	public static com.solmetro.gd.whhmi.pmoiy getPreferences() {
		// TimezoneChangeReceiver dereferences this without a null check, so setPreferences must
		// run before that receiver can fire.
		return preferences;
	}
	/**
	 * Method to get Feature flags Object
	 */
	public static com.solmetro.gd.yzras.yfdke getFeatureFlags() {
		return featureFlags;
	}
	/**
	 * Method to get Job Scheduler Object
	 */
	public static com.solmetro.gd.nxoj.hbfhc getJobScheduler() {
		return jobScheduler;
	}
	
	/** Setter APIs **/
	
	/**
	 * Method to set the App configurations
	 *
	 * @param config App configuration Object
	 */
	public static void setAppConfig(hbfhc config) {
		appConfig = config;
	}
	/**
	 * Method to set Event Uploader Object
	 *
	 * @param eventUploader event uploader Object
	 */
	public static void setEventUploader(com.solmetro.gd.ovnkx.ehnkx eventUploader) {
		ServiceRegistry.eventUploader = eventUploader;
	}
	/**
	 * Method to set Preferences
	 *
	 * @param preferences preferences Object
	 */
	public static void setPreferences(com.solmetro.gd.whhmi.pmoiy preferences) {
		ServiceRegistry.preferences = preferences;
	}
	/**
	 * Method to set Key Store
	 *
	 * @param keyStore key store object
	 */
	public static void setKeyStore(com.solmetro.gd.jnupj.yfdke keyStore) {
		ServiceRegistry.keyStore = keyStore;
	}
	/**
	 * Method to set Device Info
	 *
	 * @param deviceInfo device info object
	 */
	public static void setDeviceInfo(com.solmetro.gd.vbqbi.hbfhc deviceInfo) {
		ServiceRegistry.deviceInfo = deviceInfo;
	}
	/**
	 * Method to set Network State
	 *
	 * @param networkState network state Object
	 */
	public static void setNetworkState(zngm networkState) {
		ServiceRegistry.networkState = networkState;
	}
	/**
	 * Method to set Logger
	 *
	 * @param logger object
	 */
	public static void setLogger(ehnkx logger) {
		ServiceRegistry.logger = logger;
	}
	/**
	 * Method to set Time Tracker
	 *
	 * @param timeTracker object
	 */
	public static void setTimeTracker(gioey timeTracker) {
		ServiceRegistry.timeTracker = timeTracker;
	}
	/**
	 * Method to set Clock Object
	 *
	 * @param clock - Clock Object
	 */
	public static void setClock(yjh clock) {
		ServiceRegistry.clock = clock;
	}
	/**
	 * Method to set PolicyEngine
	 *
	 * @param policyEngine  object
	 */
	public static void setPolicyEngine(com.solmetro.gd.zwn.gioey policyEngine) {
		ServiceRegistry.policyEngine = policyEngine;
	}
	/**
	 * Method to set Event Queue
	 *
	 * @param eventQueue - Event Queue Object
	 */
	public static void setEventQueue(com.solmetro.gd.bsvvm.ehnkx eventQueue) {
		ServiceRegistry.eventQueue = eventQueue;
	}
	/**
	 * Method to set Life Cycle Object
	 *
	 * @param lifecycle  object
	 */
	public static void setLifecycle(mjbm lifecycle) {
		ServiceRegistry.lifecycle = lifecycle;
	}
	/**
	 * Method to set session cache Object
	 *
	 * @param sessionCache  object
	 */
	public static void setSessionCache(com.solmetro.gd.hdyaf.hbfhc sessionCache) {
		ServiceRegistry.sessionCache = sessionCache;
	}
	/**
	 * Method to set Connectivity Object
	 *
	 * @param connectivity  object
	 */
	public static void setConnectivity(com.solmetro.gd.tpgyf.mjbm connectivity) {
		ServiceRegistry.connectivity = connectivity;
	}
	/**
	 * Method to set Crash Reporter Object
	 *
	 * @param crashReporter  object
	 */
	public static void setCrashReporter(aqdzk crashReporter) {
		ServiceRegistry.crashReporter = crashReporter;
	}
	/**
	 * Method to set Feature flags Object
	 *
	 * @param featureFlags  object
	 */
	public static void setFeatureFlags(com.solmetro.gd.yzras.yfdke featureFlags) {
		ServiceRegistry.featureFlags = featureFlags;
	}
	/**
	 * Method to set Event recorder Object
	 *
	 * @param eventRecorder  object
	 */
	public static void setEventRecorder(fdyxd eventRecorder) {
		ServiceRegistry.eventRecorder = eventRecorder;
	}
	/**
	 * Method to set Feature Usage Object
	 *
	 * @param userFlow  object
	 */
	public static void setUsageTracker(com.solmetro.gd.ffwnz.hbfhc userFlow) {
		ServiceRegistry.usageTracker = userFlow;
	}
	/**
	 * Method to set Feature config Object
	 *
	 * @param featureConfig  object
	 */
	public static void setFeatureConfig(com.solmetro.gd.yzras.ehnkx featureConfig) {
		ServiceRegistry.featureConfig = featureConfig;
	}
	/**
	 * Method to set storage Provider Object
	 *
	 * @param storageProvider  object
	 */
	public static void setStorageProvider(com.solmetro.gd.npgvd.pmoiy storageProvider) {
		ServiceRegistry.storageProvider = storageProvider;
	}
	/**
	 * Method to set network monitor
	 *
	 * @param networkMonitor  object
	 */
	public static void setNetworkMonitor(com.solmetro.gd.tpgyf.ehnkx networkMonitor) {
		ServiceRegistry.networkMonitor = networkMonitor;
	}
	/**
	 * Method to set Job scheduler Object
	 *
	 * @param jobScheduler  object
	 */
	public static void setJobScheduler(com.solmetro.gd.nxoj.hbfhc jobScheduler) {
		ServiceRegistry.jobScheduler = jobScheduler;
	}
	/**
	 * Method to set Battery monitor Object
	 *
	 * @param batteryMonitor  object
	 */
	public static void setBatteryMonitor(com.solmetro.gd.lqnsz.yfdke batteryMonitor) {
		ServiceRegistry.batteryMonitor = batteryMonitor;
	}
	/**
	 * Method to set Location provider Object
	 *
	 * @param locationProvider  object
	 */
	public static void setLocationProvider(com.solmetro.gd.ggzlu.hbfhc locationProvider) {
		ServiceRegistry.locationProvider = locationProvider;
	}
	/**
	 * Method to set Application State
	 *
	 * @param appState  object
	 */
	public static void setAppState(com.solmetro.gd.kofoa.fdyxd appState) {
		ServiceRegistry.appState = appState;
	}
	/**
	 * Method to set Secondary uploader
	 *
	 * @param secondaryUploader  object
	 */
	public static void setSecondaryUploader(com.solmetro.gd.ovnkx.ehnkx secondaryUploader) {
		ServiceRegistry.secondaryUploader = secondaryUploader;
	}
	/**
	 * Method to set Pre-Unlock Storage Manager
	 *
	 * @param preUnlockStorage  object
	 */
	public static void setPreUnlockStorage(@NonNull BISPreUnlockStorageManager preUnlockStorage){
		// The androidx @NonNull annotation is only checked by tooling, not at run time.
		ServiceRegistry.preUnlockStorage = preUnlockStorage;
	}
	/**
	 * Method to set Session State
	 *
	 * @param sessionState  object
	 */
	public static void setSessionState(yfdke sessionState) {
		ServiceRegistry.sessionState = sessionState;
	}
}
