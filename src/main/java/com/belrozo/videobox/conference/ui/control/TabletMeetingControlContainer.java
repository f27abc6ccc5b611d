/*
 * Extends the meeting toolbar with tablet-only controls: a large switch-camera button and a button
 * that toggles between gallery and another scene, with a caption text. bindToView wires both
 * buttons to this class's onClick and adjusts the bottom panel's margin, height and background.
 * refreshVideoButton and refreshExtraButtons recompute visibility and text from view models
 * obtained through ConfViewModelProvider for the current activity. Visibility changes go through
 * ConstraintVisibilityUtils so that the views stay consistent with centerControlFlow.
 */
package com.belrozo.videobox.conference.ui.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.conference.model.ConfSceneState;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.dispatch.VideoUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.ConstraintVisibilityUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class TabletMeetingControlContainer extends MeetingControlContainer implements View.OnClickListener {

    @Nullable
    private View largeSwitchCameraButton;

    @Nullable
    private View switchSceneButton;

    @Nullable
    private TextView switchToText;

    /**
     * Despite its name, this toggles the scene. From the gallery scene it switches to scene index
     * 1; from any other scene it switches to the gallery scene. Nothing happens without an
     * activity or ConfMainViewModel.
     */
    private void updateTimerVisibility() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, ConfMainViewModel.class.getName());
        if (confMainViewModel == null) {
            return;
        }

        if (confMainViewModel.getSceneState().isGalleryScene()) {
            confMainViewModel.switchSceneByIndex(1);
        } else {
            confMainViewModel.switchToGalleryScene();
        }
    }

    @Override
    public void bindToView(@NonNull ViewGroup container) {
        super.bindToView(container);
        largeSwitchCameraButton = container.findViewById(R.id.largeBtnSwitchCamera);
        switchSceneButton = container.findViewById(R.id.btnSwitchScence);
        switchToText = container.findViewById(R.id.switchToText);
        // If any of the three views is missing, a warning is logged and binding stops. No click
        // listeners are set and the bottom panel is not adjusted.
        if (largeSwitchCameraButton == null || switchSceneButton == null || switchToText == null) {
            WrongThreadReporter.logWarning("init");
            return;
        }
        largeSwitchCameraButton.setOnClickListener(this);
        switchSceneButton.setOnClickListener(this);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The bottom panel's constraints are cloned from the layout, changed (bottom margin and
        // fixed height from dimension resources) and applied back. This is done only when
        // nonDriveMode is a ConstraintLayout.
        View nonDriveMode = container.findViewById(R.id.nonDriveMode);
        if (nonDriveMode instanceof ConstraintLayout) {
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout constraintLayout = (ConstraintLayout) nonDriveMode;
            constraintSet.clone(constraintLayout);
            constraintSet.setMargin(R.id.bottomControlPanel, ConstraintSet.BOTTOM,
                    activity.getResources().getDimensionPixelSize(R.dimen.zm_margin_small_size));
            constraintSet.constrainHeight(R.id.bottomControlPanel,
                    activity.getResources().getDimensionPixelSize(R.dimen.zm_btn_small_min_width));
            constraintSet.applyTo(constraintLayout);
        }
        // The panel gets a rounded gray background at alpha 150 out of 255. getActivity() was
        // already checked for null above.
        if (bottomControlLayout != null) {
            bottomControlLayout.setBackground(getActivity().getResources()
                    .getDrawable(R.drawable.zm_round_rect_gray_r16));
            bottomControlLayout.getBackground().setAlpha(150);
        }
    }

    /**
     * The large switch-camera button is shown when camera sharing is possible and ConfParams does
     * not disable switching. It is also shown during a special share, but there it is disabled, so
     * it stays visible yet cannot be tapped.
     */
    @Override
    public void refreshVideoButton() {
        if (largeSwitchCameraButton == null) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        TopTitleConfModel topTitleViewModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, TopTitleConfModel.class.getName());
        if (topTitleViewModel == null) {
            return;
        }
        final ConfParams confParams = topTitleViewModel.getConfParams();

        CameraControlViewModel cameraControlViewModel = (CameraControlViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, CameraControlViewModel.class.getName());
        // A missing CameraControlViewModel counts as not being able to share the camera.
        boolean showSwitchCamera = (cameraControlViewModel != null
                && cameraControlViewModel.canShareCamera() && !confParams.isSwitchCameraButtonDisabled());
        final boolean isSpecialShareOn = ShareUtils.isSpecialShareActive();

        // disable the largeBtnSwitchCamera in special share
        largeSwitchCameraButton.setEnabled(!isSpecialShareOn);

        ConstraintVisibilityUtils.setViewVisibilityInFlow(centerControlFlow, largeSwitchCameraButton,
                (showSwitchCamera || isSpecialShareOn) ? View.VISIBLE : View.GONE);

        // The description is only set when accessibility is on. It names the facing reported by
        // VideoUtils.getCameraFacing(true): front when it equals FACING_FRONT, back for any other
        // value.
        if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
            int cameraFacing = VideoUtils.getCameraFacing(true);
            largeSwitchCameraButton
                    .setContentDescription(activity.getString(cameraFacing == ZMCameraCharacteristic.FACING_FRONT
                                    ? R.string.zm_accessibility_current_front_camera_23059
                                    : R.string.zm_accessibility_current_back_camera_23059));
        }
    }

    /**
     * The scene switch button and its caption are shown only if three conditions hold: the toolbar
     * is visible, the default camera is a front camera, and the scene state allows switching.
     * Otherwise both are hidden.
     */
    @Override
    protected void refreshExtraButtons() {
        if (switchToText == null || switchSceneButton == null) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, ConfMainViewModel.class.getName());
        if (confMainViewModel == null) {
            return;
        }
        final ConfSceneState confSceneState = confMainViewModel.getSceneState();
        final boolean showSwitchScene = isToolbarVisible()
                && VideoUtils.isFrontCameraId(VideoUtils.getDefaultCameraId())
                && confSceneState.isSceneSwitchAllowed();
        if (showSwitchScene) {
            ConstraintVisibilityUtils.setViewVisibilityInFlow(centerControlFlow, switchSceneButton, View.VISIBLE);
            // The caption names the view the tap will lead to. In the gallery scene it offers
            // speaker view; in any other scene it offers gallery view.
            switchToText.setText(confSceneState.isGalleryScene() ? R.string.zm_switch_to_speaker_view_271773
                    : R.string.zm_switch_to_gallery_view_271773);
            switchToText.setVisibility(View.VISIBLE);
        } else {
            ConstraintVisibilityUtils.setViewVisibilityInFlow(centerControlFlow, switchSceneButton, View.GONE);
            switchToText.setVisibility(View.GONE);
        }
    }

    /**
     * The parent's handling runs first for every view; the two tablet buttons are then matched by
     * identity.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == largeSwitchCameraButton) {
            switchCamera(view);
        } else if (view == switchSceneButton) {
            updateTimerVisibility();
        }
    }

    @NonNull
    @Override
    protected String getName() {
        return "ZmTabletMeetingControlContainer";
    }
}
