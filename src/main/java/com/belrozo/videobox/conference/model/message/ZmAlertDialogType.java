/*
 * Holds three constants; a new kind of alert needs a new constant here.
 */
package com.belrozo.videobox.conference.model.message;

/**
 * The alert dialogs the meeting screen shows from its dialog proxy, one at a time per kind.
 */
public enum ZmAlertDialogType {
    BANDWIDTH_LIMIT_DISABLE_VIDEO,
    CMR_TIMEOUT_MESSAGE,
    POLLING_RETRIEVE_DOC_FAILED
}
