/*
 * Turns the policy from ConnectionRegistry into a set of scheduled sensors and drives their start
 * and stop. Sensors are first registered into a static map keyed by sensor id, then scheduled by
 * copying them into a second map along with their poll settings; the start task and stopSensors
 * work only on the scheduled map. Starting goes through a bound background service:
 * createServiceConnection must run before bindBackgroundService, and the connect callback hands a
 * copy of the scheduled map to SensorStartTask. A static running flag gates both startSensors and
 * stopSensors.
 */
package com.garrobex.security.mtd.datacollection;

import com.solmetro.gd.qkz.hbfhc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.garrobex.security.mtd.MTDBackgroundService;
import com.garrobex.security.mtd.policy.MTDPolicy;
import com.solmetro.gd.mtd.ConnectionRegistry;

import java.util.HashMap;
import java.util.Map;

public class DataCollectionManager {

    private static DataCollectionManager instance;
    /**
     * Every sensor ever registered, by sensor id. Entries are never removed, so registering again
     * replaces the same key.
     */
    private static HashMap<Integer, Collector> registeredSensors = new HashMap();
    /**
     * Subset of the registered sensors that the current policy wants run; this is the map that
     * start and stop iterate.
     */
    private static HashMap<Integer, Collector> scheduledSensors = new HashMap();
    private MTDBackgroundService backgroundService;
    private ServiceConnection serviceConnection;
    /**
     * Static, so isRunning can read it without an instance. It is set true once a SensorStartTask
     * is queued and false by stopSensors.
     */
    private static boolean running = false;

    private DataCollectionManager() {
    }

    /**
     * Re-applies the whole policy. Any active collection is stopped first, then each sensor group
     * is registered and scheduled or unscheduled, and finally a SensorCollectTask is launched if
     * nothing is running.
     */
    public static void applySensorPolicy(Context context) {
        hbfhc.dbjc(new Throwable(), "DCSM", "");
        ConnectionRegistry rpc = ConnectionRegistry.getInstance();
        MTDPolicy policy = rpc.getPolicy(true);
        // Collection proceeds only when the registry reports activated and not paused; otherwise a
        // running collection is just stopped.
        if (rpc.isActivated() && !rpc.isPaused()) {
            // Stopping sets running to false, which is what lets the launch check near the end of
            // this method pass.
            if (isRunning()) {
                DataCollectionManager.getInstance().stopSensors(context);
            }

            if (policy.isApkSideloadEnabled() || (policy.isDataCollectionEnabled() && policy.isDataCollectionAnalyticsIdentitySensorEnabled())) {
                try {
                    DataCollectionManager.getInstance().registerSensor(DeviceInfoCollector.getInstance());
                    // The poll start goes to setIntervalSeconds and the poll interval to
                    // setFrequency; every sensor below uses the same pairing.
                    DataCollectionManager.getInstance().scheduleSensor(SensorType.ANALYTICS_IDENTITY, policy.getDataCollectionAnalyticsIdentitySensorPollStart(), policy.getDataCollectionAnalyticsIdentitySensorPollInterval());
                }
                catch (Exception e) {
                    hbfhc.dbjc("DCSM", "", e);
                }
            }
            else
            {
                // Unscheduling leaves the sensor registered, so a later policy can schedule it
                // again without registering it first.
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.ANALYTICS_IDENTITY);
            }

            if (policy.isApkSideloadEnabled() || policy.isApkScanningEnabled() || (policy.isDataCollectionEnabled() && policy.isDataCollectionAppsSensorEnabled())) {
                DataCollectionManager.getInstance().registerSensor(ApplicationCollector.getInstance());
                DataCollectionManager.getInstance().scheduleSensor(SensorType.APPLICATIONS_SENSOR, policy.getDataCollectionAppsSensorPollStart(), policy.getDataCollectionAppsSensorPollInterval());
            }
            else
            {
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.APPLICATIONS_SENSOR);
            }

