/*
 * Starts a snapshot of scheduled sensors in the background and gives each its first run.
 * doInBackground, only when initialize is set, calls start on each collector; for
 * PeriodicCollector instances it also resets nextRunMillis and runsDone and attaches the service.
 * onPostExecute then makes three passes over the map: it dispatches a collect for the analytics
 * identity sensor, then for the networking sensor, then handles the rest by frequency. Each
 * collect runs as its own CollectTask on the thread pool.
 */
package com.garrobex.security.mtd.datacollection;

import com.solmetro.gd.qkz.hbfhc;

import android.content.Context;
import android.os.AsyncTask;

import com.garrobex.security.mtd.MTDBackgroundService;
import com.garrobex.security.mtd.MtdAsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SensorStartTask extends MtdAsyncTask
{
    private Context context;
    private HashMap<Integer, Collector> sensors;
    private boolean initialize;
    private MTDBackgroundService service;

    /**
     * The map is kept as passed; DataCollectionManager hands in a clone of its scheduled map.
     */
    SensorStartTask(Context context, HashMap<Integer, Collector> sensors, boolean initialize, MTDBackgroundService backgroundService)
    {
        this.context = context;
        this.sensors = sensors;
        service = backgroundService;
        this.initialize = initialize;
    }

    private void collectSensor(Collector sensor)
    {
        try
        {
            hbfhc.dbjc(new Throwable(), "DCCDW", "");
            CollectTask task = new CollectTask(sensor);
            // A failure to create or queue the task is dropped without any call to hbfhc.dbjc.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
        }
        catch (Exception e) {}
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        if (initialize) {
            for (Map.Entry entry : sensors.entrySet()) {
                try {
                    Collector collector = (Collector)entry.getValue();
                    hbfhc.dbjc(new Throwable(), "DCCDW", "");
                    hbfhc.dbjc(new Throwable(), "DCCDW", "init: " + SensorType.fromCode(collector.getSensorId()).name());
                    if ((collector instanceof PeriodicCollector)) {
                        hbfhc.dbjc(new Throwable(), "DCAPS", "");
                        ((PeriodicCollector)collector).start(context);
                        ((PeriodicCollector)collector).nextRunMillis = 0L;
                        ((PeriodicCollector)collector).runsDone = -1.0F;
                        if (service != null) {
                            ((PeriodicCollector)collector).service = service;
                        }
                    } else {
                        collector.start(context);
                    }
                } catch (Exception e) {
                    hbfhc.dbjc("DCCDW", "", e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onCancelled()
    {
        hbfhc.dbjc("DCCDW", "");
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // These two sensors are dispatched first, even when initialize is false, so a call from
        // startSensors still collects them.
        Iterator iterator = sensors.entrySet().iterator();

        Object item;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            try {
                item = (Collector)entry.getValue();
                if (((Collector)item).getSensorId() == SensorType.ANALYTICS_IDENTITY.getCode()) {
                    collectSensor((Collector)item);
                }
            } catch (Exception e) {
                hbfhc.dbjc("DCCDW", "", e);
            }
        }
        iterator = sensors.entrySet().iterator();
        while (iterator.hasNext()) {
            item = (Map.Entry)iterator.next();
            try {
                Collector collector = (Collector)((Map.Entry)item).getValue();
                if (collector.getSensorId() == SensorType.NETWORKING_SENSOR.getCode()) {
                    collectSensor(collector);
                }
            } catch (Exception e) {
                hbfhc.dbjc("DCCDW", "", e);
            }
        }
        iterator = sensors.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            try {
                Collector collector = (Collector)entry.getValue();
                // Frequency 0 marks a one-shot sensor. It is collected here only during
                // initialization, and the two sensors handled above are skipped so they are not
                // dispatched twice. Any nonzero frequency goes to runIfDue instead, even for those
                // two.
                if (collector.getFrequency() == 0.0F) {
                    // Example: with initialize false, a sensor with frequency 0 other than those
                    // two is neither collected nor passed to runIfDue.
                    if ((initialize) && (collector.getSensorId() != SensorType.ANALYTICS_IDENTITY.getCode()) && (collector.getSensorId() != SensorType.NETWORKING_SENSOR.getCode()))
                    {
                        hbfhc.dbjc(new Throwable(), "DCCDW", "collect " + SensorType.fromCode(collector.getSensorId()).name());
                        collectSensor(collector);
                    }
                } else {
                    hbfhc.dbjc(new Throwable(), "DCCDW", "schedule " + SensorType.fromCode(collector.getSensorId()).name());
                    collector.runIfDue();
                }
            } catch (Exception e) {
                hbfhc.dbjc("DCCDW", "", e);
            }
        }
    }
}
