/*
 * Implements MTDManager as a lazily created singleton that routes scan calls to the sensor
 * manager. Each entry point swaps a null context for the application context and logs it.
 * startScan, restartScan and onScanResult all call startDataCollection, while stopScan reapplies
 * the sensor policy. Sensors start only when DataCollectionManager already reports itself running.
 */
package com.garrobex.security.mtd;

import com.solmetro.gd.qkz.hbfhc;

import android.content.Context;

import androidx.annotation.Nullable;

import com.garrobex.security.mtd.datacollection.DataCollectionManager;
import com.solmetro.gd.mtd.ConnectionRegistry;
import com.solmetro.gd.mtd.DataCollector;
import com.solmetro.gt.context.GTBaseContext;

class MTDManagerImpl extends MTDManager {

	/** singleton */
	private static MTDManagerImpl instance = null;

	static {
		MTDScan$Status defaultStatus = MTDScan$Status.DORMANT;
	}

	/** cached data collection sensor service manager instance */
	private DataCollectionManager service = null;

	private DataCollector dataCollector = new DataCollector();

	protected MTDManagerImpl () {
		// The DataCollector is initialized and the ConnectionRegistry singleton obtained before
		// any scan call can reach this instance.
		dataCollector.initialize();
		ConnectionRegistry.getInstance();
		service = null;
	}

	@Override
	public void startScan ( @Nullable Context context ) {

		Context c = resolveContext(context);

		hbfhc.dbjc(new Throwable (), "MA", "" + c );

		startDataCollection ( c );
	}

	@Override
	public void stopScan ( @Nullable Context context ) {
		
		Context c = resolveContext(context);
		
		hbfhc.dbjc(new Throwable (), "MA", "" + c );
		
		DataCollectionManager.applySensorPolicy(c);
	}

	@Override
	public void restartScan ( @Nullable Context context ) {
	
		Context c = resolveContext(context);

		hbfhc.dbjc(new Throwable (), "MA", "" + c );

		startDataCollection ( c );
	}

	public void startDataCollection ( Context context ) {

		Context c = resolveContext(context);

		hbfhc.dbjc(new Throwable (), "MA", "" + c );

		// When the manager is not running nothing happens, and the cached service field keeps its
		// earlier value.
		if ( DataCollectionManager.isRunning() ) {
			service = DataCollectionManager.getInstance ();
			service.startSensors ( c );
		}

	}

	Context resolveContext(@Nullable Context context) {

		return ( ( context == null ) ? GTBaseContext.getInstance ().getApplicationContext () : context );
	}

	@Override
	public void onScanResult (	@Nullable Context context, MTDScan$Type type, MTDScan$Status status) {

		Context c = resolveContext(context);

		hbfhc.dbjc(new Throwable (), "MA", "" + c );

		startDataCollection ( c );
	}

	/**
	 * Singleton
	 * @return MTDManagerImpl instance
	 */
	public static MTDManagerImpl getInstance () {

		// The first check skips the lock once the instance exists, and the second check inside the
		// lock stops two racing threads from each constructing one.
		if ( instance == null )
			synchronized ( MTDManagerImpl.class ) {

				if ( instance == null )
					instance = new MTDManagerImpl ();
			}

		return instance;
	}
	
}
