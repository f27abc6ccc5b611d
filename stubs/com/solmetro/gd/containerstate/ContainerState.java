// Stand-in for the secure-container SDK runtime: the container state as the runtime reports it.
package com.solmetro.gd.containerstate;

import com.solmetro.gd.GDAndroid;

public class ContainerState {
    public boolean isAuthorized() {
        return GDAndroid.getInstance().isAuthorized();
    }
}
