/*
 * Constants that each name one live-data channel of the leave and end flow. Each constant selects
 * its own channel, and declaration order fixes each constant's ordinal value.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * Channels of the leave/end flow's live data.
 */
public enum LeaveLiveDataType {
    CONF_CANNOT_START_TOKENEXPIRE,
    FOREVER_LEAVE_WITH_NORMAL,
    LEAVE_CALL_WITH_INFO,
    LEAVE_HIDE_LEAVE_MEETING,
    LEAVE_TIP_DISMISS,
    LEAVE_TIP_HIDE_CANCEL_BUTTON,
    LEAVE_TIP_REFRESH_ASSIGN_HOST,
    LEAVE_TIP_SWITCH_TO_ASSIGN_HOST,
    LEAVE_WITH_ERROR_CODE,
    PT_ASK_TO_LEAVE,
    SHOW_LEAVE_MEETING_UI,
    SWITCH_CALL
}
