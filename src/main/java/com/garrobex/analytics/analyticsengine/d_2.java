package com.garrobex.analytics.analyticsengine;

import android.app.Application;

import com.garrobex.bis.core.BlackberryAnalyticsCommon;
import com.garrobex.bis.core.SIS.BISPreUnlockStorage.BISPreUnlockStorageManager;
import com.garrobex.bis.core.f;
import com.solmetro.gd.GDAndroidAPI;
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

public class d_2 {
	/**
	 * Calls p() first and then returns a fixed version string. The same string is written to the
	 * startup log.
	 */
	public static String a() {
		BlackberryAnalyticsCommon.p();
		return "4.0.0.326";
	}
	
	/**
	 * Returns null unless three gates pass in order: SDK initialized, then a_2.d() true, then E()
	 * true. Each failing gate logs its own message and skips the later gates.
	 */
	public static String b() {
		String threatLevel = null;
		
		if(BlackberryAnalyticsCommon.p) {
			if(com.garrobex.bis.core.a_2.d()) {
				if(((fdyxd)com.garrobex.bis.core.d_2.a()).E()) {
					threatLevel = ((com.solmetro.gd.dkesx.hbfhc)f.l()).wxau();
				} else {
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
	 * Same three gates as b(), and it returns null on any failure.
	 */
	public static JSONObject c() {
		JSONObject threatDetails = null;
		
		if(BlackberryAnalyticsCommon.p) {
			if(com.garrobex.bis.core.a_2.d()) {
				if(((fdyxd)com.garrobex.bis.core.d_2.a()).E()) {
					threatDetails = ((com.solmetro.gd.dkesx.hbfhc)f.l()).jwxax();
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
	public static synchronized void a(Application application) {
		// The flag is set only at the very end. Until every registration below has run, b() and
		// c() keep reporting "not initialized".
		if (!BlackberryAnalyticsCommon.p) {
			// A null application is logged and returns without setting the flag, so a later call
			// can still initialize.
			if (application != null) {
				
				BlackberryAnalyticsCommon analyticsCommon = BlackberryAnalyticsCommon.q();
				// An application set earlier is kept. This one is used only when none exists yet.
				if (analyticsCommon.i() == null) {
					analyticsCommon.a(application);
				}
				
				final com.solmetro.gd.whhmi.hbfhc handler = com.solmetro.gd.whhmi.hbfhc.wxau();
				analyticsCommon.n = handler;
	            handler.dbjc(application);

				f.a(new com.solmetro.gd.gectx.hbfhc());
				f.a(new com.solmetro.gd.dkesx.hbfhc());
				com.garrobex.bis.core.d_2.a(fdyxd.I());
				f.a(new yfdke());
				f.a(new BISPreUnlockStorageManager());
				f.q().b();
				f.a(new com.solmetro.gd.bsvvm.hbfhc());
				f.a(new com.solmetro.gd.jnupj.yfdke());
				f.a(new zngm());
				
				hzzdh callbackHelper = fdyxd.I().r();
	            // Both of these share the same hzzdh taken from fdyxd.I().r().
	            f.a(new ehnkx(callbackHelper));
				f.a(new gioey(callbackHelper));
				
				f.a(new ooowe());
				f.a(new vzw());
				f.a(new com.solmetro.gd.bsvvm.ehnkx());
                f.a(new mjbm());
                f.a(new com.solmetro.gd.orbnw.hbfhc());
				
				f.b(new orlrx());
                f.a(new com.solmetro.gd.tpgyf.hbfhc());
                f.a(new com.solmetro.gd.tpgyf.mjbm());
                
                f.a(new aqdzk());
				f.a(new com.solmetro.gd.ovnkx.orlrx());
				f.a(new com.solmetro.gd.ffwnz.hbfhc());
				f.a(new pmoiy());
                
				f.a(new com.solmetro.gd.yzras.ehnkx());
				f.a(new com.solmetro.gd.tpgyf.ehnkx());

                new com.solmetro.gd.xhxvb.hbfhc();
                f.a(new com.solmetro.gd.ooyuj.hbfhc());
                f.a(new com.solmetro.gd.efxoe.mjbm());
                f.a(new com.solmetro.gd.yufa.hbfhc());
				f.a(new com.solmetro.gd.kofoa.fdyxd());
				f.a(new com.solmetro.gd.bsvvm.yfdke());

				hbfhc.dbjc(application);
				StringBuilder buffer = new StringBuilder();
			    buffer.append("SetStage - ");
			    buffer.append("Initialize with BISCore Version: ");
			    buffer.append(a());
			    buffer.append(" and Dynamics Version: ");
				GDAndroidAPI gdAPI = e.d();
				// Appends "null" when e.d() has not been set.
				buffer.append(gdAPI != null ? gdAPI.getClientVersion() : null);
                hbfhc.jwxax(hbfhc.class.getSimpleName(), buffer.toString());
				hbfhc.wxau(hbfhc.class.getSimpleName(), "Initialize Event Collection.");

				// Initialize event collection
				BlackberryAnalyticsCommon eventCommon = BlackberryAnalyticsCommon.q();
				// This may be an application set earlier rather than the argument.
				Application eventApplication = eventCommon.i();
				// The defaults are installed only when nothing is set. yzras.fdyxd below is always
				// set.
				if (eventCommon.l() == null) {
					eventCommon.a(new com.solmetro.gd.bsvvm.aqdzk());
				}
				if (eventCommon.e() == null) {
					eventCommon.a(new com.garrobex.bis.core.orlrx());
				}
				eventCommon.a(new com.solmetro.gd.yzras.fdyxd(eventApplication));
				eventCommon.k();
				eventCommon.c();
				BlackberryAnalyticsCommon.p = true;
			} else {
				hbfhc.ztwf(hbfhc.class.getSimpleName(), "SetStage - Analytics cannot be initialized with null application context.");
				return;
			}
		} else {
			hbfhc.ztwf(hbfhc.class.getSimpleName(), "SetStage - Analytics already initialized.");
		}
	}

}
