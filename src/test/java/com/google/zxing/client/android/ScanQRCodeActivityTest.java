/*
 * Robolectric tests of the QR scan screen. setUp builds the activity with a title extra and tells
 * the preview surface's callbacks by hand that the surface exists, which starts the camera
 * preview. Frames are pushed to the separate decode thread through CameraDevice.feedFrame, while
 * the main looper is idled so the decoded result can finish the activity. The tests cover a
 * decoded URL coming back as RESULT_OK, the close button leaving without a result, and pause and
 * resume releasing and reopening the camera.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.camera.CameraDevice;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeActivityTest {

    /**
     * Frames are SIZE by SIZE pixels, and the same SIZE is passed to feedFrame.
     */
    private static final int SIZE = 240;
    private static final String URL = "https://meet.example.org/j/123456789";

    private ActivityController<ScanQRCodeActivity> controller;
    private ScanQRCodeActivity activity;

    @Before
    public void setUp() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ScanQRCodeActivity.class)
                .putExtra(ScanQRCodeFragment.ARG_TITLE_TEXT, "Scan to join");
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(ScanQRCodeActivity.class, intent).setup();
        activity = controller.get();
        surfaceReady();
    }

    @After
    public void tearDown() {
        // The close-button test has already finished the activity; destroying the rest releases
        // the camera before the next test.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void surfaceReady() {
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf(preview)).getFakeSurfaceHolder();
        // Copies the callbacks into an array so that a callback which registers or removes
        // callbacks does not break the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** An NV21 frame whose luminance plane shows the text as a QR code (or nothing). */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a full luminance plane plus a half-size chroma plane: 240 * 240 * 3 / 2 =
        // 86400 bytes.
        byte[] data = new byte[SIZE * SIZE * 3 / 2];
        // 0xFF everywhere gives a white image; with null text the frame stays blank.
        java.util.Arrays.fill(data, (byte) 0xFF);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    if (code.get(x, y)) {
                        // Only the luminance plane (the first SIZE * SIZE bytes) is written, with
                        // dark pixels where the code has a module.
                        data[y * SIZE + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    /** Feeds the frame once the decoder waits for one (the decode thread runs on its own). */
    private static void feedWhenAsked(byte[] data) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about 5 s; feedFrame returns false while the decoder is not
        // waiting for a frame.
        for (int i = 0; i < 500; i++) {
            if (CameraDevice.feedFrame(data, SIZE, SIZE)) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the decoder never asked for a frame");
    }

    @Test
    public void firstDecodedUrlIsReturnedAndScreenCloses() throws Exception {
        assertEquals("Scan to join", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(CameraDevice.isPreviewing());

        feedWhenAsked(frame(null)); // no code: the decoder asks for the next frame
        feedWhenAsked(frame(URL));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Waits up to about 5 s, idling the main looper so the decoded result can be posted and
        // the activity can finish.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(URL, shadow.getResultIntent().getStringExtra(ScanQRCodeFragment.ARG_RESULT_URL));
    }

    @Test
    public void closeButtonLeavesWithoutResult() {
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        assertNull(Shadows.shadowOf(activity).getResultIntent());
    }

    @Test
    public void pauseReleasesCameraAndResumeOpensItAgain() throws Exception {
        controller.pause();
        assertFalse(CameraDevice.isPreviewing());
        // While paused, the camera refuses frames.
        assertFalse(CameraDevice.feedFrame(frame(URL), SIZE, SIZE));

        controller.resume();
        // A resumed activity needs the surface callbacks again before the preview restarts.
        surfaceReady();
        assertTrue(CameraDevice.isPreviewing());
    }
}
