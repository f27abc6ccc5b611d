/*
 * Base for state panels that own a leave container, which is switched off and reset together with
 * the panel.
 */
package com.belrozo.videobox.conference.ui.statecontainer;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.panel.BasePanel;

public abstract class BaseStateContainer extends BasePanel {
    @NonNull
    protected ZmLeaveContainer leaveContainer = new ZmLeaveContainer();

    @Override
    public void reset() {
        // Only while attached; the container is deactivated before the panel's own reset runs.
        if (attached) {
            leaveContainer.setActive(false);
            leaveContainer.reset();
        }

        super.reset();
    }
}
