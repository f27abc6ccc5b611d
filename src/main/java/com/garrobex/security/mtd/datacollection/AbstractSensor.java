/*
 * Holds the state common to the sensors: start stores the context, sets running and stamps
 * lastPollTime, collect re-stamps lastPollTime, and stop clears running. getFrequency returns 0
 * and both scheduling setters ignore their values, so SensorStartTask treats a subclass that
 * overrides neither as a one-shot collector.
 */
package com.garrobex.security.mtd.datacollection;

import com.solmetro.gd.qkz.hbfhc;

import android.content.Context;

import com.solmetro.gd.mtd.ConnectionRegistry;

abstract class AbstractSensor implements Collector
{
    int sensorId;
    long lastPollTime;
    long lastReportTime;
    Context context;
    boolean running;
    static ConnectionRegistry api = ConnectionRegistry.getInstance();

    AbstractSensor() {
        running = false;
    }

    @Override
    public int getSensorId() {
        return sensorId;
    }

    @Override
    public float getFrequency() {
        return 0.0F;
    }

    @Override
    public void setIntervalSeconds(float intervalSeconds) {}

    @Override
    public void setFrequency(float frequency) {}

    @Override
    public void start(Context context)
            throws Exception
    {
        hbfhc.dbjc("DCBAS", "");
        this.context = context;
        running = true;

        lastPollTime = System.currentTimeMillis();
        // -1 marks that nothing has been reported since this start; a report later copies
        // lastPollTime here.
        lastReportTime = -1L;
    }

    @Override
    public void stop(Context context) {
        hbfhc.dbjc("DCBAS", "");
        if (running) {
            running = false;
        }
    }

    @Override
    public void collect()
    {
        lastPollTime = System.currentTimeMillis();
    }

    @Override
    public void report() {}

    @Override
    public void runIfDue() {}
}
