package com.belrozo.videobox.conference.ui.dynamic.overlay;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.belrozo.videobox.audio.WaitingLeaveMgr;
import com.belrozo.videobox.conference.ui.control.dynamic.ContainerViewFactory;
import com.belrozo.videobox.conference.ui.control.dynamic.ViewFactoryContainer;

/**
 * Overlay container bound to one view id inside its parent; -1 means no view is bound.
 */
public abstract class DynamicContainer extends ViewFactoryContainer {
    protected int viewId = -1;

    public DynamicContainer(@NonNull ContainerViewFactory containerViewFactory) {
        super(containerViewFactory);
    }

    // Hides the container's view while z is set and shows it again once cleared.
    public void setHidden(boolean z) {
        ViewGroup viewGroup = this.container;
        if (viewGroup != null) {
            View findViewById = viewGroup.findViewById(this.viewId);
            if (findViewById != null) {
                // Only toggles between VISIBLE (0) and INVISIBLE (4); a GONE view is left
                // untouched.
                if (findViewById.getVisibility() == 0 && z) {
                    findViewById.setVisibility(4);
                } else if (findViewById.getVisibility() == 4 && !z) {
                    findViewById.setVisibility(0);
                }
            }
        }
    }

    public void attachView(@NonNull ViewGroup viewGroup, int i) {
        super.bindToView(viewGroup);
        this.viewId = i;
        View findViewById = viewGroup.findViewById(this.viewId);
        // A view attached while the meeting is leaving starts out invisible.
        if (findViewById != null && findViewById.getVisibility() == 0 && WaitingLeaveMgr.getInstance().isLeaving()) {
            findViewById.setVisibility(4);
        }
    }

    @Override
    public void reset() {
        // -1 is View.NO_ID, so later lookups by this id find nothing.
        this.viewId = -1;
        super.reset();
    }
}
