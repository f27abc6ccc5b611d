/*
 * Runs a collector's collect and report repeatedly on a background AsyncTask. The first runIfDue
 * call with a service set fixes nextRunMillis one interval ahead. After that point, each call
 * counts the whole frequency periods that have passed and starts a fresh task from createTask when
 * that count has changed and no task is running. It then asks the service to schedule the next
 * poll while running. stop cancels a running task and clears scheduled, so the next runIfDue
 * begins with a new delay.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;
import android.os.AsyncTask;


import com.garrobex.security.mtd.MTDBackgroundService;
import com.solmetro.gd.qkz.hbfhc;

import java.util.Calendar;

/** Superclass of all Collectors that need to run (collect and report data) periodically. */
abstract class PeriodicCollector extends AbstractSensor
{
	/**
	 * Delay before the first run, in seconds.
	 */
	protected float intervalSeconds;
	protected long nextRunMillis;
	/**
	 * Seconds between runs; zero makes runIfDue return before starting anything.
	 */
	protected float frequency;
	/**
	 * Count of elapsed periods at the last successful launch, compared against the new count to
	 * decide whether to launch.
	 */
	protected float runsDone;

	protected CollectTask task = null;
	protected MTDBackgroundService service = null;
	protected boolean scheduled = false;

	public abstract CollectTask createTask();


	@Override
	public float getFrequency()
	{
		hbfhc.dbjc("DCAPS", "");
		return frequency;
	}

	@Override
	public void setFrequency(float frequency)
	{
		hbfhc.dbjc("DCAPS", "");
		this.frequency = frequency;
	}

	@Override
	public void runIfDue()
	{
		hbfhc.dbjc(new Throwable(), "DCAPS", " " + SensorType.fromCode(sensorId).name());
		if (!scheduled && service != null)
		{
			hbfhc.dbjc("DCAPS", "");
			// The cast happens before multiplying, so fractions are dropped: 2.5 seconds becomes
			// 2000 ms.
			long intervalMillis = (long)intervalSeconds * 1000;
			hbfhc.dbjc("DCAPS", "");
			long frequencyMillis = (long)frequency * 1000;
			nextRunMillis = Calendar.getInstance().getTimeInMillis() + intervalMillis;

			hbfhc.dbjc(new Throwable(), "DCAPS", " " + SensorType.fromCode(sensorId).name() + " : " + nextRunMillis + " : " + intervalMillis + " : " + frequencyMillis);
			scheduled = true;
		}

		long now = Calendar.getInstance().getTimeInMillis();

		if(frequency == 0)
		{
			return; // N.B. Don't bother doing anything, if frequency is 0 and then no point running.
		}
		else if(now >= nextRunMillis)
		{
			// Whole periods since nextRunMillis: with a frequency of 60 and now 150,000 ms past
			// it, 150000/60000 = 2.5 becomes 2.
			float runs = (float)Math.floor(Math.abs((now - nextRunMillis) / (frequency * 1000.0F)));

			hbfhc.dbjc(new Throwable(), "DCAPS", " " + runsDone + ":" + runs + ":" + (runsDone >= 0.0f ? (runsDone == runs ? true : false) : false));

			// Launches only when the period count moved, so repeated calls within the same period
			// do nothing.
			if(runsDone < 0.0f || runsDone != runs)
			{
				if (task == null || task.getStatus() != AsyncTask.Status.RUNNING)
				{
					// An AsyncTask executes only once, so a finished one is replaced, while one
					// not yet started is reused.
					if (task == null || task.getStatus() == AsyncTask.Status.FINISHED)
					{
						task = createTask();
					}

					if (task != null)
					{
						try
						{
							hbfhc.dbjc(new Throwable(), "DCAPS", "");
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							// Updated only after execute succeeds, so a failed launch is retried
							// on the next call in the same period.
							runsDone = runs;
						}
						catch(Exception e)
						{
						}
					}
				}
			}
		}
		// The next poll comes through the background service one interval later, while running.
		if (running && service != null)
		{
			service.scheduleNextPoll(this);
		}
	}

	@Override
	public void collect()
	{
		// Subclasses call this first so the poll time stamps whatever they then report.
		lastPollTime = System.currentTimeMillis();

		hbfhc.dbjc("DCAPS", "");
	}

	@Override
	public void stop(Context context)
	{
		hbfhc.dbjc("DCAPS", "");
		if (running)
		{
			if(task != null && task.getStatus() == AsyncTask.Status.RUNNING)
			{
				task.cancel(true);
			}
			// Cleared so that after a restart runIfDue recomputes nextRunMillis from a new delay.
			scheduled = false;
		}
		super.stop(context);
	}

	@Override
	public void start(Context context) throws Exception
	{
		super.start(context);
		hbfhc.dbjc("DCAPS", "");
	}

	@Override
	public void setIntervalSeconds(float intervalSeconds)
	{
		hbfhc.dbjc("DCAPS", "");
		this.intervalSeconds = intervalSeconds;
	}
}
