/*
 * Contract shared by collectors: start and stop with a Context, collect then report, and the
 * interval and frequency settings that runIfDue uses for scheduling.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;

/**
 * Interface for both polling and reporting collectors.
 */
interface Collector
{
	public void setIntervalSeconds(float intervalSeconds);

	void start(Context context) throws Exception;

	void stop(Context context);

	int getSensorId();

	void collect();

	void report();

	float getFrequency();

	void setFrequency(float frequency);

	void runIfDue();
}
