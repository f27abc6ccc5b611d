package com.garrobex.security.mtd.datacollection;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;


import com.solmetro.gd.qkz.hbfhc;

/**
 * SensorPollingService extends JobServiceBase and polls the sensor
 * named in a sensor polling intent.
 */
public abstract class SensorPollingService extends JobIntentService {

    // intent action argument specifies the job is sensor polling
    public static final String POLLING_ACTION = "MTDBackgroundService.intent.action.SENSOR_POLLING";
    // intent extra argument specifies the sensor
    public static final String SENSOR_ID_KEY = "SENSOR_ID";

    // Job ID for this service.
    public static final int JOB_ID = 1;

    // Handler
    private Handler handler;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
            // All work is queued under job id 1 for MTDBackgroundService.
            JobIntentService.enqueueWork(context,
                    com.garrobex.security.mtd.MTDBackgroundService.class,
                    JOB_ID, work);
    }

    /**
     * Invokes Handler for polling.
     */
    protected void handleIntent(@NonNull Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (action != null) {
                hbfhc.dbjc(new Throwable(),
                        "DCSH",action);

                if (POLLING_ACTION.equals(action)) {
                    // A missing extra gives 0. Only a sensor the manager returns as non-null is
                    // polled.
                    int sensorId = intent.getIntExtra(SENSOR_ID_KEY, 0);
                    Collector sensor = DataCollectionManager.getScheduledSensor(sensorId);
                    if (sensor != null) {
                        dispatchPoll(sensor);
                    }
                }
            }
        }
    }

    /**
     * Must run before any poll, because dispatchPoll does nothing while handler is null.
     */
    protected void startHandlerThread() {
        hbfhc.dbjc(new Throwable(),
                "DCSH", "");
        // Start up a separate thread so the work does not block the main thread.
        HandlerThread thread = new HandlerThread("MTDBackgroundService.bg");
        thread.start();
        // Get the HandlerThread's Looper and use it for our Handler
        handler = new Handler(thread.getLooper());
    }

    /**
     * Handles a start command by polling the sensor named in the intent.
     *
     */
    protected void handleStartCommand(Intent intent, int flags, int startId) {
        // Same handling as handleIntent, for intents that arrive as start commands.
        if (intent != null) {
            String action = intent.getAction();

            if (action != null) {
                hbfhc.dbjc(new Throwable(),
                        "DCSH", " " +action);

                if (POLLING_ACTION.equals(action)) {
                    int sensorId = intent.getIntExtra(SENSOR_ID_KEY, 0);
                    Collector sensor = DataCollectionManager.getScheduledSensor(sensorId);
                    if (sensor != null) {
                        dispatchPoll(sensor);
                    }
                }
            }
        }
    }
    /**
     * Poll the given sensor once the handler thread has been started.
     *
     * @param sensor scheduled sensor to poll
     */
    protected void dispatchPoll(Collector sensor) {
        hbfhc.dbjc("DCSH", "");
        // The handler only acts as a started flag; runIfDue runs on the calling thread.
        if (this.handler != null) {
            hbfhc.dbjc("DCSH", "");
            sensor.runIfDue();
        }
    }

    /**
     * Sends the sensor's next SENSOR_POLLING to this service one polling interval from now, unless
     * the sensor has stopped by then. A sensor waits for one next poll at a time.
     */
    protected void scheduleNextPoll(final PeriodicCollector sensor) {
        if (this.handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(sensor);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (sensor.running) {
                    try {
                        startService(new Intent(SensorPollingService.this, SensorPollingService.this.getClass())
                                .setAction(POLLING_ACTION).putExtra(SENSOR_ID_KEY, sensor.getSensorId()));
                    } catch (RuntimeException e) {
                        hbfhc.jwxax(new Throwable(), "DCSH", "Cannot start service from background");
                    }
                }
            }
        }, sensor, SystemClock.uptimeMillis() + (long) (sensor.getFrequency() * 1000));
    }

    @Override
    protected abstract void onHandleWork(@NonNull Intent intent);

}
