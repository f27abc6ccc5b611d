/*
 * Shows this device's own camera through one preview render unit. startRunning records the camera
 * id and defers the subscription until the renderer is ready. onRenderUnitReady replays the
 * recorded id, so a request made before the unit exists is not lost. onRelease clears the id,
 * which stops that replay.
 */
package com.belrozo.videobox.confapp.meeting.scene.preview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.meeting.scene.IZmCameraSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;

/**
 * The preview of this device's own camera (before joining, in the video effects screen, in the
 * meeting before video is sent). The camera it is asked to show is kept and shown as soon as the
 * renderer is ready.
 */
public class ZmPreviewVideoView extends ZmSingleRenderView {

    /**
     * Only the last requested id is kept; startRunning and onRenderUnitReady read it, and
     * onRelease clears it.
     */
    @Nullable
    private String mCameraId;

    public ZmPreviewVideoView(@NonNull Context context) {
        super(context);
    }

    public ZmPreviewVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmPreviewVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @NonNull
    @Override
    protected IZmRenderUnit createRenderUnit(int groupIndex, int width, int height) {
        // The unit is bound to the conference instance that is current when the renderer creates
        // it.
        ZmPreviewRenderUnit unit = new ZmPreviewRenderUnit(
                ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType());
        unit.setId("preview_" + groupIndex);
        return unit;
    }

    @Override
    protected void onRenderUnitReady(@NonNull IZmRenderUnit unit) {
        // Replays a camera requested before the unit existed; without this the early startRunning
        // call would show nothing.
        if (mCameraId != null) {
            startRunning(mCameraId);
        }
    }

    /** Shows the camera with the given id. */
    public void startRunning(@NonNull final String cameraId) {
        // Stored before queuing because the queued task reads the field when it runs. If several
        // calls arrive before the renderer is ready, the last id wins. After onRelease the task
        // starts nothing.
        mCameraId = cameraId;
        runWhenRendererReady(new Runnable() {
            @Override
            public void run() {
                IZmRenderUnit unit = mRenderingUnit;
                if (unit instanceof IZmCameraSubscribingRenderUnit && mCameraId != null) {
                    ((IZmCameraSubscribingRenderUnit) unit).startRunning(mCameraId);
                }
            }
        });
    }

    /** The camera this view is asked to show, null after release. */
    @Nullable
    public String getCameraId() {
        return mCameraId;
    }

    /**
     * The rotation is passed on only when the unit subscribes to a camera; otherwise it is
     * dropped.
     */
    public void onMyVideoRotationChanged(int rotation) {
        IZmRenderUnit unit = mRenderingUnit;
        if (unit instanceof IZmCameraSubscribingRenderUnit) {
            ((IZmCameraSubscribingRenderUnit) unit).onMyVideoRotationChanged(rotation);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Cleared after super.onRelease so that a later onRenderUnitReady does not restart the
        // camera.
        mCameraId = null;
    }
}
