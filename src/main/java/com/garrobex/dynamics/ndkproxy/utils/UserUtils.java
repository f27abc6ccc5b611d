/*
 * Returns device identity values as strings or numbers: Build manufacturer, release version and
 * model, a fixed "Android", the system root and data directory paths, and the security patch date
 * as epoch milliseconds.
 */
package com.garrobex.dynamics.ndkproxy.utils;

import android.os.Build;
import android.os.Environment;

import com.solmetro.gd.device.DeviceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserUtils {

	private DeviceHelper deviceHelper = new DeviceHelper();

	private String getUserId() {
		return Build.MANUFACTURER;
	}

	private String getUserName() {
		return Build.VERSION.RELEASE;
	}

	private String getUserEmail() {
		return Build.MODEL;
	}
	
	private String getUserAddress() {
		return "Android";
	}

	private String getUserEmailAddress() {
		return Environment.getRootDirectory().getPath();
	}

	private String getUserZipCode() {
		return Environment.getDataDirectory().getPath();
	}

	private long getUserEnrollmentDate() {

		// A date such as "2021-03-05" parses to midnight of that day in the default time zone,
		// returned as milliseconds since the epoch.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long timeInMillis = 0;
		try {
			// A value that cannot be parsed as a date raises ParseException, and the method then
			// returns 0.
			Date convertedDate = sdf.parse(Build.VERSION.SECURITY_PATCH);
			timeInMillis = convertedDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} 

		return timeInMillis;
	}
}
