/*
 * Tracks the battery charge fraction and charge or plug state from system broadcasts, and reports
 * them when they change. start resets the values and baseline, then registers the inner receiver
 * for battery-changed and power connect/disconnect broadcasts; stop unregisters it only while
 * running. The receiver turns each intent into a level fraction and a state string and hands them
 * to update, which stores them, works out the drain since the last report, and calls report. After
 * a report it saves the reported values as the baseline the next change is measured from. The
 * single instance is created lazily by getInstance.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;


import com.solmetro.gd.qkz.hbfhc;

class BatteryCollector extends AbstractSensor
{
	private static BatteryCollector instance;

	private BatteryReceiver receiver;

	private float batteryLevel;
	private float batteryDrain;
	private String batteryState;

	// Values at the last report
	private float lastLevel;
	private float lastDrain;
	private String lastState;

	private BatteryCollector()
	{
		sensorId = SensorType.BATTERY_SENSOR.getCode();
		receiver = new BatteryReceiver();
	}

	@Override
	public void report()
	{
		hbfhc.dbjc("DCBS", "");

		// Report when the battery level changed, or when the state changed and this poll was not reported yet.
		if (Math.abs(batteryLevel - lastLevel) > 0.005 || ((batteryState == null || !batteryState.equals(lastState)) && lastPollTime != lastReportTime))
		{
			// The 0.005 threshold on a 0–1 fraction is half a percentage point: going from 0.500
			// to 0.506 reports, going to 0.504 does not. The three values are sent with the time
			// of the poll that produced them.
			api.dbjc(lastPollTime, "batteryLevel", batteryLevel);
			api.dbjc(lastPollTime, "batteryState", batteryState);
			api.dbjc(lastPollTime, "batteryDrain", batteryDrain);
		}
	}

	static BatteryCollector getInstance()
	{
		if (instance == null)
			instance = new BatteryCollector();
		return instance;
	}

	@Override
	public void stop(Context context)
	{
		hbfhc.dbjc("DCBS", "");
		if (running)
		{
			context.unregisterReceiver(receiver);
		}
		super.stop(context);
	}

	@Override
	public void start(Context context) throws Exception
	{
		super.start(context);

		hbfhc.dbjc("DCBS", "");

		// Cleared on each start so values from an earlier run do not carry into this one.
		batteryLevel = 0;
		batteryDrain = 0;
		batteryState = "unknown";

		lastLevel = -1; // sentinel value, will always send report for first real battery level change
		lastState = "unknown";

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// Registered after super.start, so the first broadcast arrives only once the base class
		// has started.
		context.registerReceiver(receiver, filter);
	}

	class BatteryReceiver extends BaseReceiver
	{
		private final String tag = BatteryReceiver.class.getSimpleName();

		private void update(float level, String state, long batteryTime)
		{
			hbfhc.dbjc(new Throwable(), tag, "");
			// Both broadcast paths end up here, so the shared level, state, drain and timing
			// fields are written under this receiver's monitor.
			synchronized (this)
			{
				lastPollTime = batteryTime;

				batteryLevel = level;
				batteryState = state;

				batteryDrain = 0;

				// Drain needs a previous report (-1 is treated as none yet) and a later poll time,
				// which also keeps the divisor above zero.
				if (lastReportTime != -1 && lastPollTime > lastReportTime)
				{
					// Change in the level fraction per hour, negated so a falling level gives a
					// positive drain: 0.80 to 0.78 over 1,800,000 ms gives -(-0.02 × 3.6e6 /
					// 1.8e6) = 0.04 per hour.
					batteryDrain = -(float) ((batteryLevel - lastLevel) * 3.6E06 / (lastPollTime - lastReportTime));
				}

				// Reports on the first reading (start sets lastLevel to -1), on any state change,
				// or when the level moved more than 0.005 from a positive baseline.
				if (lastLevel == -1 || (lastState != null && !batteryState.equals(lastState)) || (lastLevel > 0.0f && Math.abs(batteryLevel - lastLevel) > 0.005))
				{
					report();
					// The baseline moves only when report is called here, so small drifts add up
					// until they cross the threshold.
					lastLevel = batteryLevel;
					lastDrain = batteryDrain;
					lastState = batteryState;
					lastReportTime = lastPollTime;
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null) return;
			hbfhc.dbjc(new Throwable(), tag, " " + intent.getAction());
			long timeStamp = System.currentTimeMillis();

			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
			{
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				float level = rawlevel / (float) scale;

				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 6);
				String state;

				// A level of 1.0 is labelled full before the status is checked, so a charger still
				// reporting charging at 100% shows as full.
				if (level > 0.9999)
				{
					state = "full";
				}
				else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING)
				{
					state = "discharging";
				}
				else if (status == BatteryManager.BATTERY_STATUS_CHARGING)
				{
					state = "charging";
				}
				else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
				{
					state = "not charging";
				}
				else
				{
					state = "unknown";
				}

				receiver.update(level, state, timeStamp);
			}
			else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
					|| Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction()))
			{
				// Registering a null receiver returns the current sticky battery-changed intent,
				// giving the level at the moment power was connected or removed.
				Intent inbuilt = context.registerReceiver(null,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				int rawlevel = inbuilt.getIntExtra("level", -1);
				int scale = inbuilt.getIntExtra("scale", -1);
				float level = rawlevel / (float) scale;

				// On power events the state comes from the plug source (AC, USB or wireless), so
				// it switches between plugged and unplugged instead of the charge-status names,
				// which usually counts as a state change in update.
				int status = inbuilt.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
				String state;

				if (status == BatteryManager.BATTERY_PLUGGED_AC
						|| status == BatteryManager.BATTERY_PLUGGED_USB
						|| status == BatteryManager.BATTERY_PLUGGED_WIRELESS)
				{
					state = "plugged";
				}
				else
				{
					state = "unplugged";
				}

				receiver.update(level, state, timeStamp);
			}
		}

	}
}
