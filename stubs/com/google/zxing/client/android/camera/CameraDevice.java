// Stands for the device's back camera, which can't be had here: it can be opened by one user at a
// time, previews onto a surface while started, and hands a frame it is fed (an NV21 buffer, the
// luminance plane first) to the one-shot frame callback waiting for it; a frame with no callback
// waiting is dropped, as a camera drops the frames nobody asked for.
package com.google.zxing.client.android.camera;

import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CameraDevice {

    /** Gets one preview frame. */
    public interface FrameCallback {
        void onFrame(@NonNull byte[] data, int width, int height);
    }

    @Nullable
    private static CameraDevice sOpened;

    @Nullable
    private SurfaceHolder display;
    private boolean previewing;
    @Nullable
    private FrameCallback oneShot;

    private CameraDevice() {
    }

    /** Opens the camera; a camera already in use can't be opened again. */
    @NonNull
    public static synchronized CameraDevice open() {
        if (sOpened != null) {
            throw new RuntimeException("camera in use");
        }
        sOpened = new CameraDevice();
        return sOpened;
    }

    public synchronized void setPreviewDisplay(@Nullable SurfaceHolder holder) {
        display = holder;
    }

    public synchronized void startPreview() {
        previewing = display != null;
    }

    public synchronized void stopPreview() {
        previewing = false;
        oneShot = null;
    }

    public synchronized void setOneShotFrameCallback(@Nullable FrameCallback callback) {
        oneShot = callback;
    }

    public void release() {
        synchronized (CameraDevice.class) {
            stopPreview();
            display = null;
            if (sOpened == this) {
                sOpened = null;
            }
        }
    }

    /** True while an open camera shows its preview. */
    public static synchronized boolean isPreviewing() {
        return sOpened != null && sOpened.previewing;
    }

    /** The sensor takes a frame: it goes to the waiting callback, if the preview runs. */
    public static boolean feedFrame(@NonNull byte[] data, int width, int height) {
        FrameCallback callback;
        synchronized (CameraDevice.class) {
            CameraDevice camera = sOpened;
            if (camera == null || !camera.previewing || camera.oneShot == null) {
                return false;
            }
            callback = camera.oneShot;
            camera.oneShot = null;
        }
        callback.onFrame(data, width, height);
        return true;
    }
}
