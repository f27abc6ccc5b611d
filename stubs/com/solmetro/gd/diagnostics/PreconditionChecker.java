// Stand-in for the secure-container SDK runtime: the check that the runtime is started before its storage is read.
package com.solmetro.gd.diagnostics;

import com.solmetro.gd.GDAndroid;

public final class PreconditionChecker {
    private PreconditionChecker() {
    }

    public static void check() {
        if (GDAndroid.getInstance().getApplicationContext() == null) {
            throw new IllegalStateException("the container runtime is not started");
        }
    }
}
