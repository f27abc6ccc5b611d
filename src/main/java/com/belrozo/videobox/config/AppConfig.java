/*
 * Fixed build switches exposed as static methods that return constants, so every check against
 * them gives the same answer for the whole run.
 */
package com.belrozo.videobox.config;

/**
 * How this build of the app runs: as the full app (not embedded in another app as an SDK), with
 * the meeting screen driven by its view models.
 */
public final class AppConfig {
    /**
     * Private so the class is never instantiated and is used only through its static switches.
     */
    private AppConfig() {
    }

    /** Embedded in another app as a meeting SDK (no own end pages); this build is the full app. */
    public static boolean isSDKMode() {
        return false;
    }

    /** The meeting screen's events also go to its view models. */
    public static boolean isConfViewModelEnabled() {
        return true;
    }
}
