/*
 * Runs getprop and turns each output line into a name/value map for reporting. collect rebuilds
 * the map under the instance lock and keeps it only when the output differs from the last kept
 * output. report sends a non-empty map, clears it and records the poll time as the report time.
 */
package com.garrobex.security.mtd.datacollection;

import com.solmetro.gd.qkz.hbfhc;



import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

class SystemPropertiesSensor extends PeriodicCollector {

	private static SystemPropertiesSensor sysInstance;

	private String cachedOutput = "";
	private String output = "";
	private HashMap<String, HashMap<String, String>> properties = new HashMap<>();

	private SystemPropertiesSensor() {
		super();
		
		this.sensorId = SensorType.SYSTEM_PROPERTIES_SENSOR.getCode ();
	}

	static SystemPropertiesSensor getInstance() {
		if (sysInstance == null)
			sysInstance = new SystemPropertiesSensor();
		return sysInstance;
	}

	@Override
	public CollectTask createTask() {
		return new SystemPropertiesMeasurement(this);
	}

	@Override
	public void collect() {
		
		super.collect();
		
		hbfhc.dbjc(new Throwable (), "DCSP", "");
		
		StringBuilder contentBuilder = new StringBuilder();
		synchronized (this) {
			properties = new HashMap<>();
			output = "";

			Process getProp = null;
			BufferedReader in=null;

			try {
				getProp = new ProcessBuilder("/system/bin/getprop").redirectErrorStream(true).start();
				in = new BufferedReader(new InputStreamReader((getProp.getInputStream())));
				String readInLine = null;

				while ((readInLine = in.readLine()) != null) {
					// The blank check must precede charAt(0), which would throw on an empty line.
					if (readInLine.equals(""))
						continue;
					if (readInLine.charAt(0) == '#')
						continue;

					contentBuilder.append(readInLine);

					// Split only at the first colon so values containing colons stay whole
					String [] prop = readInLine.replaceAll("\\[|\\]", "").split(":", 2);
					// For example "[ro.build.type]: [user]" becomes name "ro.build.type" and value
					// "user"; a line without a colon joins the output but is not stored.
					if (prop.length >1) {
						HashMap<String, String> map = new HashMap<>();
						map.put("systemPropertyName", prop[0].trim());
						map.put("systemPropertyValue", prop[1].trim());
						properties.put(prop[0].trim(), map);
					}
				}
			} catch (IOException ioE) {
				hbfhc.dbjc("DCSP", "", ioE);
			}
			finally {
				if ( in != null ) {
					try {
						in.close();
					} catch (IOException ioE) {
						hbfhc.dbjc("DCSP", "", ioE);
					}
				}
				// The process is destroyed even after a read failure, so getprop never outlives
				// the poll.
				if (getProp != null)
					getProp.destroy();
			}

			output += contentBuilder.toString();
			// Empty or unchanged output discards the map, so report finds it empty and sends
			// nothing.
			if ((output.length() > 0) && !output.equals(cachedOutput)) {
				cachedOutput = output;
			} else {
				properties = new HashMap<>();
			}
		}
	}

	@Override
	public void report() {
		
		hbfhc.dbjc("DCSP", "");
		
		synchronized (this) {
			if ((!properties.isEmpty()) && (running)) {
				api.dbjc(lastPollTime, "systemProperties",properties.values().toArray());	
				properties = new HashMap<>();
				lastReportTime = lastPollTime; 
			}
		}
	}

	private static class SystemPropertiesMeasurement extends CollectTask {

		private SystemPropertiesMeasurement(Collector collector) {
			super(collector);
		}
	}
}
