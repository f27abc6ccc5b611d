/*
 * The constants are in alphabetical order, so their ordinals do not follow the join sequence and
 * should not be compared.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * The view the meeting screen shows: verifying, waiting to join, call connecting, the meeting, silent (waiting room) or present-to-room.
 */
public enum ZmConfViewMode {
    CALL_CONNECTING_VIEW,
    CONF_VIEW,
    PRESENT_ROOM_LAYER,
    SILENT_VIEW,
    VERIFYING_MEETING_VIEW,
    WAITING_JOIN_VIEW
}
