/*
 * Shows or hides a backstage prompt inside the share layout. bindToView looks up the prompt text
 * and its container and applies a gradient style to the text. updateVisibility later decides
 * whether the container is shown from GRMgr state.
 */
package com.belrozo.videobox.conference.ui.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.util.ZmViewUtil;

import us.zoom.videomeetings.R;

public class ShareBackstageContainer extends BasePanel {

    @Nullable
    private TextView promptText;
    private View promptContainer;

    @Override
    public void bindToView(@NonNull ViewGroup container) {
        super.bindToView(container);
        promptText = container.findViewById(R.id.shareBackstagePropmt);
        promptContainer = container.findViewById(R.id.llShareBackstagePropmt);


        // The gradient needs both an activity and the text view, so a layout without the prompt is
        // left unstyled.
        if (getActivity() != null && promptText != null) {
            ZmViewUtil.applyGradientText(getActivity(), promptText);
        }
    }

    @Override
    public void update() {
    }

    /**
     * While GRMgr reports GR disabled, this returns early and the container keeps its last
     * visibility. Otherwise the container is VISIBLE only when the caller passes true and GRMgr
     * reports being in GR; every other case gives GONE.
     */
    public void updateVisibility(boolean isConfigurationChange) {
        if (!GRMgr.getInstance().isGREnable()) {
            return;
        }
        if (promptContainer != null) {
            promptContainer.setVisibility((isConfigurationChange && GRMgr.getInstance().isInGR()) ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    protected String getName() {
        return "ZmShareBackstageContainer";
    }
}
