/*
 * Shared base for the leave containers. Each subclass assigns containerView in its bindToView. The
 * visibility helpers then act on that view and treat a missing view as GONE. getLeaveViewModel
 * fetches the shared LeaveConfModel for the current activity, and the subclasses send every leave
 * action through it.
 */
package com.belrozo.videobox.conference.ui.container.leave;

import android.view.View;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;

import us.zoom.androidlib.app.ZMActivity;

public abstract class ZmLeaveContainer2 extends BasePanel {

    @Nullable
    protected View containerView;

    public void setContainerVisibility(int visibility) {
        if (this.containerView == null) {
            return;
        }

        this.containerView.setVisibility(visibility);
    }

    @Nullable
    public View getContainerView() {
        return containerView;
    }

    @Nullable
    protected LeaveConfModel getLeaveViewModel() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        // Looks the model up by class name for this activity and casts the result; it returns null
        // when no activity is attached.
        return (LeaveConfModel) ConfViewModelProvider.getInstance().getViewModel(activity, LeaveConfModel.class.getName());
    }

    public int getContainerVisibility() {
        // Reports GONE before binding or when the layout lacks the container, so callers never see
        // VISIBLE for a view that does not exist.
        return containerView == null ? View.GONE : containerView.getVisibility();
    }
}
