/*
 * Gathers device and application facts when started, then reports the device model once and the
 * app's permission list whenever its text form changes. A static block checks whether the
 * GDAndroid class can be loaded. start logs the facts, takes the app version from metadata or
 * falls back to the versionCode, and passes everything to hbfhc.dbjc unless GDSDKState reports a
 * wipe. collect and all the scheduling setters do nothing and getFrequency returns zero, so output
 * comes only from start and from outside calls to report.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;


import com.solmetro.gd.jvxom.hbfhc;
import com.solmetro.gd.utils.GDSDKState;
import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.ndkproxy.util.GTUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collector for device and application facts such as the device model, OS version and application permissions.
 */
final public class DeviceInfoCollector extends AbstractSensor
{
	/** DeviceInfoCollector is a singleton */
	static DeviceInfoCollector instance = null;

	/**
	 * Created in the constructor and used once in start.
	 */
	private hbfhc gdLogger = null;

	/**
	 * Set only by the static block below, and it decides whether start consults GDSDKState.
	 */
	private static boolean gdAvailable = false;

	/**
	 * Ensures deviceModel is sent by at most one report call for this instance.
	 */
	private boolean deviceModelSent = false;

	/**
	 * Text of the last sent permission list; a list's toString is never empty, so the first report
	 * always sends it.
	 */
	private String lastPermissions = new String("");

	static
	{
		try
		{
			// Only checks that the class can be loaded; a ClassNotFoundException leaves
			// gdAvailable false.
			Class.forName("com.solmetro.gd.GDAndroid");
			gdAvailable = true;
		}
		catch (ClassNotFoundException e1)
		{
			// GDAndroid not present
		}
	}

