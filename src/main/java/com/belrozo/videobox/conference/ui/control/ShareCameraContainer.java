/*
 * Drives the camera pause/resume button shown while camera content is shared. updateCameraState
 * records the current content type, relabels the button and shows or hides it. A click then reads
 * that stored type: in Camera state it takes a picture through VideoCapturer, and in CameraPic
 * state it asks ShareConfModel to switch back to the camera. A time-based guard drops repeated
 * taps, and a touch listener dims the button while it is pressed.
 */
package com.belrozo.videobox.conference.ui.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.share.model.ShareContentViewType;

import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.widget.ZMTextButton;
import us.zoom.videomeetings.R;

public class ShareCameraContainer extends BasePanel {

    /**
     * Minimum gap between two accepted clicks, measured on the elapsedRealtime clock.
     */
    private static final long CLICK_INTERVAL_MS = 1500;

    @Nullable
    private FrameLayout cameraButtonContainer;

    @Nullable
    private ZMTextButton cameraControlButton;

    private ShareContentViewType contentViewType = ShareContentViewType.UnKnown;

    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds; 0 until the first click is
     * accepted.
     */
    private long lastClickTime = 0;

    /**
     * Only an accepted click moves the timestamp forward. For example, a click at 10000 ms is
     * accepted and stored. A click at 11000 is rejected (gap 1000 < 1500) and leaves the stored
     * value at 10000. A click at 11500 is accepted because the gap of 1500 is not below the limit.
     */
    protected boolean isClickAllowed() {
        long curtime = SystemClock.elapsedRealtime();
        if (curtime - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = curtime;
        return true;
    }

    /**
     * The click guard is checked after the null check, so a click that arrives before binding does
     * not use up the interval. Any type other than Camera or CameraPic does nothing.
     */
    private void onCameraButtonClick() {
        if (cameraButtonContainer != null && isClickAllowed()) {
            // In Camera state, the click takes a still picture and announces the paused status for
            // accessibility.
            if (contentViewType == ShareContentViewType.Camera) {
                VideoCapturer.getInstance().takePicture();
                AccessibilityUtil.announceForAccessibility(cameraButtonContainer,
                        R.string.zm_description_toolbar_btn_status_camera_already_paused_179638);
            } else if (contentViewType == ShareContentViewType.CameraPic) {
                // In CameraPic state, the click resumes the live camera through the activity's
                // ShareConfModel. The resume is announced only when that view model exists.
                ShareConfModel shareActivityViewModel = (ShareConfModel)ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), ShareConfModel.class.getName());
                if (shareActivityViewModel != null) {
                    shareActivityViewModel.switchToCamera();
                    AccessibilityUtil.announceForAccessibility(cameraButtonContainer,
                            R.string.zm_description_toolbar_btn_status_camera_already_resumed_179638);
                }
            }
        }
    }

    /**
     * The button starts hidden; only updateCameraState makes it visible.
     */
    @Override
    public void bindToView(@NonNull ViewGroup container) {
        super.bindToView(container);
        cameraButtonContainer = container.findViewById(R.id.btnShareCamera);
        // The click is routed through onCameraButtonClick, so the interval guard and the stored
        // content type apply.
        cameraButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCameraButtonClick();
            }
        });
        cameraButtonContainer.setVisibility(View.GONE);
        cameraControlButton = container.findViewById(R.id.btnControlCamera);
        // This call must come after cameraButtonContainer is assigned, because
        // setTouchFeedbackEnabled returns early while that field is null.
        setTouchFeedbackEnabled(true);
        if (getActivity() == null) {
        }
    }

    /**
     * All three of the views and the activity must be present; otherwise the call returns early
     * and the previous content type stays stored.
     */
    public void updateCameraState(ShareContentViewType contentViewType) {
        Activity activity = getActivity();
        if (cameraButtonContainer == null || cameraControlButton == null || activity == null) {
            return;
        }

        // Stored for onCameraButtonClick, which acts on the latest type passed here.
        this.contentViewType = contentViewType;
        if (contentViewType == ShareContentViewType.Camera) {
            cameraControlButton.setText(R.string.zm_btn_pause_camera_179638);
            // The icon is only changed when activityRef is non-null; the label and visibility are
            // updated either way.
            if (activityRef != null) {
                cameraControlButton.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.zm_ic_pause),
                        null, null, null);
            }
            cameraButtonContainer.setVisibility(View.VISIBLE);
        } else if (contentViewType == ShareContentViewType.CameraPic) {
            cameraControlButton.setText(R.string.zm_btn_resume_camera_179638);
            if (activityRef != null) {
                cameraControlButton.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.zm_ic_play),
                        null, null, null);
            }
            cameraButtonContainer.setVisibility(View.VISIBLE);
        } else {
            // Any other content type, including UnKnown, hides the button.
            cameraButtonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With true, the button is dimmed to 40% opacity on press and restored on release. With false,
     * the touch listener is removed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setTouchFeedbackEnabled(boolean enabled) {
        if (cameraButtonContainer == null) {
            return;
        }
        if (enabled) {
            cameraButtonContainer.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only DOWN and UP are handled. A gesture that ends with another action, such
                    // as a cancel, leaves the alpha at 0.4 until the next UP.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cameraButtonContainer.setAlpha(0.4f);
                            break;

                        case MotionEvent.ACTION_UP:
                            cameraButtonContainer.setAlpha(1.0f);
                            break;

                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling and its click listener still run.
                    return false;
                }
            });
        } else {
            cameraButtonContainer.setOnTouchListener(null);
        }
    }

    @Override
    public void update() {
    }


    @NonNull
    @Override
    protected String getName() {
        return "ZmShareCameraBtnContainer";
    }

}
