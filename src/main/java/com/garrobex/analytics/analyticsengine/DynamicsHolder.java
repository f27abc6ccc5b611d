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

	private static GDUtilityImpl c = null;
	private static DynamicsSharedUserID b = null;
	private static ContainerState d = null;
	private static GDAndroid a = null;
	
	public static GDUtilityImpl a() {
		return c;
	}
	
	public static DynamicsSharedUserID b() {
		return b;
	}
	
	public static ContainerState c() {
		return d;
	}
	
	public static GDAndroid d() {
		return a;
	}
	
	public static void a(DynamicsSharedUserID sharedUserId) {
		DynamicsHolder.b = sharedUserId;
	}
	
	public static void a(GDUtilityImpl utility) {
		DynamicsHolder.c = utility;
	}
	
	public static void a(GDAndroid androidApi) {
		DynamicsHolder.a = androidApi;
	}
	
	public static void a(ContainerState containerState) {
		DynamicsHolder.d = containerState;
	}
}
