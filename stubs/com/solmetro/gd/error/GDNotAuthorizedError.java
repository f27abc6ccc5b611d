// Stand-in for the secure-container SDK runtime: the error its API throws when the app's
// container is not authorized yet (or has been locked or wiped).
package com.solmetro.gd.error;

public class GDNotAuthorizedError extends RuntimeException {

    public GDNotAuthorizedError(String message) {
        super(message);
    }
}