	private DeviceInfoCollector() throws Exception
	{
		// The constructor declares Exception, so getInstance and its callers must handle it.
		sensorId = SensorType.ANALYTICS_IDENTITY.getCode();
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + gdAvailable);
		gdLogger = new hbfhc();
	}

	/** Get the singleton instance */
	public static DeviceInfoCollector getInstance() throws Exception
	{
		// Created on first use; later calls return the same object and its report state.
		if (instance == null)
		{
			instance = new DeviceInfoCollector();
		}

		return instance;
	}

	@Override
	public int getSensorId()
	{
		return sensorId;
	}

	/**
	 * Builds one map per permission holding its name and 1 or 0 for whether it is granted.
	 * Requested permissions come first and then permissions the package defines, so a name in both
	 * lists appears twice. If the package lookup fails, the error is logged and an empty list is
	 * returned.
	 */
	private ArrayList<HashMap> collectPermissions(Context context)
	{
		ArrayList<HashMap> permList = new ArrayList<HashMap>();
		HashMap<String, Object> entry;
		PackageManager pm = context.getPackageManager();

		try
		{
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

			String[] permissions = packInfo.requestedPermissions;
			PermissionInfo[] gdpermissions = packInfo.permissions;

			if (permissions != null)
			{
				for (String pname : permissions)
				{
					entry = new HashMap<String, Object>();
					entry.put("permissionName", pname);
					// checkSelfPermission gives the current grant state, so revoking a permission
					// changes the list text and makes report send again.
					entry.put("permissionGranted", context.checkSelfPermission(pname) == PackageManager.PERMISSION_GRANTED ? 1 : 0);
					permList.add(entry);
				}
			}

			if (gdpermissions != null)
			{
				for (PermissionInfo perm : gdpermissions)
				{
					entry = new HashMap<String, Object>();
					entry.put("permissionName", perm.name);
					entry.put("permissionGranted", context.checkSelfPermission(perm.name) == PackageManager.PERMISSION_GRANTED ? 1 : 0);
					permList.add(entry);
				}
			}

		}
		catch (PackageManager.NameNotFoundException e)
		{
			com.solmetro.gd.qkz.hbfhc.dbjc("DCAI", "", e);
		}

		return permList;
	}

	/*
	 * A facts collector does not poll.
	 */
	@Override
	public float getFrequency()
	{
		return 0;
	}

	/*
	 * A facts collector does not poll.
	 */
	@Override
	public void setIntervalSeconds(float intervalSeconds)
	{
	}

	/** Not needed, since facts are only reported when they change. */
	@Override
	public void setFrequency(float frequency)
	{
	}

	/**
	 * Not needed for facts.
	 */
	@Override
	public void runIfDue()
	{
	}

	/**
	 * Nothing to collect; this class sets lastPollTime only in start, so every report carries the
	 * start time.
	 */
	@Override
	public void collect()
	{
	}

	/** Verify if device info changed and report if so. */
	@Override
	public void report()
	{
		com.solmetro.gd.qkz.hbfhc.dbjc("DCAI", "");

		if(!deviceModelSent)
		{
			api.dbjc(lastPollTime, "deviceModel", "");
			deviceModelSent = true;
		}

		// Compared by string form, so a change in either name or grant state counts as a change.
		String permissions = this.collectPermissions(context).toString();

		if(!permissions.equals(lastPermissions))
		{
			// Rebuilds the list a second time to send it as an array rather than as the string
			// used for the comparison.
			api.dbjc(lastPollTime, "applicationPermissionsEntitlements", this.collectPermissions(context).toArray());
			lastPermissions = permissions;
		}

		// Set even when nothing was sent.
		lastReportTime = lastPollTime;
	}

	@Override
	public void start(Context context) throws Exception
	{
		super.start(context);

		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", "");

		// Facts are read from the application context rather than the context passed in, while
		// that context still goes to super.start.
		Context activityContext = GTBaseContext.getInstance().getApplicationContext();

		com.solmetro.gd.qkz.hbfhc.dbjc("DCAI", "");

		gdLogger.dbjc();

		// This start time becomes the timestamp of every later report.
		lastPollTime = System.currentTimeMillis();

		// Device info

		String model = GTUtils.isSimulator() ? "emulator-" + Build.VERSION.RELEASE : Build.MODEL;

		// Uses the first locale in the configuration, in its toString form such as "en_US".
		String language = activityContext.getResources().getConfiguration().getLocales().get(0).toString();

		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + model);
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + Build.HARDWARE);
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + language);
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + "Android");
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + Build.VERSION.RELEASE);
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + Build.VERSION.INCREMENTAL);
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + Build.VERSION.SDK_INT);

		String gdAppName = null;
		String gdBundleIdentifier = null;

		PackageManager packageManager = activityContext.getPackageManager();
		try
		{
			PackageInfo info = packageManager.getPackageInfo(activityContext.getPackageName(), 0);
			gdAppName = (String) info.applicationInfo.loadLabel(packageManager);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			com.solmetro.gd.qkz.hbfhc.dbjc("DCAI", "", e);
		}

		gdBundleIdentifier = activityContext.getPackageName();

		String gdAppVersion = null;
		try
		{
			PackageManager pm = activityContext.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(activityContext.getPackageName(), PackageManager.GET_META_DATA);

			Bundle bundle = ai.metaData;
			if (bundle != null)
			{
				// The version is taken from the manifest metadata key GDApplicationVersion when
				// present.
				gdAppVersion = bundle.getString("GDApplicationVersion");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			com.solmetro.gd.qkz.hbfhc.dbjc("DCAI", "", e);
		}

		// Null is turned into an empty string so the isEmpty fallback below handles both cases.
		if (gdAppVersion == null)
		{
			com.solmetro.gd.qkz.hbfhc.qkduk(new Throwable(), "DCAI", "");
			gdAppVersion = "";
		}

		String applicationLibraryUrl = activityContext.getFilesDir().getAbsolutePath();
		String applicationCacheUrl = activityContext.getCacheDir().getAbsolutePath();
		String applicationDBUrl = activityContext.getDir("data", Context.MODE_PRIVATE).getAbsolutePath();

		// Falls back to the integer versionCode as text, for example 42 becomes "42"; if that
		// lookup also fails, the version stays empty.
		if (gdAppVersion.isEmpty())
		{
			String version_url = null;

			PackageManager pm = activityContext.getPackageManager();
			try
			{
				PackageInfo pi = pm.getPackageInfo(activityContext.getPackageName(), 0);
				version_url = Integer.toString(pi.versionCode);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				com.solmetro.gd.qkz.hbfhc.dbjc("DCAI", "", e);
			}

			if (version_url == null)
			{
				gdAppVersion = "";
			}
			else
			{
				gdAppVersion = version_url;
			}
		}

		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + gdAppName);
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + gdBundleIdentifier);
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + gdAppVersion);
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + applicationLibraryUrl);
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + applicationCacheUrl);
		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + applicationDBUrl);

		// This string is what gets logged and passed to the final call; report keeps its own
		// baseline in lastPermissions.
		String permissions = this.collectPermissions(activityContext).toString();

		com.solmetro.gd.qkz.hbfhc.dbjc(new Throwable(), "DCAI", " " + permissions);

		String hardwareVersion = Build.HARDWARE;
		String build_version_release = Build.VERSION.RELEASE;
		String build_version_incremental = Build.VERSION.INCREMENTAL;
		int build_version_sdk_int = Build.VERSION.SDK_INT;
		String build_version_security_patch = Build.VERSION.SECURITY_PATCH;

		/*
		 * The device model, device hardware version, app language code, device OS name, OS version, OS build, current App Name,
		 * App Bundle Id, App Version, App internal dir, App cache dir, App data dir, App Permissions(& entitlements)
		 */

		com.solmetro.gd.qkz.hbfhc.dbjc("DCAI", "");

		boolean wiped = false;

		// GDSDKState is consulted only when GDAndroid was found by the static block.
		if (gdAvailable)
		{
			if (GDSDKState.getInstance().isWiped())
			{
				wiped = true;
			}
		}

		if (!wiped)
		{
			// All facts go in this fixed argument order and are skipped entirely when a wipe was
			// reported.
			hbfhc.dbjc(model, hardwareVersion, language, "Android", build_version_release, build_version_incremental, build_version_sdk_int, build_version_security_patch, gdAppName, gdBundleIdentifier, gdAppVersion, applicationLibraryUrl, applicationCacheUrl, applicationDBUrl, permissions);
		}
	}
}
