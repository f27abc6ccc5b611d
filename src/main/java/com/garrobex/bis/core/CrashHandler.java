/*
 * Handles uncaught exceptions for one analytics instance. When a gate check passes, it first
 * stores the crash time in pre-unlock storage. It then marks the app inactive, flushes,
 * unregisters the screen and timezone receivers, and passes the exception on.
 */
package com.garrobex.bis.core;

import com.solmetro.gd.whhmi.yfdke;

class CrashHandler implements Thread.UncaughtExceptionHandler{

	/*
	 * The analytics instance this handler belongs to.
	 */
	final BlackberryAnalyticsCommon analytics;
	
	CrashHandler(BlackberryAnalyticsCommon analyticObj){
		
		this.analytics = analyticObj;
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
	
		if(yfdke.dbjc()){
	        Long timestamp = System.currentTimeMillis();
	        // The crash time is stored as a decimal string of epoch milliseconds under the
	        // "crashArray" key.
	        ServiceRegistry.getPreUnlockStorageManager().addCrashEntry("crashArray", Long.toString(timestamp));
        }
        
        this.analytics.appActive = false;
    	this.analytics.crashRegistered = false;
        this.analytics.flush();
        BlackberryAnalyticsCommon.getInstance().unregisterScreenReceiver();
        BlackberryAnalyticsCommon.getInstance().unregisterTimezoneReceiver();
        BlackberryAnalyticsCommon.getInstance().onUncaughtException(t, e);
	}
}
