/*
 * A tip fragment that lists cameras under a toolbar anchor and acts on the choice. Its static
 * helpers find the shown instance by the class name used as its tag. show adds one only when none
 * is shown and the state is not saved, and refresh and dismiss act on the instance found. Picking
 * a camera switches my video to it; picking no camera stops my video and closes the tip.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;

/**
 * The camera picker of the meeting toolbar (more than two cameras): a camera switches my video to
 * it, "no camera" stops my video.
 */
public class SwitchCameraTip extends VideoSelectTipBase {

    public static void show(@Nullable FragmentManager fm, int anchorId, int arrowDirection,
            boolean showNoCamera) {
        // With no manager, a saved state, or a tip already shown, nothing is added, so at most one
        // tip exists at a time.
        if (fm == null || fm.isStateSaved() || isShown(fm)) {
            return;
        }
        Bundle args = new Bundle();
        // Anchor, arrow direction and the no-camera option travel as arguments so that they
        // survive recreation.
        args.putInt(ANCHOR_ID_KEY, anchorId);
        args.putInt(ARROW_DIRECTION_KEY, arrowDirection);
        args.putBoolean(SHOW_NO_CAMERA_KEY, showNoCamera);
        SwitchCameraTip tip = new SwitchCameraTip();
        tip.setArguments(args);
        tip.show(fm, SwitchCameraTip.class.getName());
    }

    @Nullable
    private static SwitchCameraTip find(@Nullable FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        Fragment shown = fm.findFragmentByTag(SwitchCameraTip.class.getName());
        // A fragment with this tag but of another type counts as not shown.
        return shown instanceof SwitchCameraTip ? (SwitchCameraTip) shown : null;
    }

    public static boolean isShown(@Nullable FragmentManager fm) {
        return find(fm) != null;
    }

    /** Rebuilds the shown picker's list from the cameras there are now. */
    public static void refresh(@Nullable FragmentManager fm) {
        SwitchCameraTip tip = find(fm);
        // Refreshed only once its tip view exists.
        if (tip != null && tip.getTip() != null) {
            tip.refreshCameraList();
        }
    }

    /** Closes the shown picker; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        SwitchCameraTip tip = find(fm);
        if (tip == null) {
            return false;
        }
        tip.dismiss();
        return true;
    }

    @Override
    protected void onCameraSelected(@Nullable String cameraId) {
        VideoSessionMgr videoObj = ConfInstMgr.getVideoObj();
        if (videoObj != null) {
            // Unlike onNoCameraSelected, this makes no call to dismiss.
            videoObj.switchCamera(cameraId);
        }
    }

    @Override
    protected void onNoCameraSelected() {
        VideoSessionMgr videoObj = ConfInstMgr.getVideoObj();
        if (videoObj != null) {
            videoObj.stopMyVideo(0L);
        }
        dismiss();
    }
}
