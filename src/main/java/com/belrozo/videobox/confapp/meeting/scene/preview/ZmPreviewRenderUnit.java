/*
 * Shows this device's camera through the preview of the current conference's video session.
 * startRunning needs a render handle and a video object, and it switches cameras by stopping
 * first. The camera is remembered only after the preview actually starts. Stopping ends the
 * preview for this unit's handle and forgets the camera.
 */
package com.belrozo.videobox.confapp.meeting.scene.preview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmCameraSubscribingRenderUnit;

/**
 * Shows this device's camera straight from the camera, through the video session's preview.
 */
public class ZmPreviewRenderUnit extends ZmCameraSubscribingRenderUnit {

    @Nullable
    private String mCameraId;

    public ZmPreviewRenderUnit(int defaultConfInstType) {
        super(true, defaultConfInstType, 0, 0);
    }

    @Nullable
    private VideoSessionMgr videoObj() {
        // May be null, and every caller checks for that.
        return ConfInstMgr.getInstance().getCurrentConfInst().getVideoObj();
    }

    @Override
    public boolean startRunning(@NonNull String downSampleKey) {
        VideoSessionMgr vs = videoObj();
        if (mRenderInfo == 0 || vs == null) {
            return false;
        }
        if (mRunning) {
            // Asking again for the camera already shown returns false and leaves the preview as it
            // is.
            if (downSampleKey.equals(mCameraId)) {
                return false;
            }
            stopRunning(false);
        }
        // If this fails after an earlier camera was stopped, the unit is left stopped with no
        // camera id.
        if (!vs.startPreviewDevice(mRenderInfo, downSampleKey)) {
            return false;
        }
        mCameraId = downSampleKey;
        onStartedRunning();
        return true;
    }

    @Override
    protected void onStopRunning(boolean isDisableVideo) {
        VideoSessionMgr vs = videoObj();
        if (vs != null) {
            // The preview is stopped for this unit's handle, and the camera id is cleared even
            // without a video object.
            vs.stopPreviewDevice(mRenderInfo);
        }
        mCameraId = null;
    }

    /** The camera shown while running. */
    @Nullable
    public String getCameraId() {
        return mCameraId;
    }
}
