// Stands in for the native video library's camera capturer (no camera hardware behind it): the
// camera captures while my camera share shows it live, and a picture taken is the camera's current
// frame (blank: no hardware), handed back to the app as the native library does.
package com.belrozo.nydus;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.belrozo.videobox.audio.helper.ShareUIHelper;
import com.belrozo.videobox.conference.jni.StandInMeeting;

public class VideoCapturer {
    private static final VideoCapturer INSTANCE = new VideoCapturer();
    /** The size of the frames the camera captures. */
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    @NonNull
    public static VideoCapturer getInstance() {
        return INSTANCE;
    }

    public boolean isCapturing() {
        StandInMeeting meeting = StandInMeeting.get();
        return meeting.isCameraShared() && meeting.getCameraSharePicture() == null;
    }

    /**
     * Takes a picture while capturing: the current frame goes back to the app (on the main thread)
     * as the still picture to share in place of the camera.
     */
    public boolean takePicture() {
        if (!isCapturing()) {
            return false;
        }
        final Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareUIHelper.shareCameraBitmap(frame, FRAME_WIDTH, FRAME_HEIGHT);
            }
        });
        return true;
    }

    /** Delay before a pop-up camera is ready, in ms (no pop-up camera: 0). */
    public long getPopCameraDelay() {
        return 0;
    }
}
