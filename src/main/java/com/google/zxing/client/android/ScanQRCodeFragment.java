/*
 * Runs a full-screen QR scanner: a camera preview surface with a viewfinder overlay on top, and
 * the camera and decode thread owned by ScanQRCodeViewModel. onCreateView must run first, because
 * it builds the view model and subscribes to its two channels. Each onResume locks portrait mode,
 * gets a camera manager, installs decode hints, then opens the camera at once or when
 * surfaceCreated reports the surface. onPause undoes this in reverse and restores sensor rotation.
 * A URL arriving on the shared result channel closes the fragment with RESULT_OK and the URL under
 * ARG_RESULT_URL, while draw events only repaint the viewfinder.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

import us.zoom.videomeetings.R;

import us.zoom.androidlib.app.ZMDialogFragment;

public class ScanQRCodeFragment extends ZMDialogFragment implements View.OnClickListener, SurfaceHolder.Callback {
    public final static int REQUEST_CAMERA_FOR_SCAN_QR = 2007;
    public final static String ARG_RESULT_URL = "ARG_RESULT_URL";
    public final static String ARG_TITLE_TEXT = "ARG_TITLE_TEXT";
    private static final String TAG = "CameraPreviewFragment";

    @Nullable
    private ViewfinderView mViewfinderView;
    @Nullable
    private CameraManager mCameraManager;

    @Nullable
    private Result mLastResult;
    /**
     * True while the preview surface exists; onResume uses it to choose between opening the camera
     * now and waiting for surfaceCreated.
     */
    private boolean hasSurface;
    @Nullable
    private TextView mTxtTitle;
    @Nullable
    private View mBtnClose;

    @Nullable
    private Result mSavedResultToShow;

    @Nullable
    private SurfaceView mSurfaceView;

    @Nullable
    private IntentSource mSource;

    private long mRequestPermissionTime = 0;
    @Nullable
    private ScanQRCodeViewModel mViewModel;

    private void resetStatusView() {
        setViewVisibility(mViewfinderView, View.VISIBLE);
        mLastResult = null;
    }

    private void setDataObserver() {
        if (mViewModel == null) {
            return;
        }
        // The string value is ignored; each emission just triggers a viewfinder repaint.
        mViewModel.getDrawEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                drawViewfinder();
            }
        });

        // The URL observer is wrapped by the live data's own wrapObserver and bound to the view
        // lifecycle, so no callback reaches a destroyed view.
        mViewModel.getDeocdeUrl().observe(getViewLifecycleOwner(), mViewModel.getDeocdeUrl().wrapObserver(mUrlObserver));
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void drawViewfinder() {
        if (mViewfinderView != null)
            mViewfinderView.drawViewfinder();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_qr_code, container, false);
        mViewfinderView = view.findViewById(R.id.viewfinder_view);
        mSurfaceView = view.findViewById(R.id.preview_view);
        mTxtTitle = view.findViewById(R.id.txtTitle);
        mBtnClose = view.findViewById(R.id.btnClose);
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }

        // A freshly inflated view has no surface yet, so the camera is only opened once
        // surfaceCreated fires.
        hasSurface = false;
        if (getActivity() != null) {
            // The view model is scoped to this fragment and built with the Application. With no
            // activity it stays null, and every camera step in onResume and onPause is skipped.
            mViewModel = new ViewModelProvider(this, new MyViewModelFactory(getActivity().getApplication())).get(ScanQRCodeViewModel.class);
        }
        Bundle params = getArguments();
        if (params != null) {
            String title = params.getString(ARG_TITLE_TEXT);
            if (mTxtTitle != null) {
                mTxtTitle.setText(title);
            }
        }
        // Subscriptions need mViewModel, so this must follow its creation above.
        setDataObserver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mViewModel != null)
            mViewModel.getDeocdeUrl().removeObserver(mUrlObserver);
    }


    @Override
    public void onPause() {
        // Preview is stopped before the driver is closed, so no frame is requested from a closed
        // camera.
        if (mCameraManager != null) {
            mCameraManager.stopPreview();
            mCameraManager.closeDriver();
        }
        // If the surface never appeared, the callback is dropped so a late surfaceCreated cannot
        // open the camera while paused. If it exists, the callback stays so surfaceDestroyed can
        // still clear hasSurface.
        if (!hasSurface && mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        if (mViewModel != null)
            mViewModel.releaseThread();
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Skipped when the view model or either view is missing, for example when onCreateView had
        // no activity.
        if (mViewModel != null && mViewfinderView != null && mSurfaceView != null) {
            // getCameraManager builds a new manager on each call, so every resume works with a new
            // instance.
            mCameraManager = mViewModel.getCameraManager();
            // Hints must be in place before initCamera, which hands them to the decode handler.
            mViewModel.initHitSet(mViewfinderView);
            mViewfinderView.setCameraManager(mCameraManager);
            resetStatusView();
            mSource = IntentSource.NONE;
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            if (hasSurface) {
                mViewModel.initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
            }
        }
    }

    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Guards against a repeated callback opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            if (mViewModel != null)
                mViewModel.initCamera(holder);
        }
    }

    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Only the flag is cleared here; camera shutdown happens in onPause.
        hasSurface = false;

    }


    Observer<String> mUrlObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String url) {
            // A URL delivered after the fragment has left its activity is dropped.
            if (getActivity() == null)
                return;
            Intent intent = new Intent();
            intent.putExtra(ARG_RESULT_URL, url);
            // The base class finishFragment receives RESULT_OK and the intent carrying the scanned
            // URL.
            finishFragment(Activity.RESULT_OK, intent);
        }
    };


}
