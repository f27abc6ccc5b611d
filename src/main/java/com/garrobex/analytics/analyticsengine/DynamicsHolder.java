/*
 * Four unrelated static slots with plain getters and setters and no checks; passing null to a
 * setter clears its slot. BisCore's initialize reads getAndroidApi for its startup log line.
 */
package com.garrobex.analytics.analyticsengine;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.containerstate.ContainerState;
import com.solmetro.gd.utility.DynamicsSharedUserID;
import com.solmetro.gd.utility.GDUtilityImpl;

/**
 * Process-wide static holders. Each getter returns null until its setter has run, and a later set
 * replaces the earlier value.
 */
public class DynamicsHolder {

	private static GDUtilityImpl utility = null;
	private static DynamicsSharedUserID sharedUserId = null;
	private static ContainerState containerState = null;
	private static GDAndroid androidApi = null;
	
	public static GDUtilityImpl getUtility() {
		return utility;
	}
	
	public static DynamicsSharedUserID getSharedUserId() {
		return sharedUserId;
	}
	
	public static ContainerState getContainerState() {
		return containerState;
	}
	
	public static GDAndroid getAndroidApi() {
		return androidApi;
	}
	
	public static void setSharedUserId(DynamicsSharedUserID sharedUserId) {
		DynamicsHolder.sharedUserId = sharedUserId;
	}
	
	public static void setUtility(GDUtilityImpl utility) {
		DynamicsHolder.utility = utility;
	}
	
	/**
	 * Setting this before BisCore.initialize puts its client version into the startup log; setting
	 * it afterwards does not change that line.
	 */
	public static void setAndroidApi(GDAndroid androidApi) {
		DynamicsHolder.androidApi = androidApi;
	}
	
	public static void setContainerState(ContainerState containerState) {
		DynamicsHolder.containerState = containerState;
	}
}
