/*
 * Holds two process-wide flags, one for chat and one for the driving scene per meeting, and
 * combines the driving flag with the device type and a stored preference. isDriveModeEnabled needs
 * all three: a phone, the meeting flag and the preference, which defaults to on when never saved.
 * Both flags start true and keep their value until set again.
 */
package com.belrozo.videobox.util;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.utils.DeviceUtils;

/**
 * The meeting's chat and driving-mode switches: whether in-meeting chat is on for this device,
 * which chat session is the running meeting's, and whether the driving scene is supported and
 * turned on (the user's preference, which meeting parameters can turn off for one meeting).
 */
public final class ChatSessionUtil {
    /** The user's preference for the driving scene. */
    public static final String PREF_DRIVE_MODE_ENABLED = "drive_mode_enabled";

    private static boolean chatEnabled = true;
    /**
     * The meeting-level switch. setDrivingModeEnabled and syncDriverMode both simply overwrite it.
     */
    private static boolean drivingModeEnabled = true;

    private ChatSessionUtil() {
    }

    public static void setEnabled(boolean enabled) {
        chatEnabled = enabled;
    }

    /** The session is the chat of the meeting this app is in (its id is the meeting number). */
    public static boolean isMeetingChatSession(@Nullable String sessionId) {
        // Compares the session id with the active meeting number as text. Without an active call,
        // no session matches.
        PTApp app = PTApp.getInstance();
        return sessionId != null && app.hasActiveCall()
                && sessionId.equals(String.valueOf(app.getActiveMeetingNo()));
    }

    /** Phones have the driving scene; tablets do not. */
    public static boolean isDrivingModeSupported() {
        return !DeviceUtils.isTablet();
    }

    /** The driving scene is supported, turned on for this meeting and in the user's preference. */
    public static boolean isDriveModeEnabled() {
        // An unset preference reads as true, so on a phone the scene is on until the preference or
        // the meeting flag turns it off.
        return isDrivingModeSupported() && drivingModeEnabled
                && PreferenceUtil.readBooleanValue(PREF_DRIVE_MODE_ENABLED, true);
    }

    /** Turns the driving scene on or off for this meeting (meeting parameters may forbid it). */
    public static void setDrivingModeEnabled(boolean enabled) {
        drivingModeEnabled = enabled;
    }

    /** Takes the user's current preference as this meeting's setting. */
    public static void syncDriverMode(boolean preferenceOn) {
        drivingModeEnabled = preferenceOn;
    }
}
