/*
 * Connecting-state panel. bindToView hooks the inherited leave container to the connecting tip
 * layer and activates it, and update applies the panel's current padding to its container.
 */
package com.belrozo.videobox.conference.ui.statecontainer;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.videomeetings.R;

public class ConnectingStateContainer extends BaseStateContainer {
    @Override
    public void bindToView(@NonNull ViewGroup root) {
        super.bindToView(root);

        leaveContainer.bindToView(root, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.HIGH, getName(), R.id.tipLayerForConnecting);
        leaveContainer.setActive(true);

        // Called once here so that padding known before binding is applied at once.
        update();
    }

    @Override
    public void update() {
        PaddingInfo paddingInfo = getPaddingInfo();
        // Skipped while the container or the padding info is null.
        if (container != null && paddingInfo != null) {
            container.setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(), paddingInfo.getPaddingRight(), paddingInfo.getPaddingBottom());
        }
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmConnectingStateContainer";
    }
}
