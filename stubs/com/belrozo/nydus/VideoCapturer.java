// Stands in for the native video library's camera capturer (no camera hardware behind it).
package com.belrozo.nydus;

import androidx.annotation.NonNull;

public class VideoCapturer {
    private static final VideoCapturer INSTANCE = new VideoCapturer();
    private boolean mCapturing;
    private int mPictures;

    @NonNull
    public static VideoCapturer getInstance() {
        return INSTANCE;
    }

    public boolean isCapturing() {
        return mCapturing;
    }

    /** Takes a picture while capturing. */
    public boolean takePicture() {
        if (!mCapturing) {
            return false;
        }
        mPictures++;
        return true;
    }

    /** Delay before a pop-up camera is ready, in ms (no pop-up camera: 0). */
    public long getPopCameraDelay() {
        return 0;
    }
}
