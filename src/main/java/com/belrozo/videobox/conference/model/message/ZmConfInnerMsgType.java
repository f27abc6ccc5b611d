/*
 * Each constant serves as the type field of an InnerMessage. The list is in alphabetical order, so
 * ordinals say nothing about priority or flow.
 */
package com.belrozo.videobox.conference.model.message;

/**
 * Kinds of messages the conference UI parts send to each other inside the app.
 */
public enum ZmConfInnerMsgType {
    ANNOUNCE_TEXT_IN_UI,
    FECC_USER_CTRL_MY_CAM,
    FECC_USER_GIVEUP_MY_CAM,
    FECC_USER_REQUEST_CTRL,
    IN_SCENE_AFTER_SWITCH_CAMERA,
    IN_SCENE_BEFORE_SWITCH_CAMERA,
    MODE_VIEW_CHANGED,
    PROMOTE_OR_DOWNGRADE,
    SHOW_ALERT_DIALOG,
    SHOW_DIALOG_FRAGMENT,
    SHOW_MESSAGE_TIP,
    SWITCH_TO_OR_OUT_DRIVER_MODE,
    TOOLBAR_VISIBILITY_CHANGED
}
