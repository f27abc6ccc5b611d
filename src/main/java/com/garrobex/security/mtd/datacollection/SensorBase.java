package com.garrobex.security.mtd.datacollection;

import com.solmetro.gd.qkz.hbfhc;

import android.content.Context;


/**
 * Base class for data collection sensors
 */
abstract class SensorBase extends PeriodicCollector {

	/**
	 * Starts the sensor.
	 */
	@Override
	public void start( Context context ) throws Exception {
	
		// The base start runs first, so if it throws, nothing is logged.
		super.start( context );

		hbfhc.dbjc("DCBF", "");
	}
}
