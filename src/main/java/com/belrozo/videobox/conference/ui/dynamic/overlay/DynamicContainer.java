package com.belrozo.videobox.conference.ui.dynamic.overlay;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.belrozo.videobox.audio.WaitingLeaveMgr;
import com.belrozo.videobox.conference.ui.control.dynamic.ContainerViewFactory;
import com.belrozo.videobox.conference.ui.control.dynamic.ViewFactoryContainer;

/**
 * Overlay container bound to one view id inside its parent; View.NO_ID means no view is bound.
 */
public abstract class DynamicContainer extends ViewFactoryContainer {
    protected int viewId = View.NO_ID;

    public DynamicContainer(@NonNull ContainerViewFactory containerViewFactory) {
        super(containerViewFactory);
    }

    // Hides the container's view while hidden is set and shows it again once cleared.
    public void setHidden(boolean hidden) {
        if (this.container != null) {
            View view = this.container.findViewById(this.viewId);
            if (view != null) {
                // Only toggles between VISIBLE and INVISIBLE; a GONE view is left
                // untouched.
                if (view.getVisibility() == View.VISIBLE && hidden) {
                    view.setVisibility(View.INVISIBLE);
                } else if (view.getVisibility() == View.INVISIBLE && !hidden) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void attachView(@NonNull ViewGroup viewGroup, int viewId) {
        super.bindToView(viewGroup);
        this.viewId = viewId;
        View view = viewGroup.findViewById(this.viewId);
        // A view attached while the meeting is leaving starts out invisible.
        if (view != null && view.getVisibility() == View.VISIBLE && WaitingLeaveMgr.getInstance().isLeaving()) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void reset() {
        // With View.NO_ID, later lookups by this id find nothing.
        this.viewId = View.NO_ID;
        super.reset();
    }
}
