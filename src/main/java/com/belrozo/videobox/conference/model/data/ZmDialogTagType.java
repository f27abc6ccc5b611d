/*
 * Holds one constant, APPS_SIGNALING_TAG, so its name() yields exactly that string.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * Tags of the meeting screen's waiting dialogs (the tag is the constant's name).
 */
public enum ZmDialogTagType {
    APPS_SIGNALING_TAG
}
