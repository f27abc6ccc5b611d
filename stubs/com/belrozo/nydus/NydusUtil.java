// Stands in for the native video library's device helper: the sensor rotation of a camera.
package com.belrozo.nydus;

import androidx.annotation.Nullable;

import com.belrozo.nydus.camera.ZMCameraMgr;

public class NydusUtil {
    private NydusUtil() {
    }

    /** Front cameras are mirrored: their rotation runs the other way round. */
    public static int getRotation(@Nullable String cameraId, int rotation) {
        int r = ((rotation % 360) + 360) % 360;
        return ZMCameraMgr.isFrontCamera(cameraId) ? (360 - r) % 360 : r;
    }
}
