/*
 * Runs on the decode thread's looper and keeps a one-frame loop going with CameraManager: each
 * DECODE message is decoded, and a miss requests exactly one more frame, so frames never pile up.
 * A hit stops the requests, which ends the loop. QUIT disables the handler and ends its thread's
 * loop.
 */
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes preview frames on the decode thread: message 0 carries a frame (bytes, width, height),
 * message 4 stops the thread. A frame with a code posts its text to the ResultModel; a frame
 * without one asks the camera for the next frame.
 */
final class DecodeHandler extends Handler {

    /**
     * Frames are requested under DECODE, so CameraManager delivers them with this code.
     */
    static final int DECODE = 0;
    static final int QUIT = 4;

    @NonNull
    private final CameraManager cameraManager;
    @NonNull
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared by QUIT; any message handled afterwards is ignored, including DECODE frames already
     * queued.
     */
    private boolean running = true;

    DecodeHandler(@NonNull CameraManager cameraManager, @NonNull Looper looper,
            @Nullable Map<DecodeHintType, Object> hints) {
        super(looper);
        this.cameraManager = cameraManager;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == QUIT) {
            running = false;
            // myLooper is the looper of the thread running this handler, so quitting ends the
            // decode thread's loop.
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    private void decode(@Nullable byte[] data, int width, int height) {
        Result result = null;
        // A frame needs at least one luminance byte per pixel: a 640x480 frame needs 307200 bytes.
        // A null, empty or short frame counts as a miss, and another frame is requested.
        if (data != null && width > 0 && height > 0 && data.length >= width * height) {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // Reset after every frame, hit or miss, so state from one decode does not carry
                // into the next.
                reader.reset();
            }
        }
        if (result != null) {
            ResultModel.getInstance().postDecodedUrl(result.getText());
        } else {
            cameraManager.requestPreviewFrame(this, DECODE);
        }
    }
}
