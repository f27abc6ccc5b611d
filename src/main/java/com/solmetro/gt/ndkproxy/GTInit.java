/*
 * Holds process-wide ICC start-up switches as static state; the volatile flag lets a value set on
 * one thread be seen by readers on others.
 */
package com.solmetro.gt.ndkproxy;

/** The ICC library's start-up switches. */
public final class GTInit {
    private static volatile boolean iccServerEnabled;

    private GTInit() {
    }

    /** Whether this app serves ICC service connections (set when a service listener is set). */
    public static boolean isIccServerEnabled() {
        return iccServerEnabled;
    }

    public static void setIccServerEnabled(boolean enabled) {
        iccServerEnabled = enabled;
    }
}
