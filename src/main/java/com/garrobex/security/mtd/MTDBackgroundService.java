/*
 * Runs MTD data collection as an Android service built on SensorPollingService. The static
 * startIfEnabled and stopIfEnabled methods read the ConnectionRegistry singleton and act only when
 * it is initialized, its policy enables data collection or APK scanning, and it is not restricted.
 * onCreate starts the base handler thread, onStartCommand and onHandleWork forward intents to the
 * base class, and onBind hands out a LocalBinder that returns this instance.
 */
package com.garrobex.security.mtd;

import com.solmetro.gd.qkz.hbfhc;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.garrobex.security.mtd.datacollection.SensorPollingService;
import com.garrobex.security.mtd.policy.MTDPolicy;
import com.solmetro.gd.mtd.ConnectionRegistry;


/**
 * The MTD Background Service performs MTD data collection and scanning in the background.
 */
public class MTDBackgroundService extends SensorPollingService {
	private final IBinder binder = new LocalBinder();

	/**
	 * Start and stop both use this explicit intent, so they always address the same service
	 * component.
	 */
	public static Intent createIntent(Context context) {
		hbfhc.dbjc(new Throwable (), "MBS", "");

		return new Intent(context, MTDBackgroundService.class);
	}

	/**
	 * Starts the MTD background service if data collection or APK scanning
	 * is enabled by policy.
	 *
	 * @param context context
	 */
	public static void startIfEnabled ( Context context ) {
	
		hbfhc.dbjc(new Throwable(), "MBS", "");

		final ConnectionRegistry registry = ConnectionRegistry.getInstance();
		final MTDPolicy policy = registry.getPolicy();

		if ( ( registry.isInitialized() ) && ( policy.isDataCollectionEnabled() || policy.isApkScanningEnabled() ) && ( registry.isRestricted() == false ) ) {

			// startService can throw a RuntimeException when the app may not start a service from
			// the background; the exception is logged and swallowed so the caller continues.
			try {
				context.startService ( createIntent ( context ) );
			} catch ( RuntimeException e ) {
				hbfhc.jwxax(new Throwable(), "MBS", "Cannot start service from background");
			}
		}
	}

	/**
	 * Stops the MTD background service if data collection or APK scanning
	 * is enabled by policy.
	 *
	 * @param context context
	 */
	public static void stopIfEnabled ( Context context ) {
	
		hbfhc.dbjc(new Throwable (), "MBS", "");

		final ConnectionRegistry registry = ConnectionRegistry.getInstance();
		final MTDPolicy policy = registry.getPolicy();

		if ( ( registry.isInitialized() ) && ( policy.isDataCollectionEnabled() || policy.isApkScanningEnabled() ) && ( registry.isRestricted() == false ) ) {

			context.stopService ( createIntent ( context ) );
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate so the base service is set up before its handler thread
		// starts.
		startHandlerThread();
		hbfhc.dbjc("MBS", "");
	}

	@Override
	public IBinder onBind(Intent intent) {
		hbfhc.dbjc("MBS", "");
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		hbfhc.dbjc("MBS", "");
		return super.onUnbind(intent);
	}

	/**
	 * Bound clients in the same process cast the IBinder to this class and call getService to
	 * reach the running service directly.
	 */
	public class LocalBinder extends Binder {
		public MTDBackgroundService getService() {
			return MTDBackgroundService.this;
		}
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		hbfhc.dbjc("MBS", "");
		handleIntent(intent);
	}

	@Override
	public void onDestroy() {
		hbfhc.dbjc("MBS", "");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		hbfhc.dbjc("MBS", "");

		handleStartCommand(intent, flags, startId);
		// START_STICKY asks Android to recreate the service after the process is killed, and the
		// restart may deliver a null intent.
		return START_STICKY;
	}
}
