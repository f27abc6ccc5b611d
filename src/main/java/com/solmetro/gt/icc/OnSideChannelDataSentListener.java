/*
 * Callback reporting each ICC message's hand-off to the side channel, per application and command.
 */
package com.solmetro.gt.icc;

/** Told when an ICC message has been handed to the side channel, with the send status (1 = sent). */
public interface OnSideChannelDataSentListener {
    void onSideChannelDataSent(String application, IccCommand command, int status);
}
