/*
 * Tablet toolbar. The start and join buttons stay visible in every state. During an active call
 * with a running conference process, the start button becomes an orange "return to meeting"
 * button, and the join, share-screen and room-call buttons are disabled rather than hidden.
 * Otherwise start shows "start meeting", and start and schedule are enabled only when
 * web-signed-on. Transfer actions use the child fragment manager of a home fragment set through
 * setHomeFragment, so that fragment must be set and added before they get a manager.
 */
package com.belrozo.videobox.view.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.callroo.HomeFragment;
import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.utils.ScreenUtil;
import us.zoom.videomeetings.R;

public class ZmTabletMeetingToolbar extends ZmBaseGridMeetingToolbar {
    /**
     * Null until setHomeFragment is called; passing null clears it.
     */
    @Nullable
    private Fragment homeFragment;

    public ZmTabletMeetingToolbar(Context context) {
        this(context, null);
    }

    public ZmTabletMeetingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateToolbar() {
        // Visibility is set before branching, so call state changes only the look and enabled
        // state of the buttons.
        startButton.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.VISIBLE);
        joinButton.setImageResource(R.drawable.zm_ic_big_join_meeting);
        applyButtonStyle(joinButton, toolbarSize, R.drawable.zm_btn_big_toolbar_blue);
        joinButton.setText(us.zoom.videomeetings.R.string.zm_bo_btn_join_bo);
        shareScreenButton.setVisibility(ScreenUtil.canShareScreen(getContext()) ? VISIBLE : GONE);
        callRoomButton.setVisibility(PTApp.getInstance().isStartVideoCallWithRoomSystemEnabled() ? VISIBLE : GONE);
        // Uses getNonNullInstance here, unlike the phone toolbar's getInstance.
        if (PTApp.getInstance().hasActiveCall() && com.belrozo.videobox.VideoBoxApplication.getNonNullInstance().isConfProcessRunning()) {
            startButton.setImageResource(R.drawable.zm_ic_big_back_meeting);
            applyButtonStyle(startButton, toolbarSize, R.drawable.zm_btn_big_toolbar_orange);
            startButton.setText(R.string.zm_btn_mm_return_to_conf_21854);
            joinButton.setEnabled(false);
            shareScreenButton.setEnabled(false);
            // Start and schedule keep whatever enabled state the previous refresh gave them in
            // this branch.
            callRoomButton.setEnabled(false);
        } else {
            startButton.setImageResource(R.drawable.zm_ic_big_start_meeting);
            applyButtonStyle(startButton, toolbarSize, R.drawable.zm_btn_big_toolbar_orange);
            startButton.setText(R.string.zm_btn_mm_start_meeting_21854);
            // In this branch the final share-button state comes from the isShareScreenNeedDisabled
            // check further down, which replaces this value.
            shareScreenButton.setEnabled(ScreenUtil.canShareScreen(getContext()));
            callRoomButton.setEnabled(PTApp.getInstance().isStartVideoCallWithRoomSystemEnabled());
            joinButton.setEnabled(true);
            if (!PTApp.getInstance().isWebSignedOn()) {
                startButton.setEnabled(false);
                scheduleButton.setEnabled(false);
            } else {
                startButton.setEnabled(true);
                scheduleButton.setEnabled(true);
            }
            shareScreenButton.setEnabled(!PTApp.getInstance().isShareScreenNeedDisabled());
        }
        super.updateToolbar();
    }

    /**
     * @return layout xml id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.zm_meeting_toolbar_tablet;
    }

    /**
     * get the parent view fragment manager
     *
     * @return parent view fragment manager
     */
    @Nullable
    @Override
    protected FragmentManager getParentFragmentMgr() {
        // The isAdded check avoids calling getChildFragmentManager on a fragment that is not
        // attached, which would throw; null is returned instead.
        return (homeFragment != null && homeFragment.isAdded() )? homeFragment.getChildFragmentManager() : null;
    }

    @Override
    protected FragmentManager getTabletFragmentMgr() {
        return getParentFragmentMgr();
    }

    public void setHomeFragment(@Nullable HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
