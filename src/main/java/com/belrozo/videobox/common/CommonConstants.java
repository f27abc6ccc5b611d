/*
 * Holds millisecond timings shared by the meeting screens as int constants. The private
 * constructor keeps the class from being instantiated, so its values are only read as static
 * fields.
 */
package com.belrozo.videobox.common;

/**
 * Shared meeting-UI timings, in milliseconds.
 */
public class CommonConstants {
    /** How long a meeting tip stays up. */
    public static final int TIP_DURATION = 5000;
    /** How long a far-end camera control tip stays up. */
    public static final int FECC_TIP_DURATION = 3000;
    /** Delay before a spoken accessibility announcement. */
    public static final int ANNOUNCE_DELAY = 1000;
    /** Captions disappear after this long without new text. */
    public static final int CAPTION_HIDE_TIME = 5000;
    public static final int DEFAULT_DELAY_MILLIS = 500;
    /** How long the recording reminder alert waits. */
    public static final int RECORD_REMINDER_ALERT = 10000;
    /** How long the webinar live-stream tip stays up. */
    public static final int WEBINAR_LIVESTREAM_TIP = 5000;

    private CommonConstants() {
    }
}
