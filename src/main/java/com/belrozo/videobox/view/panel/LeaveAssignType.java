/*
 * A plain enum without fields or methods, so each constant is only a tag; UNKNOWN_TYPE marks a
 * choice not yet made.
 */
package com.belrozo.videobox.view.panel;

/**
 * What leaving after assigning a new host does: leave a normal meeting (optionally also the
 * room, or for a call), leave a breakout meeting, or not known yet.
 */
public enum LeaveAssignType {
    UNKNOWN_TYPE,
    NORMAL_MEETING_LEAVE_TYPE,
    NORMAL_MEETING_LEAVE_AND_ROOM_TYPE,
    NORMAL_MEETING_LEAVE_WITH_CALL_TYPE,
    BO_MEETING_LEAVE_TYPE
}
