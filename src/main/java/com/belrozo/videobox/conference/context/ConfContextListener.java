/*
 * Implementers receive the new primary session type each time it changes.
 */
package com.belrozo.videobox.conference.context;

/** Told when the meeting's primary session (the instance type the UI follows) changes. */
public interface ConfContextListener {
    void onSessionChanged(int primarySessionType);
}
