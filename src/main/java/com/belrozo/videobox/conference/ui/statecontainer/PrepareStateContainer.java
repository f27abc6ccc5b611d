/*
 * Preparing-state panel. It binds and activates the leave container on the preparing tip layer,
 * keeps the top bar, and pads that top bar whenever padding info arrives; update is empty.
 */
package com.belrozo.videobox.conference.ui.statecontainer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.videomeetings.R;

public class PrepareStateContainer extends BaseStateContainer {
    @Nullable
    private View topBar;

    @Override
    public void bindToView(@NonNull ViewGroup root) {
        super.bindToView(root);

        leaveContainer.bindToView(root, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.HIGH, getName(), R.id.tipLayerForPreparing);
        leaveContainer.setActive(true);

        // Cached for onPaddingInfo; stays null if the layout lacks the top bar.
        topBar = root.findViewById(R.id.topbar);

        // When GoodSdkUtils.isUsedGoodSdk() returns true, the prepare panel gets a black
        // background, which needs a context from the root.
        if (GoodSdkUtils.isUsedGoodSdk()) {
            Context context = root.getContext();
            if (context != null) {
                root.findViewById(R.id.confStatePreparePanel).setBackgroundColor(context.getResources().getColor(R.color.zm_black, null));
            }
        }
    }

    @Override
    public void onPaddingInfo(@NonNull PaddingInfo paddingInfo) {
        // The base handler runs first even when detached; only the top-bar padding is skipped
        // then.
        super.onPaddingInfo(paddingInfo);
        if (!attached) {
            return;
        }

        if (topBar == null) {
            return;
        }

        topBar.setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(), paddingInfo.getPaddingRight(),
                paddingInfo.getPaddingBottom());
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmPrepareStateContainer";
    }

    /**
     * Empty, because this panel has no content that changes after binding.
     */
    @Override
    public void update() {

    }
}
