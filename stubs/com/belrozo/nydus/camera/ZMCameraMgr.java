// Stands in for the native video library's camera manager: a device with a back camera "0" and a
// front camera "1", counted once the app may use the camera (granted, or the app's ask approved in
// this process).
package com.belrozo.nydus.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

public class ZMCameraMgr {
    private static final ZMCameraCharacteristic[] CAMERAS = {
            new ZMCameraCharacteristic("0", ZMCameraCharacteristic.FACING_BACK),
            new ZMCameraCharacteristic("1", ZMCameraCharacteristic.FACING_FRONT)};
    private static boolean sPermissionApproved;

    private ZMCameraMgr() {
    }

    @NonNull
    public static ZMCameraCharacteristic[] nativeGetCameraCharacterStatics() {
        return CAMERAS.clone();
    }

    public static int getNumberOfCameras() {
        Context context = VideoBoxApplication.getGlobalContext();
        boolean granted = context != null
                && context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        return sPermissionApproved || granted ? CAMERAS.length : 0;
    }

    public static void onUserApproveCameraPermission() {
        sPermissionApproved = true;
    }

    /** A new process: the app's ask has not been approved in it. */
    public static void reset() {
        sPermissionApproved = false;
    }

    @Nullable
    private static ZMCameraCharacteristic find(@Nullable String id) {
        for (ZMCameraCharacteristic c : CAMERAS) {
            if (c.getmCameraId().equals(id)) {
                return c;
            }
        }
        return null;
    }

    public static int getCameraFacing(@Nullable String id) {
        ZMCameraCharacteristic c = find(id);
        if (c == null) {
            return -1;
        }
        return c.isFacingFront() ? ZMCameraCharacteristic.FACING_FRONT : ZMCameraCharacteristic.FACING_BACK;
    }

    public static boolean isFrontCamera(@Nullable String id) {
        ZMCameraCharacteristic c = find(id);
        return c != null && c.isFacingFront();
    }

    public static boolean isInternalCameraId(@Nullable String id) {
        return find(id) != null;
    }

    @NonNull
    public static String getFrontCameraId() {
        return "1";
    }

    @NonNull
    public static String getDefaultCameraId() {
        return "1";
    }

    /** The capture size nearest below the wanted one, in 16-pixel steps. */
    @NonNull
    public static Point getBasePoint(int width, int height) {
        return new Point(Math.max(16, width - width % 16), Math.max(16, height - height % 16));
    }
}
