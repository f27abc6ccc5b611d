/*
 * Turns a throwable's full stack trace into a single string and writes it to the SDK log.
 */
package com.solmetro.gt.utils;

import com.solmetro.gt.ndkproxy.util.GTLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {

    /** Writes the throwable and its stack trace to the SDK log as an error. */
    public static void logStackTrace(Throwable t) {
        StringWriter text = new StringWriter();
        // printStackTrace into a StringWriter captures the whole trace, including causes, as one
        // text block instead of printing it to stderr.
        t.printStackTrace(new PrintWriter(text));
        GTLog.DBGPRINTF(12, "LogUtils", text.toString());
    }
}
