/*
 * Handles timezone-change broadcasts when a gate check passes. It compares the default timezone ID
 * with the one saved under "timezone". If they differ or none was saved, it stores the new ID and
 * notifies the delegate.
 */
package com.garrobex.bis.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetro.gd.ujgjo.hbfhc;

import java.util.TimeZone;

public class TimezoneChangeReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
            String action = intent.getAction();
			if (action != null && action.equals(Intent.ACTION_TIMEZONE_CHANGED) && hbfhc.jcpqe().wxau()) {
				String tzId = TimeZone.getDefault().getID();
				com.solmetro.gd.kloes.hbfhc.jwxax(TimezoneChangeReceiver.class, "Timezone has been changed, Updated timezone is: "+tzId);
				com.solmetro.gd.whhmi.pmoiy preferences = ServiceRegistry.getPreferences();
				String savedTZ = preferences.dbjc("timezone");
				// A repeat broadcast with the same ID leaves preferences untouched and sends no
				// notification.
				if (savedTZ == null || true != savedTZ.equals(tzId)) {
					preferences.dbjc("timezone", tzId);
					BlackberryAnalyticsCommon.getInstance().notifyDelegate();
				}
			}
		}
	}
}
