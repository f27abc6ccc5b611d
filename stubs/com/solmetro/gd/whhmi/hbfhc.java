// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics companion: bound to the application at the analytics start;
// qkduk() forgets it again (the container was wiped).
package com.solmetro.gd.whhmi;

import android.app.Application;

public class hbfhc {

    private static final hbfhc instance = new hbfhc();

    private Application application;

    public static hbfhc wxau() {
        return instance;
    }

    public void dbjc(Application application) {
        this.application = application;
    }

    public void qkduk() {
        this.application = null;
    }

    public Application getApplication() {
        return application;
    }
}
