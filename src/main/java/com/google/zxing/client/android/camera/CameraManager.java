/*
 * Owns one CameraDevice and a previewing flag behind the instance lock, so the UI and decode
 * threads can call in at the same time. Calls follow the order openDriver, startPreview, any
 * number of requestPreviewFrame, stopPreview, closeDriver. Start, stop and close do nothing when
 * the state does not fit.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Opens the camera for the scan screen, runs its preview on the screen's surface and hands single
 * preview frames to a handler when asked.
 */
public final class CameraManager {

    @Nullable
    private CameraDevice camera;
    private boolean previewing;

    /** The app context the camera is opened for. */
    public CameraManager(@Nullable Context context) {
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera (a camera in use is a RuntimeException) and previews onto the holder. */
    public synchronized void openDriver(@NonNull SurfaceHolder holder) throws IOException {
        // An open camera is reused, so a repeated call only moves the preview to the new holder.
        if (camera == null) {
            camera = CameraDevice.open();
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Releasing ends the preview too, so the flag is cleared to let a later open start a
            // preview again.
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with the frame's bytes as obj
     * and its width and height as arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(@Nullable final Handler handler, final int what) {
        // The request is dropped without a message, which ends DecodeHandler's frame loop until
        // something requests a frame again.
        if (camera == null || !previewing || handler == null) {
            return;
        }
        camera.setOneShotFrameCallback(new CameraDevice.FrameCallback() {
            @Override
            public void onFrame(@NonNull byte[] data, int width, int height) {
                // The message is queued to the handler's own thread.
                handler.obtainMessage(what, width, height, data).sendToTarget();
            }
        });
    }
}
