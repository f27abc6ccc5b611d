/*
 * Share targets the user can pick: the device screen or a file from one of five cloud drive
 * services.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

/** What the user picked to share: the screen or a file from one of the cloud drives. */
public enum ShareOptionType {
    SHARE_SCREEN,
    SHARE_GOOGLE_DRIVE,
    SHARE_ONE_DRIVE,
    SHARE_ONE_DRIVE_BUSINESS,
    SHARE_DROPBOX,
    SHARE_BOX
}