            if (policy.isDataCollectionEnabled() && policy.isDataCollectionBatterySensorEnabled()) {
                DataCollectionManager.getInstance().registerSensor(BatteryCollector.getInstance());
                DataCollectionManager.getInstance().scheduleSensor(SensorType.BATTERY_SENSOR, policy.getDataCollectionBatterySensorPollStart(), policy.getDataCollectionBatterySensorPollInterval());
            }
            else
            {
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.BATTERY_SENSOR);
            }

            if ((policy.isDataCollectionEnabled()) && (policy.isDataCollectionThreadsSensorEnabled())) {
                DataCollectionManager.getInstance().registerSensor(ThreadSensor.getInstance());
                DataCollectionManager.getInstance().scheduleSensor(SensorType.THREADS_SENSOR, policy.getDataCollectionThreadsSensorPollStart(), policy.getDataCollectionThreadsSensorPollInterval());
            }
            else {
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.THREADS_SENSOR);
            }

            if ((policy.isDataCollectionEnabled()) && (policy.isDataCollectionFilesSensorEnabled())) {
                // One files policy switch controls three sensors. The first two share the files
                // poll settings, while the logs sensor takes the apps sensor's settings.
                DataCollectionManager.getInstance().registerSensor(FileIntegrityCollector.getInstance());
                DataCollectionManager.getInstance().registerSensor(ProcMountsSensor.getInstance());
                DataCollectionManager.getInstance().registerSensor(LogsCollector.getInstance());

                DataCollectionManager.getInstance().scheduleSensor(SensorType.FILES_SENSOR, policy.getDataCollectionFilesSensorPollStart(), policy.getDataCollectionFilesSensorPollInterval());
                DataCollectionManager.getInstance().scheduleSensor(SensorType.PROC_DATA_SENSOR, policy.getDataCollectionFilesSensorPollStart(), policy.getDataCollectionFilesSensorPollInterval());
                DataCollectionManager.getInstance().scheduleSensor(SensorType.LOGS_SENSOR, policy.getDataCollectionAppsSensorPollStart(), policy.getDataCollectionAppsSensorPollInterval());
            }
            else {
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.FILES_SENSOR);
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.PROC_DATA_SENSOR);
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.LOGS_SENSOR);
            }

            if ((policy.isDataCollectionEnabled()) && (policy.isDataCollectionPropertiesSensorEnabled())) {
                DataCollectionManager.getInstance().registerSensor(SystemPropertiesSensor.getInstance());
                DataCollectionManager.getInstance().scheduleSensor(SensorType.SYSTEM_PROPERTIES_SENSOR, policy.getDataCollectionPropertiesSensorPollStart(), policy.getDataCollectionPropertiesSensorPollInterval());
            }
            else {
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.SYSTEM_PROPERTIES_SENSOR);
            }

            if ((policy.isDataCollectionEnabled()) && (policy.isDataCollectionLibrariesSensorEnabled())) {
                DataCollectionManager.getInstance().registerSensor(DynamicLibrarySensor.getInstance());
                // The libraries sensor is scheduled with the threads sensor's poll start and
                // interval.
                DataCollectionManager.getInstance().scheduleSensor(SensorType.LIBRARIES_SENSOR, policy.getDataCollectionThreadsSensorPollStart(), policy.getDataCollectionThreadsSensorPollInterval());
            }
            else {
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.LIBRARIES_SENSOR);
            }

            // The networking sensor is kept whenever MiTM detection or safe Wi-Fi is on, even with
            // data collection disabled. The CA certificate sensor below is likewise kept by MiTM
            // detection alone.
            if (((policy.isMiTMDetectionEnabled()) || policy.isSafeWiFiEnabled() || (policy.isDataCollectionEnabled() && policy.isDataCollectionNetworkingSensorEnabled()))) {
                DataCollectionManager.getInstance().registerSensor(NetworkSensor.getInstance());
                DataCollectionManager.getInstance().scheduleSensor(SensorType.NETWORKING_SENSOR, policy.getDataCollectionNetworkingSensorPollStart(), policy.getDataCollectionNetworkingSensorPollInterval());
            }
            else {
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.NETWORKING_SENSOR);
            }

            if  (policy.isMiTMDetectionEnabled() || (policy.isDataCollectionEnabled() && (policy.isDataCollectionCertificateSensorEnabled())))
            {
                DataCollectionManager.getInstance().registerSensor(CaCertificatesSensor.getInstance());
                DataCollectionManager.getInstance().scheduleSensor(SensorType.CA_CERTIFICATES_SENSOR, policy.getDataCollectionCertificateSensorPollStart(), policy.getDataCollectionCertificateSensorPollInterval());
            }
            else
            {
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.CA_CERTIFICATES_SENSOR);
            }


            if ((policy.isDataCollectionEnabled()) && (policy.isDataCollectionDeviceSecuritySensorEnabled())) {
                try {
                    DataCollectionManager.getInstance().registerSensor(DynamicsIntegritySensor.getInstance());
                    DataCollectionManager.getInstance().scheduleSensor(SensorType.DYNAMICS_INTEGRITY_SENSOR, policy.getDataCollectionDeviceSecuritySensorPollStart(), policy.getDataCollectionDeviceSecuritySensorPollInterval());
                }
                catch (Exception e) {
                    hbfhc.dbjc("DCSM", "", e);
                }
            }
            else {
                DataCollectionManager.getInstance().unscheduleSensor(SensorType.DYNAMICS_INTEGRITY_SENSOR);
            }

            // Both checks read the same static flag; after a stop earlier in this method it is
            // false, so a collect task is launched. Exceptions from the launch are dropped.
            if (!isRunning() && !running) {
                try {
                    hbfhc.dbjc(new Throwable(), "DCSM", "");
                    SensorCollectTask task = new SensorCollectTask(context);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e)
                {
                }

            }
        } else if (isRunning()) {
            DataCollectionManager.getInstance().stopSensors(context);
        }

    }

    /**
     * Must run before bindBackgroundService, which passes this serviceConnection to bindService.
     * On connect, the binder is cast to the service's LocalBinder, the service is kept in
     * backgroundService, and initializeSensors starts the scheduled sensors.
     */
    void createServiceConnection(Context context)
    {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder iservice) {
                hbfhc.dbjc("DCSM", "");
                MTDBackgroundService.LocalBinder binder = (MTDBackgroundService.LocalBinder)iservice;
                backgroundService = binder.getService();
                DataCollectionManager.this.initializeSensors(context);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Only the reference is dropped; sensor state and the running flag are left as
                // they are.
                backgroundService = null;
                hbfhc.dbjc("DCSM", "");
            }
        };
    }

    // Runs once the background service is bound: initializes and starts all scheduled sensors.
    private void initializeSensors(Context context)
    {
        hbfhc.dbjc("DCSM", "");
        try {
            // The map is cloned so the task works on a fixed snapshot, and later schedule or
            // unschedule calls do not change the sensors it starts. The clone is shallow, so the
            // collectors themselves are shared.
            SensorStartTask task = new SensorStartTask(context, (HashMap)scheduledSensors.clone(), true, backgroundService);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Set as soon as the task is queued, not when its sensors have finished starting.
            running = true;
        } catch (Exception e)
        {
        }
    }

    /**
     * Acts only when running is already true. It then launches SensorStartTask with initialize
     * false, which starts nothing but dispatches collects and runIfDue calls for the scheduled
     * sensors.
     */
    public void startSensors(Context context)
    {
        if (running == true)
        {
            try {
                hbfhc.dbjc(new Throwable(), "DCSM", "");
                SensorStartTask task = new SensorStartTask(context, (HashMap)scheduledSensors.clone(), false, backgroundService);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                running = true;
            } catch (Exception e)
            {
            }

        }
    }

    public void stopSensors(Context context) {
        if (running) {
            hbfhc.dbjc("DCSM", "");

            // running becomes false even if either call throws, so a later policy application can
            // start collection again. The sensors below are stopped either way.
            try {
                context.getApplicationContext().unbindService(serviceConnection);
                MTDBackgroundService.stopIfEnabled(context);
            } catch (Exception e){
                hbfhc.dbjc("DCSM", "", e);
            }
            running = false;

            // Each sensor is stopped in its own try, so one failing stop does not keep the rest
            // from stopping.
            for (Map.Entry<Integer, Collector> pairs : scheduledSensors.entrySet()) {
                try {
                    Collector sensor = pairs.getValue();
                    hbfhc.dbjc(new Throwable(), "DCSM", " " + SensorType.fromCode(sensor.getSensorId()));
                    sensor.stop(context);
                } catch (Exception e) {
                    hbfhc.dbjc("DCSM", "", e);
                }
            }
        }
    }

    public static DataCollectionManager getInstance()
    {
        if (instance == null) {
            instance = new DataCollectionManager();
        }
        return instance;
    }

    public static boolean isRunning() {
        hbfhc.dbjc(new Throwable(), "DCSM", "" + (running ? "true" : "false"));
        return running;
    }

    /**
     * Returns null when no sensor with that id is currently scheduled.
     */
    static Collector getScheduledSensor(int sensorId) {
        Collector sensor = scheduledSensors.get(Integer.valueOf(sensorId));
        return sensor;
    }

    public void registerSensor(Collector sensor) {
        hbfhc.dbjc(new Throwable(), "DCSM", " " + SensorType.fromCode(sensor.getSensorId()));
        // Keyed by the sensor's own id, so this must run before scheduleSensor for the same type.
        registeredSensors.put(Integer.valueOf(sensor.getSensorId()), sensor);
    }

    public void scheduleSensor(SensorType type, float intervalSeconds, float frequency) {
        // Unregistered types are ignored without any error: nothing is scheduled.
        Collector sensor = registeredSensors.get(Integer.valueOf(type.getCode()));
        if (sensor != null) {
            sensor.setIntervalSeconds(intervalSeconds);
            sensor.setFrequency(frequency);
            scheduledSensors.put(Integer.valueOf(sensor.getSensorId()), sensor);
            hbfhc.dbjc(new Throwable(), "DCSM", " " + type.name());
        }
    }

    public void unscheduleSensor(SensorType type) {
        // A type that is not scheduled is ignored.
        Collector sensor = scheduledSensors.get(Integer.valueOf(type.getCode()));
        if (sensor != null) {
            scheduledSensors.remove(Integer.valueOf(sensor.getSensorId()));
            hbfhc.dbjc(new Throwable(), "DCSM", " " + type.name());
        }
    }

    void bindBackgroundService(Context context)
    {
        // Binds through the application context, the same one stopSensors unbinds through.
        // BIND_AUTO_CREATE creates the service when needed, and the binding later triggers
        // onServiceConnected.
        Intent intent = MTDBackgroundService.createIntent(context);
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
