package com.garrobex.security.mtd.datacollection;

import android.content.Context;

import android.util.Log;

/**
 * Base class for data collection sensors
 */
abstract class SensorBase extends PeriodicCollector {

	/**
	 * Starts the sensor.
	 */
	@Override
	public void startSensor ( Context context ) throws Exception {
	
		// The base start runs first, so if it throws, nothing is logged.
		super.startSensor ( context );

		Log.d("DCBF", "");
	}
}
