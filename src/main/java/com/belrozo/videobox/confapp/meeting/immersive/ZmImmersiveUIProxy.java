/*
 * Connects the immersive-mode state kept in the ImmersiveStatusMgr singleton to an attached
 * activity's video view pager, tip messages and a download bar. notifyUIAttached caches the
 * activity and the R.id.videoViewPager view, then applies the immersive view if immersive mode is
 * already active. notifyUIDetached clears the gallery-locked flag and drops both references, so
 * the next attach starts fresh. The gallery-locked flag is set after the view is applied, which
 * turns repeated applyImmersiveView calls into no-ops until destroyImmersiveView or detach clears
 * it. Tips and the download bar appear only while an activity is attached and
 * AudioHelper.isConfUIReady() returns true.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.common.ConfHostChecker;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.model.pip.ZmViewPipProxyMgr;
import com.belrozo.videobox.conference.model.pip.ZmViewPipProxyOwnerType;
import com.belrozo.videobox.conference.model.pip.ZmViewPipProxyType;
import com.belrozo.videobox.conference.ui.immersive.ImmersiveController;
import com.belrozo.videobox.audio.ImmersiveStatusMgr;
import com.belrozo.videobox.view.TipMessageHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;
import base.app.common.util.BundleBuilder;

public class ZmImmersiveUIProxy implements ImmersiveController {
    private static final String TAG = "ZmImmersiveUIProxy";

    @Nullable
    private ZmImmersiveViewPager mImmersiveViewPager;
    @Nullable
    private ZMActivity mActivity;
    @Nullable
    private ZmImmersiveDownloadBar mDownloadBar;

    /**
     * Fields are filled only when null, so a second attach before notifyUIDetached keeps the
     * earlier activity and pager.
     */
    public void notifyUIAttached(@NonNull ZMActivity activity) {
        if (mActivity == null) {
            mActivity = activity;
        }
        if (mImmersiveViewPager == null) {
            mImmersiveViewPager = activity.findViewById(R.id.videoViewPager);
        }

        // Covers the case where immersive mode became active before this UI attached and the view
        // has not been applied yet.
        if (ImmersiveStatusMgr.getInstance().isImmersiveActive() && !ImmersiveStatusMgr.getInstance().isGalleryLocked()) {
            applyImmersiveView();
        }

    }

    public void notifyUIDetached() {
        // Resetting the flag here lets the next notifyUIAttached apply the view again.
        ImmersiveStatusMgr.getInstance().setGalleryLockedFlag(false);
        destroyDownloadBar();
        mActivity = null;
        mImmersiveViewPager = null;
    }

    /**
     * application immersive view
     */
    @Override
    public void applyImmersiveView() {
        if (!ImmersiveStatusMgr.getInstance().isImmersiveActive()) {
            return;
        }
        // The flag means the view was already applied; it is set at the end of this method.
        if (ImmersiveStatusMgr.getInstance().isGalleryLocked()) {
            return;
        }
        // If the activity or pager is missing, nothing is applied and the flag stays false, so a
        // later notifyUIAttached can retry.
        if (mImmersiveViewPager != null && mActivity != null) {
            // The gallery is locked before applyView, when BundleBuilder requires it or GRMgr
            // reports isInGR.
            if (BundleBuilder.isGalleryLockRequired() || GRMgr.getInstance().isInGR()) {
                mImmersiveViewPager.lockImmersiveGalleryView(true);
            }

            mImmersiveViewPager.applyView(mActivity);
            ZmViewPipProxyMgr.getInstance().updateVisibility(ZmViewPipProxyOwnerType.CONF_MAIN_UI, ZmViewPipProxyType.panelSwitchScene, 8);
            // Picks the tip text: "started by host" when the host started immersive mode,
            // otherwise the weak-processing-power message.
            if (ConfHostChecker.isImmersiveStartedByHost()) {
                checkShowImmersiveTip(R.string.zm_msg_immersive_scene_started_by_host_258863);
            } else {
                checkShowImmersiveTip(R.string.zm_msg_immersive_scene_weak_processing_power_258863);
            }
            ImmersiveStatusMgr.getInstance().setGalleryLockedFlag(true);
        }
    }

    /**
     * destroy immersive view
     */
    @Override
    public void destroyImmersiveView() {
        if (mImmersiveViewPager != null) {
            mImmersiveViewPager.destroyView();
        }
        // The "stopped by host" tip is requested even when no pager exists, but it appears only if
        // an activity is attached.
        checkShowImmersiveTip(R.string.zm_msg_immersive_scene_stopped_by_host_258863);
        ImmersiveStatusMgr.getInstance().setGalleryLockedFlag(false);
    }

    @Override
    public void lockImmersiveGalleryView(boolean lock) {
        if (mImmersiveViewPager != null) {
            mImmersiveViewPager.lockImmersiveGalleryView(lock);
        }
    }

    /**
     * check show immersive tip
     */
    @Override
    public void checkShowImmersiveTip(@StringRes int resId) {
        if (mActivity == null) {
            return;
        }
        if (AudioHelper.isConfUIReady()) {
            // Every immersive tip uses the same TIP_HOST_START_IMMERSEIVE_SCENE tag, whatever its
            // message text.
            TipMessageHelper.show(mActivity.getSupportFragmentManager(), TipMessageType.TIP_HOST_START_IMMERSEIVE_SCENE.name(), null, mActivity.getString(resId), 3000);
        }
    }

    /**
     * destroy downloadbar view
     */
    @Override
    public void destroyDownloadBar() {
        if (mDownloadBar == null) {
            return;
        }
        // The field is nulled after dismiss so that checkShowDownloadBar can create a new bar
        // later.
        mDownloadBar.dismiss();
        mDownloadBar = null;
    }

    /**
     * check show downloadbar view
     */
    @Override
    public void checkShowDownloadBar() {
        // Only one bar exists at a time; while one is showing, further calls return early.
        if (mDownloadBar != null) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        if (!AudioHelper.isConfUIReady()) {
            return;
        }

        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }
        //如果是会议界面，就添加margin-top
        int topBarHeight = 0;
        // Only a ConfActivity offsets the bar by its top bar height; other activities use 0.
        if (mActivity instanceof ConfActivity) {
            ConfActivity confActivity = (ConfActivity) mActivity;
            topBarHeight = confActivity.getTopBarHeight();
        }

        mDownloadBar = new ZmImmersiveDownloadBar(mActivity, topBarHeight);
        mDownloadBar.show(window.getDecorView());
    }
}
