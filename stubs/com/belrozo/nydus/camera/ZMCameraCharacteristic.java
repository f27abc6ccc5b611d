// Stands in for the native video library's camera description.
package com.belrozo.nydus.camera;

import androidx.annotation.NonNull;

public class ZMCameraCharacteristic {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FACING_EXTERNAL = 2;

    @NonNull
    private final String mCameraId;
    private final int mFacing;

    public ZMCameraCharacteristic(@NonNull String cameraId, int facing) {
        mCameraId = cameraId;
        mFacing = facing;
    }

    @NonNull
    public String getmCameraId() {
        return mCameraId;
    }

    public boolean isFacingFront() {
        return mFacing == FACING_FRONT;
    }

    public boolean isFacingBack() {
        return mFacing == FACING_BACK;
    }

    public boolean isFacingExternal() {
        return mFacing == FACING_EXTERNAL;
    }
}
