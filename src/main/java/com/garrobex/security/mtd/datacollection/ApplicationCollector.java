/*
 * Keeps a cached map of detail maps for installed packages and passes per-package add, update and
 * remove events to api.dbjc as package broadcasts arrive. collect() builds the full map only when
 * none exists and marks it pending, so the next report() sends every entry; any other collect()
 * clears that mark, so report() sends nothing. start() registers the receiver and stop()
 * unregisters it and drops the map, which makes the next collect() rebuild it. The maps are read
 * and replaced while holding the instance lock.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.solmetro.gd.qkz.hbfhc;

import java.util.HashMap;
import java.util.List;

class ApplicationCollector extends ApplicationSensor {

	/**
	 * Each handled event updates the cached map and is passed to api.dbjc with the time the
	 * broadcast arrived.
	 */
	class PackageChangeReceiver extends BaseReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long timeNow = System.currentTimeMillis();
			if (intent != null) {
				String action = intent.getAction();
				// Package broadcasts carry a "package:<name>" data URI, so the scheme-specific
				// part is the package name; intents without data are ignored.
				if ((action != null) && (intent.getData() != null)) {
					switch (action) {
						case Intent.ACTION_PACKAGE_ADDED:
							hbfhc.dbjc(new Throwable(), "DCAS", " " + intent.getData().getSchemeSpecificPart());
							// During an upgrade the system sends removal and addition with
							// EXTRA_REPLACING set and then ACTION_PACKAGE_REPLACED, so skipping
							// the replacing halves reports the upgrade once, as an update.
							if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
								addApplication(intent.getData().getSchemeSpecificPart(), timeNow);
							}
							break;
						case Intent.ACTION_PACKAGE_REPLACED:
							hbfhc.dbjc(new Throwable(), "DCAS", " " + intent.getData().getSchemeSpecificPart());
							updateApplication(intent.getData().getSchemeSpecificPart(), timeNow);
							break;
						case Intent.ACTION_PACKAGE_REMOVED:
							hbfhc.dbjc(new Throwable(), "DCAS", " " + intent.getData().getSchemeSpecificPart());
							if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
								removeApplication(intent.getData().getSchemeSpecificPart(), timeNow);
							}
							break;
						default:
							hbfhc.jwxax(new Throwable(), "DCAS", "");
					}
				}
			}
		}
	}

	private HashMap<String, HashMap<String, Object>> installedApplications;
	private HashMap<String, HashMap<String, Object>> pendingApplications;
	private static ApplicationCollector instance;
	private PackageChangeReceiver packageReceiver;

	private ApplicationCollector() {
		this.sensorId = SensorType.APPLICATIONS_SENSOR.getCode();
		this.packageReceiver = new PackageChangeReceiver();
		this.installedApplications = null;
		this.pendingApplications = null;
	}

	/**
	 * Only non-empty detail maps are reported; the cache is changed only after collect() has built
	 * it, so events before that are reported but not cached.
	 */
	private void addApplication(String packageName, long timestamp) {
		HashMap<String, Object> packageMap = getApplicationDetails(packageName);
		if (!packageMap.isEmpty()) {
			synchronized (this) {
				if (this.installedApplications != null) {
					installedApplications.put(packageName, packageMap);
				}
			}

			api.dbjc(timestamp, "applicationsAdded", packageMap);
		}
	}

	@Override
	public void collect() {
		lastPollTime = System.currentTimeMillis();
		hbfhc.dbjc("DCAS", "");

		boolean needsRefresh;
		synchronized (this) {
			// The full list is rebuilt only before the first collect() or after stop(); between
			// those, changes arrive through the receiver.
			needsRefresh = (installedApplications == null);
		}

		pendingApplications = null;
		if (running && needsRefresh) {
			List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
			HashMap<String, HashMap<String, Object>> tmpMap = new HashMap<>();
			for (PackageInfo packageInfo : packageInfoList) {
				HashMap<String, Object> map = getApplicationDetails(packageInfo.packageName);
				if (!map.isEmpty()) {
					tmpMap.put(packageInfo.packageName, map);
				}
			}
			// The map is built outside the lock and swapped in whole, so report() never sees it
			// half filled.
			synchronized (this) {
				installedApplications = tmpMap;
				pendingApplications = tmpMap;
			}
		}

		lastPollTime = System.currentTimeMillis();
	}

	@Override
	public void report() {
		hbfhc.dbjc("DCAS", "");
		synchronized (this) {
			Object[] installedApplicationsArray = null;

			if (this.pendingApplications != null && this.installedApplications != null) {
				installedApplicationsArray = this.installedApplications.values().toArray();
			}

			if (installedApplicationsArray != null) {
				api.dbjc(lastPollTime, "applications", installedApplicationsArray);
			}

			// lastReportTime advances even when nothing was sent.
			lastReportTime = lastPollTime;
		}
	}

	static ApplicationCollector getInstance() {
		if (instance == null) {
			instance = new ApplicationCollector();
		}

		return instance;
	}

	/**
	 * Only packages present in the cache are reported as removed, so removals before the first
	 * collect() go unreported.
	 */
	private void removeApplication(String packageName, long timestamp) {
		HashMap<String, Object> oldMap = null;

		synchronized (this) {
			if (installedApplications != null)
				oldMap = installedApplications.remove(packageName);
		}

		if (oldMap != null && !oldMap.isEmpty()) {
			api.dbjc(timestamp, "applicationsRemoved", oldMap);
		}
	}

	@Override
	public void start(Context context) throws Exception {
		super.start(context);
		hbfhc.dbjc(new Throwable(), "DCAS", "");
		IntentFilter packageReceiverFilter = new IntentFilter();
		packageReceiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageReceiverFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageReceiverFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Without the package scheme the filter would not match these broadcasts, whose data is a
		// package: URI.
		packageReceiverFilter.addDataScheme("package");
		context.registerReceiver(this.packageReceiver, packageReceiverFilter);
	}

	@Override
	public void stop(Context context) {
		hbfhc.dbjc("DCAS", "");
		if (running) {
			context.unregisterReceiver(this.packageReceiver);
		}
		synchronized (this) {
			// Dropping the cache makes the next collect() rebuild and resend the full list.
			this.installedApplications = null;
		}
		super.stop(context);
	}

	private void updateApplication(String packageName, long timestamp) {
		HashMap<String, Object> packageMap = getApplicationDetails(packageName);
		if (!packageMap.isEmpty()) {
			synchronized (this) {
				if (installedApplications != null) {
					installedApplications.put(packageName, packageMap);
				}
			}

			api.dbjc(timestamp, "applicationsUpdated", packageMap);
		}
	}
}
