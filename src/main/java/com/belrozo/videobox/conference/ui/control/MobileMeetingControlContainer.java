/*
 * Mobile variant of the meeting control bar that adds a switch-camera button. Binding wires the
 * button's clicks and sets its spoken label from the current camera facing. It also stretches the
 * bottom control panel to full width when that panel is a ZmMobileMeetingBottomControlLayout.
 * refreshVideoButton later sets the button's visibility and enablement from the camera view model,
 * ConfParams and the special-share state. A click on the button runs the base click handling and
 * then switchCamera.
 */
package com.belrozo.videobox.conference.ui.control;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.conference.ui.view.ZmMobileMeetingBottomControlLayout;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.ButtonUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class MobileMeetingControlContainer extends MeetingControlContainer implements View.OnClickListener {


    @Nullable
    private View switchCameraButton;


    @Override
    public void bindToView(@NonNull ViewGroup container) {
        super.bindToView(container);
        switchCameraButton =  container.findViewById(R.id.btnSwitchCamera);

        // A missing button logs a warning and returns early, which also skips the panel width
        // change and the content description below.
        if (switchCameraButton != null) {
            switchCameraButton.setOnClickListener(this);
            ButtonUtil.setupButton(switchCameraButton);
        } else {
            WrongThreadReporter.logWarning("init");
            return;
        }



        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View ctrlPanel = container.findViewById(R.id.bottomControlPanel);
        if (ctrlPanel instanceof ZmMobileMeetingBottomControlLayout) {
            ViewGroup.LayoutParams layoutParams = ctrlPanel.getLayoutParams();
            // Only the width is forced to MATCH_PARENT; the height from the layout is kept.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ctrlPanel.setLayoutParams(layoutParams);
        }

        // The label names the front or back camera from VideoUtils.getCameraFacing(true). It is
        // set once here and afterwards refreshed only while accessibility is enabled.
        switchCameraButton.setContentDescription(activity.getString(VideoUtils.getCameraFacing(true) == ZMCameraCharacteristic.FACING_FRONT ?
                R.string.zm_accessibility_current_front_camera_23059 : R.string.zm_accessibility_current_back_camera_23059));
    }

    @Override
    public void refreshVideoButton() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        TopTitleConfModel model = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                TopTitleConfModel.class.getName());
        if (model == null) {
            return;
        }
        ConfParams confParams = model.getConfParams();
        CameraControlViewModel ccvm = (CameraControlViewModel) ConfViewModelProvider.getInstance().getViewModel(activity, CameraControlViewModel.class.getName());
        // switch camera
        boolean showSwitchCamButton = ccvm != null
                && ccvm.canShareCamera()
                && !confParams.isSwitchCameraButtonDisabled();
        if (switchCameraButton != null) {
            boolean isSpecialShareActive = ShareUtils.isSpecialShareActive();
            // An active special share overrides that: the button is shown but disabled. Example:
            // no camera model but a special share gives VISIBLE and disabled. A model allowing
            // sharing and no special share gives VISIBLE and enabled. Anything else gives GONE.
            switchCameraButton.setVisibility(showSwitchCamButton || isSpecialShareActive ? View.VISIBLE : View.GONE);
            switchCameraButton.setEnabled(!isSpecialShareActive);
            // The label is only refreshed while accessibility is on, so with accessibility off it
            // may still name the camera facing from the last refresh.
            if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
                switchCameraButton.setContentDescription(activity.getString(VideoUtils.getCameraFacing(true) == ZMCameraCharacteristic.FACING_FRONT ?
                        R.string.zm_accessibility_current_front_camera_23059 : R.string.zm_accessibility_current_back_camera_23059));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first for every click; only the switch-camera button also triggers
        // switchCamera.
        super.onClick(v);
        if (v == switchCameraButton) {
            switchCamera(v);
        }
    }


    @Override
    protected void refreshExtraButtons() {
        // do nothing
    }


    @Override
    @NonNull
    protected String getName() {
        return "ZmMobileMeetingControlContainer";
    }
}
