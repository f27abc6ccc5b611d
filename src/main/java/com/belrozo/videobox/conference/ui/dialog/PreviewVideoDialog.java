/*
 * Shows the video preview before joining, and inherits the preview view and camera handling from
 * VideoPreviewDialog. The static show method dismisses any preview already under the same tag,
 * locks phones to portrait and adds a fresh instance. Three groups of observers are registered
 * after the view is created. A join-confirm START_PREVIEW event rechecks camera permission. UI
 * commands report VB download status and setting changes, and a setting change restarts the
 * preview. Rotation changes of the user's own video are passed on. onDestroyView removes all of
 * these observers, and on tablets onStart resizes the window into a dimmed, centered panel.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class PreviewVideoDialog extends VideoPreviewDialog {

    /**
     * Fragment tag used by dismiss to find an existing preview and by show to add a new one;
     * getTAG also exposes it to the base class.
     */
    private final static String TAG = "ZmNewPreviewVideoDialog";

    /**
     * Holds only the join-confirm subscription. confUICmdLiveData below holds both the UI command
     * and the rotation subscriptions.
     */
    @NonNull
    protected ConfLiveDataImpl joinConfirmLiveData = new ConfLiveDataImpl();

    @NonNull
    protected ConfLiveDataImpl confUICmdLiveData = new ConfLiveDataImpl();

    public static PreviewVideoDialog show(@NonNull ZMActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Any preview already found under TAG is dismissed before a new one is added.
        dismiss(fragmentManager);
        if (!DeviceUtils.isTablet(activity)) {
            // Phones on API level 26 get sensor portrait, which still follows the device between
            // portrait and upside-down portrait. Other phones are pinned to plain portrait, and
            // tablets keep their current orientation.
            if (Build.VERSION.SDK_INT == 26) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        PreviewVideoDialog fragment = new PreviewVideoDialog();
        fragment.show(fragmentManager, TAG);

        return fragment;
    }

    public static void dismiss(@NonNull FragmentManager fragmentManager) {
        // The cast relies on TAG being used only by this class.
        PreviewVideoDialog fragment =
                (PreviewVideoDialog) fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Both holders are emptied here because the three registration methods run again from
        // onViewCreated each time a view is created.
        joinConfirmLiveData.removeObservers();
        confUICmdLiveData.removeObservers();
        super.onDestroyView();
    }

    /**
     * Despite its name, it registers only START_PREVIEW, and that event triggers the inherited
     * camera permission check.
     */
    private void updateVBDownloadPanel() {
        HashMap<ZmJoinConfirmMLiveDataType, Observer> observerHashMap = new HashMap<>();
        observerHashMap.put(ZmJoinConfirmMLiveDataType.START_PREVIEW, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                checkCameraPermission();
            }
        });

        joinConfirmLiveData.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), observerHashMap);
    }

    private void initConfUICmdLiveData() {
        HashMap<ZmConfUICmdType, Observer> observerHashMap = new HashMap<>();
        // A null status is logged and ignored; any other value goes to onVBDownloadStatusChanged.
        observerHashMap.put(ZmConfUICmdType.DOWNLOAD_TEMP_VB_STATUS, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status == null) {
                    WrongThreadReporter.logWarning("DOWNLOAD_TEMP_VB_STATUS");
                    return;
                }
                onVBDownloadStatusChanged(status);
            }
        });
        // The boolean's value is not used, so any non-null setting change restarts the preview.
        observerHashMap.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("SETTING_STATUS_CHANGED");
                    return;
                }
                startPreview();
            }
        });

        confUICmdLiveData.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), observerHashMap);
    }

    /**
     * Also registers on confUICmdLiveData, this time keyed by ZmConfLiveDataType. A null rotation
     * is dropped without a warning, unlike the other observers.
     */
    private void getPreviewRenderInfo() {
        HashMap<ZmConfLiveDataType, Observer> observerHashMap = new HashMap<>();
        observerHashMap.put(ZmConfLiveDataType.MY_VIDEO_ROTATION_CHANGED, new Observer<Integer>() {
            @Override
            public void onChanged(Integer degree) {
                if (degree == null) {
                    return;
                }
                onVideoRotationChanged(degree);
            }
        });

        confUICmdLiveData.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), observerHashMap);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateVBDownloadPanel();
        initConfUICmdLiveData();
        getPreviewRenderInfo();
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        // Uses the same tablet check as show, so tablets get their own layout while phones stay
        // locked to portrait.
        return DeviceUtils.isTablet(getContext()) ? R.layout.zm_preview_video_tablet : R.layout.zm_preview_video;
    }

    @NonNull
    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    protected void initVideoView() {
        if (previewVideoView == null) {
            return;
        }
        // The view is initialised with the application instance and the JoinPreview renderer type.
        // If the base class has no previewVideoView, this step is skipped.
        previewVideoView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.JoinPreview, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the tablet window size is applied again whenever the fragment
        // restarts.
        updatePreviewState();
    }

    private void updatePreviewState() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Phones keep the default window attributes; only tablets are resized.
        if (!DeviceUtils.isTablet(context)) {
            return;
        }

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window win = dialog.getWindow();
        if (win == null) {
            return;
        }

        // Width is 90 percent of the display width as scaled by ClickUtil, and height is 90
        // percent of that width. For example, a returned width of 1000 px gives a height of 900
        // px.
        float dimSize = 0.90f;
        int width = ClickUtil.getScaledDisplayWidth(context, dimSize);

        WindowManager.LayoutParams params = win.getAttributes();
        // A dim amount of 1 is the strongest value the platform's 0 to 1 range allows.
        params.dimAmount = 1f;
        params.flags |= 2;
        params.height = (int) (width * 0.9);
        params.width = width;
        // Centers the window on the screen.
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }

}
