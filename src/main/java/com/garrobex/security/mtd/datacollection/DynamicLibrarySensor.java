package com.garrobex.security.mtd.datacollection;


import com.solmetro.gd.qkz.hbfhc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * This (internal) class collects data from the file /proc/pid/maps.
 * Polling is done by comparing each read to the prior polling.
 */
class DynamicLibrarySensor extends SensorBase {

    private static final String TAG = "DCLB";
    private static DynamicLibrarySensor instance = null;

    // Used for snapshot polling
    private String lastSnapshot;
    private String snapshot;
    /**
     * Rebuilt on each collect(). After a read that matches the previous one it is reset to an
     * empty map, so report() can use its size to tell whether anything changed.
     */
    private HashMap<String, HashMap<String, Object>> pendingLibraries;
    /**
     * Holds the set from the last read that differed from the one before it. This is the map
     * report() records.
     */
    private HashMap<String, HashMap<String, Object>> libraries;

    private DynamicLibrarySensor() {
        this.sensorId = SensorType.LIBRARIES_SENSOR.getCode();
        this.lastSnapshot = "";
        this.snapshot = "";
        this.libraries = new HashMap<String, HashMap<String, Object>>();
        this.pendingLibraries =  new HashMap<String, HashMap<String, Object>>();
    }

    /**
     * Get Application Dynamic Library Sensor singleton instance.
     *
     * @return Sensor instance
     */
    static DynamicLibrarySensor getInstance() {
        // Created on the first call and reused on every later call.
        if (DynamicLibrarySensor.instance == null)
            DynamicLibrarySensor.instance = new DynamicLibrarySensor();
        return DynamicLibrarySensor.instance;
    }

    /**
     * Create a task wrapper for this sensor.
     *
     * @return CollectTask instance for this sensor
     */
    @Override
    public CollectTask createTask() {
        // create a runnable wrapper for this sensor
        return new DynamicLibraryDataSource( this );
    }

    /**
     * Get real-time dynamic libraries loaded by the process and store in a data structure.
     */
    @Override
    public void collect() {
        // The base class runs first, before this sensor takes its own lock.
        super.collect();
        hbfhc.dbjc(TAG, "");
        // report() locks the same instance, so it never sees the maps or the snapshot half built.
        synchronized (this) {
            this.snapshot = "";
            this.pendingLibraries = new HashMap<String, HashMap<String, Object>>();

            // Each line of this file is "start-end perms offset dev inode path", with addresses in
            // hex.
            String name = "/proc/" + android.os.Process.myPid() + "/maps";
            String line;
            HashMap<String, Object> details = null;

            // If the file cannot be opened, in stays null and the snapshot stays empty, so the
            // comparison below leaves the previous data in place.
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(name));
            } catch (IOException ex) {
                // Do Nothing
            }

            try {
                if (in != null) {
                    while ((line = in.readLine()) != null) {
                        // Only mappings whose path ends in ".so" count. Anonymous mappings and
                        // other files are skipped.
                        if (line.endsWith(".so")) {
                            this.snapshot += line + "\n";
                            // For "1000-3000 r-xp 0 fd:00 42 /system/lib/libc.so", the first '-'
                            // splits the two addresses, the first space ends the range, and the
                            // last space comes just before the path.
                            int filenameStartIndex = line.lastIndexOf(" ");
                            int memaddressEndIndex = line.indexOf("-");
                            int memaddressStartIndex = line.indexOf(" ");

                            String startAddress = line.substring(0, memaddressEndIndex);
                            String endAddress = line.substring(memaddressEndIndex + 1, memaddressStartIndex);

                            Long dlStartAdress = Long.parseLong(startAddress, 16);
                            Long dlEndAdress = Long.parseLong(endAddress, 16);
                            String dlFullPathFileName = line.substring(filenameStartIndex + 1);

                            File file = new File(dlFullPathFileName);
                            String dlFilename = file.getName();
                            String dlfilePath = file.getParent();
                            // For start 0x1000 and end 0x3000 this gives 0x2001 (8193).
                            Long dlfileSize = dlEndAdress - dlStartAdress + 1;

                            // Entries are keyed by file name alone. Several segments of one
                            // library, or same-named libraries in different directories, therefore
                            // share one entry. Path and address come from the first line seen.
                            if (this.pendingLibraries.containsKey(dlFilename)) {
                                details = this.pendingLibraries.get(dlFilename);
                            } else {
                                details = new HashMap<String, Object>();
                                details.put("dynamicLibraryName", dlFilename);
                                details.put("dynamicLibraryPath", dlfilePath);
                                details.put("dynamicLibraryMemAddress", dlStartAdress);

                                // This is best guess, cannot retrieve dynamically from /proc.
                                details.put("dynamicLibraryCPUType", android.os.Build.SUPPORTED_ABIS[0]);
                                this.pendingLibraries.put(dlFilename, details);
                            }

                            // Sizes of every segment with this name are added together.
                            if (details.containsKey("dynamicLibrarySize")) {
                                dlfileSize += (long) details.get("dynamicLibrarySize");
                            }
                            details.put("dynamicLibrarySize", dlfileSize);

                        }
                    }
                }
            } catch (IOException ex) {
                /* nop */
            }

            try {
                if (in != null)
                    in.close();
            } catch (IOException ex) {
                hbfhc.dbjc(TAG, "", ex);
            }

            // The new set is adopted only when something was read and the text differs from the
            // last adopted read.
            if (this.snapshot.length() > 0
                    && !this.snapshot.equals(this.lastSnapshot)) {
                this.lastSnapshot = this.snapshot;
                this.libraries = this.pendingLibraries;
            } else {
                // don't report unchanged data
                this.pendingLibraries = new HashMap<String, HashMap<String, Object>>();
            }
        }
    }

    /**
     * Report the collected dynamic libraries.
     */
    @Override
    public void report() {
        hbfhc.dbjc(TAG, "");
        synchronized (this) {
            if(this.pendingLibraries.size() > 0) {
				// don't report if stopped while executing
                if(this.running) {
                    DynamicLibrarySensor.api.dbjc(lastPollTime,"dynamicLibraries",this.libraries.values().toArray());
                    this.lastReportTime = this.lastPollTime;
                }
            }
        }
    }

    /**
     * Task wrapper for the Dynamic Library Sensor.
     */
    private static class DynamicLibraryDataSource extends CollectTask {
        /**
         * Construct a data source task for the scheduled collector.
         *
         * @param collector the scheduled collector
         */
        private DynamicLibraryDataSource(Collector collector) {
            super(collector);
        }
    }
}
