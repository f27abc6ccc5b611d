/*
 * Keys of the breakout-room channels in ConfLiveDataMgr; BOMeetingModel posts on all six.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * Channels of the breakout-room live data.
 */
public enum BOLiveDataType {
    BO_ROOM_CHANGE,
    BO_ROOM_TITLE_UPDATE,
    BO_START_REQUEST,
    BO_STOP_REQUEST,
    MASTER_CONF_HOST_OR_BOCONTROL_CHANGED,
    PENDING_BOSTART_REQUEST
}
