/*
 * Checked exception the setListener methods throw on a second set, always with a fixed message.
 */
package com.solmetro.gt.icc;

/** Thrown when a listener is set where one is already set. */
public class ListenerAlreadySetException extends Exception {
    public ListenerAlreadySetException() {
        super("listener already set");
    }
}
