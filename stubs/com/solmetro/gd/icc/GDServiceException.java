// Stand-in for the secure-container SDK runtime: the checked exception its ICC service client
// throws when a request cannot be sent.
package com.solmetro.gd.icc;

public class GDServiceException extends Exception {

    public GDServiceException(String message) {
        super(message);
    }
}
