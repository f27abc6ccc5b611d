/*
 * Collects the meeting-screen options from a launch link or from the meeting's context parameters
 * into one private ParamsList, writes them back into a context ParamsList, and answers one getter
 * per option. A source copies only the keys it actually holds, so a later parse overrides just the
 * options that source sets and keeps the rest. A getter on a key never set answers false or null.
 * FLAGS drives all three copy loops, so a new boolean option must be added there as well as given
 * a getter.
 */
package com.belrozo.videobox.confapp.meeting;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.ParamsList;

/**
 * The meeting-screen options a meeting was started with (the launching link's query or the
 * meeting's app-context parameters): parts of the screen to hide, messages to leave out, and a
 * custom meeting ID to show. Unset options are off.
 */
public class ConfParams {
    private static final String NO_DRIVING_MODE = "no_driving_mode";
    private static final String NO_MEETING_END_MSG = "no_meeting_end_message";
    private static final String NO_MEETING_ERROR_MSG = "no_meeting_error_message";
    private static final String NO_TITLEBAR = "no_titlebar";
    private static final String NO_BOTTOM_TOOLBAR = "no_bottom_toolbar";
    private static final String NO_INVITE = "no_invite";
    private static final String NO_LEAVE_BUTTON = "no_leave_button";
    private static final String NO_MEETING_ID_TEXT = "no_meeting_id_text";
    private static final String NO_SWITCH_CAMERA = "no_switch_camera";
    private static final String NO_SWITCH_AUDIO_SOURCE = "no_switch_audio_source";
    private static final String CLOSE_ON_LEAVE_MEETING = "close_on_leave_meeting";
    private static final String CUSTOM_MEETING_ID = "custom_meeting_id";
    /**
     * Every boolean option key; the parse and save loops walk only this list, so a boolean key
     * left out of it would never be read or saved, and its getter would stay false.
     */
    private static final String[] FLAGS = {NO_DRIVING_MODE, NO_MEETING_END_MSG, NO_MEETING_ERROR_MSG, NO_TITLEBAR,
            NO_BOTTOM_TOOLBAR, NO_INVITE, NO_LEAVE_BUTTON, NO_MEETING_ID_TEXT, NO_SWITCH_CAMERA, NO_SWITCH_AUDIO_SOURCE,
            CLOSE_ON_LEAVE_MEETING};

    /**
     * Holds only the options some source has set; an absent key means off.
     */
    private final ParamsList mParams = new ParamsList();

    /** Takes the options the meeting's context holds (those it holds replace the ones here). */
    public void parseFromParamsList(@Nullable ParamsList params) {
        if (params == null) {
            return;
        }
        for (String flag : FLAGS) {
            // contains is checked first so that an option missing from the context keeps the value
            // already stored here instead of being reset to false.
            if (params.contains(flag)) {
                mParams.putBoolean(flag, params.getBoolean(flag, false));
            }
        }
        if (params.contains(CUSTOM_MEETING_ID)) {
            mParams.putString(CUSTOM_MEETING_ID, params.getString(CUSTOM_MEETING_ID, null));
        }
    }

    /** Takes the options of a launching link: a flag is on when its query value is "1" or "true". */
    public void parseFromUri(@NonNull Uri uri) {
        for (String flag : FLAGS) {
            String value = uri.getQueryParameter(flag);
            if (value != null) {
                // Any other present value stores false: no_titlebar=yes or no_titlebar=0 turns the
                // flag off, and no_titlebar=TRUE turns it on.
                mParams.putBoolean(flag, "1".equals(value) || "true".equalsIgnoreCase(value));
            }
        }
        // The custom ID is taken as given, with no check of its form.
        String customId = uri.getQueryParameter(CUSTOM_MEETING_ID);
        if (customId != null) {
            mParams.putString(CUSTOM_MEETING_ID, customId);
        }
    }

    /** Writes the options set here into the meeting's context parameters. */
    public void saveParamList(@NonNull ParamsList params) {
        for (String flag : FLAGS) {
            // Only options set here are written, so keys already in the target that were never set
            // here are left as they are.
            if (mParams.contains(flag)) {
                params.putBoolean(flag, mParams.getBoolean(flag, false));
            }
        }
        if (mParams.contains(CUSTOM_MEETING_ID)) {
            params.putString(CUSTOM_MEETING_ID, mParams.getString(CUSTOM_MEETING_ID, null));
        }
    }

    public boolean isMbNoDrivingMode() {
        return mParams.getBoolean(NO_DRIVING_MODE, false);
    }

    public boolean isMbNoMeetingEndMsg() {
        return mParams.getBoolean(NO_MEETING_END_MSG, false);
    }

    public boolean isMbNoMeetingErrorMsg() {
        return mParams.getBoolean(NO_MEETING_ERROR_MSG, false);
    }

    public boolean isTitleBarDisabled() {
        return mParams.getBoolean(NO_TITLEBAR, false);
    }

    public boolean isBottomBarDisabled() {
        return mParams.getBoolean(NO_BOTTOM_TOOLBAR, false);
    }

    public boolean isInviteDisabled() {
        return mParams.getBoolean(NO_INVITE, false);
    }

    public boolean isLeaveButtonDisabled() {
        return mParams.getBoolean(NO_LEAVE_BUTTON, false);
    }

    public boolean isMeetingIdTextDisabled() {
        return mParams.getBoolean(NO_MEETING_ID_TEXT, false);
    }

    public boolean isSwitchCameraButtonDisabled() {
        return mParams.getBoolean(NO_SWITCH_CAMERA, false);
    }

    public boolean isSwitchAudioSourceButtonDisabled() {
        return mParams.getBoolean(NO_SWITCH_AUDIO_SOURCE, false);
    }

    /** Leaving the meeting also sends the app to the back (the launcher that started it resumes). */
    public boolean isMbCloseOnLeaveMeeting() {
        return mParams.getBoolean(CLOSE_ON_LEAVE_MEETING, false);
    }

    @Nullable
    public String getCustomMeetingId() {
        return mParams.getString(CUSTOM_MEETING_ID, null);
    }
}
