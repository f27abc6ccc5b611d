/*
 * Reads /proc/mounts line by line and keeps the lines only when the file text differs from the
 * last text kept. collect rebuilds the text and resets lastMountLines, so report, which needs a
 * non-empty lastMountLines and running, sends mountLines only after a poll that saw a change. Both
 * methods work under the instance lock.
 */
package com.garrobex.security.mtd.datacollection;

import com.solmetro.gd.qkz.hbfhc;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

class ProcMountsSensor extends SensorBase
{
    private static class ProcMountsCollector
            extends CollectTask
    {
        private ProcMountsCollector(Collector sensor)
        {
            super(sensor);
        }
    }

    private static ProcMountsSensor instance;

    /**
     * mountLines holds the last changed set that was kept. lastMountLines is the same array after
     * a changed poll and empty otherwise.
     */
    private String[] mountLines;
    private String[] lastMountLines;
    private String mountsText;
    private String lastMounts;

    static ProcMountsSensor getInstance()
    {
        if (ProcMountsSensor.instance == null) {
            ProcMountsSensor.instance = new ProcMountsSensor();
        }
        return instance;
    }

    private ProcMountsSensor()
    {
        sensorId = SensorType.PROC_DATA_SENSOR.getCode();
        lastMounts = "";
        mountsText = "";
        mountLines = new String[0];
        lastMountLines = new String[0];
    }

    @Override
    public CollectTask createTask()
    {
        return new ProcMountsCollector(this);
    }

    @Override
    public void collect()
    {
        super.collect();
        hbfhc.dbjc("DCPD", "");
        synchronized (this) {
            File procMountsFile = new File("/proc/mounts");
            ArrayList<String> mountList = new ArrayList();
            // Reset on each poll, so an unchanged file leaves lastMountLines empty and report
            // sends nothing.
            mountsText = "";
            lastMountLines = new String[0];
            BufferedReader reader = null;
            try
            {
                reader = new BufferedReader(new FileReader(procMountsFile));
                StringBuilder textBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    mountList.add(line);
                    textBuilder.append(line + "\n");
                }
                // The text is set only after the whole file has been read. If opening or reading
                // fails, mountsText stays empty and nothing is kept.
                mountsText = textBuilder.toString();
            } catch (IOException e) {
                hbfhc.dbjc("DCPD", "", e);
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    hbfhc.dbjc("DCPD", "", e);
                }
            }
            if ((mountsText.length() > 0) && (!mountsText.equals(lastMounts))) {
                lastMounts = mountsText;
                mountLines = (lastMountLines = mountList.toArray(new String[mountList.size()]));
            }
        }
    }

    @Override
    public void report()
    {
        hbfhc.dbjc("DCPD", "");
        synchronized (this) {
            if ((lastMountLines.length > 0) && (running)) {
                // lastMountLines is not cleared here, so a second report before the next collect
                // sends the same lines again.
                api.dbjc(lastPollTime, "procMounts", (Object[])mountLines);
                lastReportTime = lastPollTime;
            }
        }
    }
}
