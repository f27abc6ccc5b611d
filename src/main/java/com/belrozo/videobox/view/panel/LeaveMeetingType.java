/*
 * A plain enum; LeaveMeetingPanel groups BO_MEETING_LEAVE and BO_MEETING_NEW_INCOMING_CALL_LEAVE
 * as breakout and GR_NORMAL_MEETING_LEAVE as green room.
 */
package com.belrozo.videobox.view.panel;

/**
 * Which leave panel is shown: normal meeting, breakout room or green room, and the forms that
 * answer a new incoming call.
 */
public enum LeaveMeetingType {
    NORMAL_MEETING_LEAVE,
    NORMAL_MEETING_NEW_INCOMING_CALL_LEAVE,
    BO_MEETING_LEAVE,
    BO_MEETING_NEW_INCOMING_CALL_LEAVE,
    GR_NORMAL_MEETING_LEAVE
}
