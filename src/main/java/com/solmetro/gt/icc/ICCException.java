/*
 * Checked exception root for ICC errors; carries an optional message only.
 */
package com.solmetro.gt.icc;

/**
 * Base of the checked exceptions of inter-container communication.
 */
public class ICCException extends Exception {

    private static final long serialVersionUID = 1L;

    public ICCException() {
        super();
    }

    public ICCException(String message) {
        super(message);
    }
}
