/*
 * A plain enum with no fields or methods, so callers only compare constants to pick which dialog
 * to open.
 */
package com.belrozo.videobox.conference.model;

/**
 * Dialog fragments the meeting screen can be asked to show.
 */
public enum ZmDialogFragmentType {
    ARCHIVE_REMINDER,
    LanguageInterpretationDialog,
    LiveStreamDialog,
    NDI_BROADCAST_STATUS_CHANGED,
    RECORDING_REMINDER_DIALOG,
    RecordControl
}
