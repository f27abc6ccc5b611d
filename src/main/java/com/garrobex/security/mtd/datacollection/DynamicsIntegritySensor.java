/*
 * Wraps an IntegritySelfTest as a sensor reporting whether the secure file storage and database
 * self-tests passed. start launches the self-test, collect copies its two pass flags under the
 * instance lock while running, and report sends them as PASS or FAIL stamped with the last poll
 * time. Frequency is fixed at 0, and runIfDue and the setters do nothing.
 */
package com.garrobex.security.mtd.datacollection;

import com.solmetro.gd.qkz.hbfhc;

import android.content.Context;

import com.solmetro.gd.integrity.IntegritySelfTest;


public class DynamicsIntegritySensor extends AbstractSensor {

	static DynamicsIntegritySensor instance;

	private IntegritySelfTest sensor = null;
	private boolean fileStorageOk = false;
	private boolean databaseOk = false;

	/**
	 * Created without locking; if the constructor throws, instance stays null and the next call
	 * tries again.
	 */
	public static DynamicsIntegritySensor getInstance() throws Exception {

		if ( instance == null )
			instance = new DynamicsIntegritySensor ();

		return instance;
	}

	private DynamicsIntegritySensor() throws Exception {

		super();

		this.sensorId = SensorType.DYNAMICS_INTEGRITY_SENSOR.getCode ();

		this.sensor = new IntegritySelfTest ();
	}

	@Override
	public void start(Context context ) throws Exception {
		
		super.start(context);

		hbfhc.dbjc("DCDI", "");

		sensor.start ();
	}

	@Override
	public void stop ( Context context ) {

		hbfhc.dbjc( "DCDI", "" );

		// The self-test is stopped only while the base class marks the sensor running, so stop
		// before start leaves it alone.
		if ( running )
			sensor.stop ();

		super.stop ( context );
	}

	@Override
	public int getSensorId () {

		return this.sensorId;
	}

	@Override
	public void collect () {

		// The poll time is stamped even when not running, while the flags keep their earlier
		// values, false at first.
		this.lastPollTime = System.currentTimeMillis ();

		if ( running ) {
			synchronized ( this ) {
				fileStorageOk = sensor.fileStorageTestPassed();
				databaseOk = sensor.databaseTestPassed();
			}
		}

		hbfhc.dbjc(new Throwable (), "DCDI", new StringBuilder("").append(fileStorageOk).append(":").append(databaseOk).toString() );
	}

	@Override
	public void report() {
		
		hbfhc.dbjc("DCDI", "");

		if ( !running )
			return;

		synchronized ( this ) {
			api.dbjc(lastPollTime, "secureFileStorageSelfTest", (fileStorageOk) ? "PASS" : "FAIL");
			api.dbjc(lastPollTime, "secureDBStorageSelfTest", (databaseOk) ? "PASS" : "FAIL");
        }
    }

	@Override
	public float getFrequency() {
		return 0;
	}

	@Override
	public void runIfDue() {
	}

	@Override
	public void setFrequency(float pollsPerMinute) {
	}

	@Override
	public void setIntervalSeconds(float intervalSeconds) {
	}
}
