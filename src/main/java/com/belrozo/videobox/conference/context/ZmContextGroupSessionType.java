/*
 * Passed to onActivityCreate; CONF_VIDEO_EFFECTS overrides the activity's class when sessions are
 * chosen.
 */
package com.belrozo.videobox.conference.context;

/**
 * Which set of UI sessions an activity gets: the meeting screen's or the video-effects screen's.
 */
public enum ZmContextGroupSessionType {
    CONF_NORMAL,
    CONF_VIDEO_EFFECTS
}
