/*
 * Keeps the camera manager, decode hints and decode thread behind a ViewModel. The decoded-URL
 * channel comes from the ResultModel singleton rather than being stored here. Callers must run
 * getCameraManager, then initHitSet, then initCamera. initCamera opens the driver on the surface,
 * starts a HandlerThread, binds a DecodeHandler to its looper with the hints, starts preview and
 * asks for the first frame. restartPreviewAndDecode moves state from SUCCESS to PREVIEW, requests
 * one frame for decoding and posts a redraw event. releaseThread sends the handler a quit message
 * and stops the thread.
 */
package com.google.zxing.client.android;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.livedata.SingleLiveData;

public class ScanQRCodeViewModel extends ViewModel {
    private static final String TAG = "CameraPreviewViewModel";

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    /**
     * initCamera sets SUCCESS; restartPreviewAndDecode acts only from that value.
     */
    private State state;
    @Nullable
    private CameraManager cameraManager;
    @Nullable
    private Map<DecodeHintType, Object> hints = null;
    @Nullable
    private HandlerThread mDecodeThread;
    @Nullable
    private DecodeHandler mDecodeHandler;

    private final MutableLiveData<String> drawEvent = new MutableLiveData<>();

    @Nullable
    Application mApp;

    public ScanQRCodeViewModel(@Nullable Application app) {
        mApp = app;
    }

    public CameraManager getCameraManager() {
        cameraManager = new CameraManager(mApp);
        return cameraManager;
    }

    public SingleLiveData<String> getDeocdeUrl() {
        ResultModel model = ResultModel.getInstance();
        return model.getDecodedUrl();
    }

    public MutableLiveData<String> getDrawEvent() {
        return drawEvent;
    }


    public void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            return;
        }
        if (cameraManager == null) {
            return;
        }
        // An already open camera returns early, so a second resume path starts no extra decode
        // thread.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            // State is set first so the restartPreviewAndDecode call at the end of this block
            // proceeds.
            state = State.SUCCESS;
            cameraManager.openDriver(surfaceHolder);
            mDecodeThread = new HandlerThread("HandlerThread");
            mDecodeThread.start();
            mDecodeHandler = new DecodeHandler(cameraManager, mDecodeThread.getLooper(), hints);
            cameraManager.startPreview();
            restartPreviewAndDecode();
        } catch (IOException ioe) {
            // Open or start failures are only logged; the screen stays up with no preview.
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    public void initHitSet(ViewfinderView viewfinderView) {
        EnumSet<BarcodeFormat> qrCodeformat = EnumSet.of(BarcodeFormat.QR_CODE);
        Map<String, EnumSet<BarcodeFormat>> availableFormats = new HashMap<>();
        availableFormats.put("QR_CODE_MODE", qrCodeformat);
        hints = new EnumMap<>(DecodeHintType.class);
        // The hint holds its own EnumSet copy of the QR format.
        Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        formats.addAll(qrCodeformat);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // The callback forwards candidate points found during decoding to the viewfinder overlay.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
    }

    public void releaseThread() {
        if (mDecodeHandler != null) {
            // 4: quit command for the decode handler
            Message.obtain(mDecodeHandler, 4).sendToTarget();
        }
        if (mDecodeThread != null) {
            // quit ends the looper without running messages still pending, so frames queued after
            // the quit command are discarded.
            mDecodeThread.quit();
        }
    }

    public void restartPreviewAndDecode() {
        // The state check makes repeated calls request only one frame until state returns to
        // SUCCESS.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            if (cameraManager != null) {
                // 0: decode command for the decode handler
                cameraManager.requestPreviewFrame(mDecodeHandler, 0);
            }
            // setValue needs the main thread; observers ignore the value and only redraw.
            drawEvent.setValue("ss");
        }
    }
}
