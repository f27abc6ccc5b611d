/*
 * Samples the threads of the current process by reading each /proc/<pid>/task/<tid>/stat file. It
 * parses the ID, name, state, flags, priority, and user and system CPU time into one map per
 * thread, keyed by thread ID, and joins the raw stat text into a snapshot string. collect replaces
 * threads with the new maps only when the snapshot is non-empty and differs from lastSnapshot;
 * otherwise it empties pendingThreads. report sends threads through api only when pendingThreads
 * is non-empty and the sensor is running, so unchanged samples are not sent.
 */
package com.garrobex.security.mtd.datacollection;


import com.solmetro.gd.qkz.hbfhc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * This (internal) class collects data from the file /proc/pid/tasks/tid/stat.
 * Polling is done by comparing each read to the prior polling.
 */

class ThreadSensor extends SensorBase {

    private static final String TAG = "DCTH";

    private static ThreadSensor instance = null;

    // Used for snapshot polling
    private String lastSnapshot;
    private String snapshot;
    /**
     * Holds the maps parsed by the current collect. It is emptied when the sample is unchanged, so
     * report treats a non-empty pendingThreads as a sign of new data.
     */
    private HashMap<String, HashMap<String, Object>> pendingThreads;
    /**
     * The last changed sample, which report sends, keyed by thread ID string.
     */
    private HashMap<String, HashMap<String, Object>> threads;

    private ThreadSensor() {
        this.sensorId = SensorType.THREADS_SENSOR.getCode();
        this.lastSnapshot = "";
        this.snapshot = "";
        this.threads = new HashMap<String, HashMap<String, Object>>();
        this.pendingThreads =  new HashMap<String, HashMap<String, Object>>();
    }

    /**
     * Get Application Thread Sensor singleton instance.
     *
     * @return Sensor instance
     */
    static ThreadSensor getInstance() {
        if (ThreadSensor.instance == null)
            ThreadSensor.instance = new ThreadSensor();
        return ThreadSensor.instance;
    }

    /**
     * Create a task wrapper for this sensor.
     *
     * @return CollectTask instance for this sensor
     */
    @Override
    public CollectTask createTask() {
        // create a runnable wrapper for this sensor
        return new ThreadDataSource( this );
    }

