/*
 * Contract for a render unit fed by the local camera instead of a user subscription. It starts
 * from a camera key rather than a user id, and rotation changes of my video are pushed into it.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * A render unit that shows this device's own camera directly (the preview before or during a
 * meeting).
 */
public interface IZmCameraSubscribingRenderUnit extends IZmRenderUnit {

    /**
     * Starts showing the camera; the key names the camera device shown.
     */
    boolean startRunning(@NonNull String downSampleKey);

    void onMyVideoRotationChanged(int rotate);
}
