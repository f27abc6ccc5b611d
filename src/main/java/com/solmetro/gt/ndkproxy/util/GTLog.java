package com.solmetro.gt.ndkproxy.util;

/**
 * Utility API for GT DBG messages
 */
public final class GTLog {

    /**
     * Levels defined below run from 11 (LOG_ALWAYS) to 19 (LOG_OFF). LOG_INFO is 14, which puts it
     * between WARNING 13 and DETAIL_BOUNDARY 15, and LOG_DETAIL is 16.
     */
    private static native void log(int level, String logString);
    public static native void printLongValue(final long number);

    /* LOGGING LEVELS */
    /** Boundary below the logging levels */
    public static final int DO_NOT_LOG_BOUNDARY = 10;
    /** Always Log: a level for messages that should always appear in the logs **/
    public static final int LOG_ALWAYS = DO_NOT_LOG_BOUNDARY + 1;
    /** ERROR-level messages, error conditions **/
    public static final int LOG_ERROR = LOG_ALWAYS + 1;
    /** WARNING-level message */
    public static final int LOG_WARNING = LOG_ERROR + 1;
    /** Boundary for simplified/detailed logging */
    public static final int DETAIL_BOUNDARY = LOG_WARNING + 2;
    /** INFO-level message */
    public static final int LOG_INFO = LOG_WARNING + 1;
    /** DETAIL or miscellaneous low level messages */
    public static final int LOG_DETAIL = DETAIL_BOUNDARY + 1;
    /** For network analytics messages */
    public static final int LOG_NET_ANALYTICS = LOG_DETAIL + 1;
    /** Default logging level */
    public static final int DEFAULT_LEVEL = LOG_NET_ANALYTICS + 1;
    /** LOG OFF level */
    public static final int LOG_OFF = DEFAULT_LEVEL + 1;

    
    /** Output a debug message */
    public static void DBGPRINTF (int level, String message) {

        // Any Throwable from the native call is swallowed, so logging never throws to the caller.
        try {
            log(level, message);
        } catch (Throwable e) {
        }

    }

    /** Output a debug message, and make sure that it ends with a new line character */
    public static void DBGPRINTF (int level, String tag, String message) {

        try {
            // A null message throws here and is swallowed, so nothing is logged.
            if (!message.endsWith("\n")) {
                message = message + "\n";
            }

            // With a tag the output is "<tag> <message>\n", e.g. "TAG text\n".
            if (tag != null) {
                log(level, tag + " " + message);

            } else {
                log(level, message);
            }
        } catch (Throwable e) {
        }
    }


    /** Output a debug message with exception */
    public static void DBGPRINTF (int level, String tag, Throwable e) {
        // e.g. tag "X" gives "X [<e.toString()>]\n". This call sits outside any catch.
        DBGPRINTF(level, new StringBuilder().append(tag).append(" [").append(e.toString()).append("]\n").toString());

    }
}