    /**
     * Get real-time threads used by the process and store in a data structure.
     */
    @Override
    public void collect() {
        hbfhc.dbjc(TAG, "");
        super.collect();
        synchronized (this) {
            this.snapshot = "";
            // Both buffers are reset at the start of each collection, so nothing from the previous
            // pass carries over.
            this.pendingThreads = new HashMap<String, HashMap<String, Object>>();

            String prefix = "/proc";
            // Lists one entry per thread of this process, for example /proc/1234/task/1240.
            String name =  prefix + File.separator + android.os.Process.myPid() + "/task";
          File[] files = new File(name).listFiles();
            String fileBuffer;
            int pos;
            for ( File file : files ) {
                File[] subFiles = new File(name + File.separator + file.getName()).listFiles();

                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        // Only a readable regular file named stat in each thread directory is
                        // parsed.
                        if (subFile.canRead() && subFile.isFile() && subFile.getName().equals("stat")){

                            BufferedReader in = null;
                            // Stays empty when the file cannot be opened or read, and an empty
                            // buffer is skipped at parsing.
                            fileBuffer = "";

                            try {
                                in = new BufferedReader(new FileReader(subFile));
                            } catch (IOException | RuntimeException ex) {
                                // Do Nothing
                            }

                            try {
                                if (in != null) {
                                    String line;
                                    StringBuilder lines = new StringBuilder();
                                    // The whole file is kept with newline separators; it also
                                    // becomes this thread's part of the snapshot.
                                    while ((line = in.readLine()) != null) {
                                        lines.append(line + "\n");
                                    }
                                    fileBuffer = lines.toString();
                                }
                            } catch (IOException | RuntimeException ex) {
                                /* nop */
                            }

                            try {
                                if (in != null)
                                    in.close();
                            } catch (IOException ex) {
                                hbfhc.dbjc(TAG, "", ex);
                            }

                            // parse the stat buffer
                            if (fileBuffer.length() > 0) {
                                // Splitting on single spaces breaks a thread name that contains
                                // spaces across several tokens.
                                String[] tokens = fileBuffer.split(" ");
                                if (tokens.length > 1) {
                                    // pos ends as the index of the last token holding a closing
                                    // parenthesis after its first character, which marks the end
                                    // of the parenthesized name.
                                    pos = -1;
                                    for (int i = 0; i < tokens.length; i++) {
                                        if (tokens[i].indexOf(")") > 0) {
                                            pos = i;
                                        }
                                    }

                                    // rejoin a thread name that contains spaces into one token
                                    if (pos != 1) {
                                        String[] newTokens = new String[tokens.length + 1 - pos];
                                        for (int i = 0; i < newTokens.length; i++) {
                                            newTokens[0] = tokens[0];
                                            newTokens[1] = tokens[1];
                                        }
                                        // For example, "123 (my worker) S 1 ..." splits into 123,
                                        // (my, worker), S. pos is 2, so newTokens[1] becomes "(my
                                        // worker)" and the next loop shifts S into index 2, giving
                                        // an array one shorter.
                                        for (int i = 2; i <= pos; i++) {
                                            newTokens[1] += " " + tokens[i];
                                        }
                                        for (int i = 2; i < newTokens.length; i++) {
                                            newTokens[i] = tokens[i + pos - 1];
                                        }
                                        tokens = newTokens;
                                    }
                                    if (tokens.length > 1) {

                                        HashMap<String, Object> threadDetails = new HashMap<String, Object>();
                                        // Field positions follow the stat layout: 0 is the ID, 1
                                        // the name with its parentheses, 2 the state, 8 the flags,
                                        // 13 and 14 the user and system CPU ticks, and 17 the
                                        // priority.
                                        threadDetails.put("applicationThreadID", Long.valueOf(tokens[0].trim()));
                                        threadDetails.put("applicationThreadName", tokens[1].trim());
                                        threadDetails.put("applicationThreadState", tokens[2].trim());
                                        threadDetails.put("applicationThreadFlags", Integer.valueOf(tokens[8].trim()));
                                        threadDetails.put("applicationThreadPriority", Integer.valueOf(tokens[17].trim()));
                                        threadDetails.put("applicationThreadUserRuntime", Long.valueOf(tokens[13].trim()));
                                        threadDetails.put("applicationThreadSystemRuntime", Long.valueOf(tokens[14].trim()));
                                        // Keyed by the thread ID text, so there is one entry per
                                        // thread.
                                        this.pendingThreads.put(tokens[0].trim(), threadDetails);
                                        // The stat text includes the CPU-time counters, so any
                                        // thread that ran between polls makes the snapshot differ
                                        // and the sample count as changed.
                                        this.snapshot += fileBuffer + "\n";
                                    }
                                }
                            }
                        } else {
                            if (subFile.canRead() && subFile.isDirectory()) {
                                // Is a Sub Directory (do nothing)
                            }
                        }
                    }
                }
            }
        }

        // An empty snapshot, such as when no stat file was readable, or one equal to the previous
        // snapshot counts as unchanged: threads keeps the older sample and pendingThreads is
        // emptied.
        if (this.snapshot.length() > 0
                && !this.snapshot.equals(this.lastSnapshot) ) {
            this.lastSnapshot = this.snapshot;
            this.threads = this.pendingThreads;
        } else {
            // don't report unchanged data
            this.pendingThreads =  new HashMap<String, HashMap<String, Object>>();
        }
    }

    /**
     * Report the collected application threads.
     */
    @Override
    public void report() {
        hbfhc.dbjc(TAG, "");
        synchronized (this) {
            // A non-empty pendingThreads marks the last collect as changed, and then threads holds
            // those same maps.
            if(this.pendingThreads.size() > 0) {
                // don't report if stopped while executing
                if (this.running) {
                    ThreadSensor.api.dbjc(lastPollTime, "applicationThreads", this.threads.values().toArray());
                    // Records the poll time of the sample just sent.
                    this.lastReportTime = this.lastPollTime;
                }
            }
        }
    }

    /**
     * Task wrapper for the Application Thread Sensor.
     */
    private static class ThreadDataSource extends CollectTask {
        /**
         * Construct a data source task for the scheduled collector.
         *
         * @param collector the scheduled collector
         */
        private ThreadDataSource(Collector collector) {
            super(collector);
        }
    }
}
