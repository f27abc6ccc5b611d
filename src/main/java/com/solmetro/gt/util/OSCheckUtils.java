package com.solmetro.gt.util;

import com.solmetro.gt.ndkproxy.util.GTLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class collects several properties from the underlying OS, for example to detect
 * whether the OS has been modified by an OEM.
 */


public class OSCheckUtils {

    /**
     * Shared instance. The MIUI result is cached per instance.
     */
    private static OSCheckUtils _instance;
    private boolean mMiuiROMCheckCompleted = false;
    private boolean mIsMiuiROM = false;

    private OSCheckUtils() {
    }

    /**
     * Singleton Accessor
     * @return the singleton instance
     */
    public static OSCheckUtils getInstance() {
        if (_instance == null) {
            _instance = new OSCheckUtils();
        }

        return _instance;
    }



    /**
     * Retrieve the native properties of the OS
     * This is obtained by parsing the output of the getprop command
     * @return the map of native properties
     */
    public Map<String, String> getNativeProperties() {
        /* getprop returns a list of properties like this
         * [ro.secure]: [1]
         * [ro.allow.mock.location]: [0]
         */

        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        Map<String, String> result = new HashMap<String, String>();
        // Each group needs at least one character, so "[key]: []" lines are skipped and that key
        // is absent. e.g. "[ro.secure]: [1]" gives key "ro.secure" and value "1".
        Pattern pattern = Pattern.compile("\\[(.+)\\]: \\[(.+)\\]");
        boolean success = false;
        BufferedReader reader = null;
        try {
            StrictModeManager.getInstance().permitDiskReads();
            proc = runtime.exec("getprop");
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);

                // find() tolerates text around the bracket pair. Lines without a match are
                // ignored.
                if (matcher.find()) {
                    MatchResult mr = matcher.toMatchResult();
                    String propkey = mr.group(1);
                    String propvalue = mr.group(2);
                    // For a repeated key, the later line wins.
                    result.put(propkey, propvalue);
                }
            }

            reader.close();

            // Waits for exit only after the output is fully read, so the process is never blocked
            // on a full pipe.
            proc.waitFor();
            success = true;
            StrictModeManager.getInstance().restoreStrictModeThreadPolicy();
       } catch (IOException e) {
            // On failure the map keeps what was parsed so far. It may be empty but is never null.
            GTLog.DBGPRINTF(GTLog.LOG_WARNING, "Error accessing getprop, continue with detection" + e.toString() + "\n");
       } catch (InterruptedException e) {
            GTLog.DBGPRINTF(GTLog.LOG_WARNING, "Error waiting for runtime proc to exit." + e.toString() + "\n");
       } finally {
            // Runs whether or not reading succeeded, closing the reader and all three process
            // streams.
            closeQuietly("BufferedReader", reader);
            if (proc != null) {
                closeQuietly("InputStream", proc.getInputStream());
                closeQuietly("OutputStream", proc.getOutputStream());
                closeQuietly("ErrorStream", proc.getErrorStream());
            } else if (proc != null && success == false) {
                proc.destroy();
            }
       }


       return result;
    }


    /**
     * Check whether the MIUI ROM is being used
     * @return true or false depending on the evaluation
     */
    public boolean isMiuiROM() {
        // Computed once. Later calls return the cached value even if the first lookup saw an empty
        // map.
        if (!mMiuiROMCheckCompleted) {
            mIsMiuiROM = doIsMiuiROM();
            mMiuiROMCheckCompleted = true;
        }

        return mIsMiuiROM;
    }


    private boolean doIsMiuiROM() {
        /* A non empty "ro.miui.ui.version.code" is taken as a sign of a MIUI ROM */
        boolean match = false;
        Map<String, String> properties = getNativeProperties();
        String value = properties.get("ro.miui.ui.version.code");
        // Either property being non-empty is enough. Both are checked so each present value is
        // logged.
        if (value != null && !value.equals("")) {
            match = true;
            GTLog.DBGPRINTF(GTLog.LOG_INFO, "OSCheckUtils:isMiuiROM  ro.miui.ui.version.code returned = " + value + "\n");
        }

        /*
         * We also check the value of ro.miui.ui.version.name
         */
        value = properties.get("ro.miui.ui.version.name");
        if (value != null && !value.equals("")) {
            match = true;
            GTLog.DBGPRINTF(GTLog.LOG_INFO, "OSCheckUtils:isMiuiROM  ro.miui.ui.version.name returned = " + value + "\n");
        }

        return match;
    }

    /**
     * A single try wraps the loop, so the first failing close skips any remaining closeables.
     */
    private void closeQuietly(final String description, final Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        try {
            for (final Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (final Exception e1) {
            GTLog.DBGPRINTF(GTLog.LOG_WARNING, new StringBuilder("cannot close ").append(description).append(e1.toString()).append("\n").toString());
        }
    }
}
