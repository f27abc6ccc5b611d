/*
 * Lazily creates a single ICCControllerImpl under the class lock.
 */
package com.solmetro.gt.icc;

import com.solmetro.gt.icc.impl.ICCControllerImpl;

/** Makes the one ICC controller; the first call's AppControl is the one it keeps. */
public final class ICCControllerFactory {
    private static ICCController controller;

    private ICCControllerFactory() {
    }

    public static synchronized ICCController getICCController(AppControl appControl) {
        // Later calls return the same instance and ignore their appControl argument, even a null
        // one.
        if (controller == null) {
            controller = new ICCControllerImpl(appControl);
        }
        return controller;
    }
}
