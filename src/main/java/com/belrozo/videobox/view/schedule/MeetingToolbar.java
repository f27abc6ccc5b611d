/*
 * Home-screen toolbar for phone layouts, built on the grid toolbar base. updateToolbar checks two
 * things: whether PTApp reports an active call and whether the conference process is running. If
 * both hold, the join button becomes an orange "return to meeting" button and the start,
 * share-screen and room-call buttons are hidden. Otherwise the blue join button is restored and
 * the other buttons are shown as allowed. Start and schedule are enabled only when web-signed-on.
 * Fragment managers come from the host activity, so a view with no FragmentActivity host hands
 * null to the transfer action.
 */
package com.belrozo.videobox.view.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.ZmViewUtil;

import us.zoom.androidlib.utils.ScreenUtil;
import us.zoom.videomeetings.R;

public class MeetingToolbar extends ZmBaseGridMeetingToolbar {
    public MeetingToolbar(Context context) {
        this(context, null);
    }

    public MeetingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateToolbar() {
        // Both conditions must hold; a call known to PTApp without a running conference process
        // falls to the normal join layout.
        if (PTApp.getInstance().hasActiveCall() && VideoBoxApplication.getInstance().isConfProcessRunning()) {
            startButton.setVisibility(View.GONE);
            joinButton.setImageResource(R.drawable.zm_ic_big_back_meeting);
            applyButtonStyle(joinButton, toolbarSize, R.drawable.zm_btn_big_toolbar_orange);
            joinButton.setText(R.string.zm_btn_mm_return_to_conf_21854);
            shareScreenButton.setVisibility(View.GONE);
            callRoomButton.setVisibility(View.GONE);
        } else {
            startButton.setVisibility(View.VISIBLE);
            joinButton.setImageResource(R.drawable.zm_ic_big_join_meeting);
            applyButtonStyle(joinButton, toolbarSize, R.drawable.zm_btn_big_toolbar_blue);
            joinButton.setText(us.zoom.videomeetings.R.string.zm_bo_btn_join_bo);
            // Share-screen and room-call visibility are recomputed on each refresh, so they come
            // back after a call ends.
            shareScreenButton.setVisibility(ScreenUtil.canShareScreen(getContext()) ? VISIBLE : GONE);
            callRoomButton.setVisibility(PTApp.getInstance().isStartVideoCallWithRoomSystemEnabled() ? VISIBLE : GONE);
        }
        if (!PTApp.getInstance().isWebSignedOn()) {
            startButton.setEnabled(false);
            scheduleButton.setEnabled(false);
        } else {
            startButton.setEnabled(true);
            scheduleButton.setEnabled(true);
        }
        // Set after both branches, so the share button's enabled state depends only on
        // isShareScreenNeedDisabled, even while the button is hidden during a call.
        shareScreenButton.setEnabled(!PTApp.getInstance().isShareScreenNeedDisabled());
        // Called last so the base class refreshes the transfer list after the buttons are set.
        super.updateToolbar();
    }

    /**
     * @return layout xml id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.zm_meeting_toolbar;
    }

    /**
     * get the parent view fragment manager
     *
     * @return parent view fragment manager
     */
    @Nullable
    @Override
    protected FragmentManager getParentFragmentMgr() {
        // Null when no FragmentActivity hosts this view; the transfer action then receives null.
        FragmentActivity activity = ZmViewUtil.findHostActivity(this);
        return activity == null ? null : activity.getSupportFragmentManager();
    }

    @Override
    protected FragmentManager getTabletFragmentMgr() {
        // Tablet and phone paths share the activity-level manager in this layout.
        return getParentFragmentMgr();
    }
}
