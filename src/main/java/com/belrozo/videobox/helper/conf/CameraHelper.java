/*
 * Re-applies the video policy to the default camera id from VideoUtils; when VideoUtils gives no
 * id, nothing is applied.
 */
package com.belrozo.videobox.helper.conf;

import com.belrozo.videobox.conference.dispatch.VideoUtils;

/**
 * Camera checks of the meeting screen.
 */
public class CameraHelper {

    private CameraHelper() {
    }

    /** Checks the camera in use against the device's video policy again (after a role change). */
    public static void checkCamera() {
        String cameraId = VideoUtils.getDefaultCameraId();
        if (cameraId != null) {
            VideoUtils.applyMdmVideoPolicy(cameraId);
        }
    }
}
