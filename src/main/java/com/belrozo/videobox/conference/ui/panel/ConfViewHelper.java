/*
 * Holds the meeting screen's root layout once attach is called, and adds or removes the
 * breakout-room banner panel in it. updateBoStatus does nothing until attach has given it a
 * layout.
 */
package com.belrozo.videobox.conference.ui.panel;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.bo.BOUtil;

import us.zoom.videomeetings.R;

/**
 * Banners the meeting screen lays over its root layout. For now the breakout-room banner: shown
 * while the user was moved into a breakout room (the launch that joined it), naming the room.
 */
public class ConfViewHelper {

    @Nullable
    private ViewGroup rootLayout;

    public void attach(@NonNull ViewGroup rootLayout) {
        this.rootLayout = rootLayout;
    }

    /**
     * @param joinReason why the breakout room was joined (0 when none)
     * @param shown      whether the banner is to be shown
     */
    public void updateBoStatus(int joinReason, boolean shown) {
        // Before attach there is no layout to add to, and the call is dropped rather than kept for
        // later.
        if (rootLayout == null) {
            return;
        }
        if (!shown) {
            BasePanel.removePanel(rootLayout, R.id.dynamicBoStatusPanel);
            return;
        }
        BasePanel.addPanel(rootLayout.getContext(), rootLayout, R.id.dynamicBoStatusPanel,
                R.layout.zm_dynamic_bo_status);
        // Looked up after the panel is added, searching the whole root layout.
        TextView text = rootLayout.findViewById(R.id.txtBoStatus);
        if (text != null) {
            // A null room name becomes an empty string, so the formatted message still builds.
            String name = BOUtil.getMyBOMeetingName(1);
            text.setText(rootLayout.getContext().getString(R.string.zm_bo_msg_in_breakout_room,
                    name == null ? "" : name));
        }
    }
}
