/*
 * Callbacks by which the sender of inter-device messages reports each command's send result code
 * and any missing acknowledgement.
 */
package com.solmetro.gt.interdevice_icc;

import com.solmetro.gt.icc.IccCommand;

/** Told how a message to a paired device went. */
public interface InterDeviceMessageListener {
    void onMessageSentResult(IccCommand command, int resultCode);

    /** A paired device did not acknowledge a message of this command; ignored unless overridden. */
    default void onMessageAcknowledgementError(String iccCommand) {
    }
}
