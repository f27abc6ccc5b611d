/*
 * Root control view of the meeting screen that creates its control containers once inflated, binds
 * each to itself, then subscribes to share live data on the host activity. Callers reach the
 * toolbar and status containers through the getters, or through methods that forward state,
 * paddings and results. The result and key handlers try the toolbar first and stop at the first
 * one that consumes. The share-camera and backstage containers are driven only by the share
 * observers. Every container field is null in edit mode or before inflation, and every forwarder
 * checks for that.
 */
package com.belrozo.videobox.conference.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.ui.control.ConfStatusContainer;
import com.belrozo.videobox.conference.ui.control.MeetingControlContainer;
import com.belrozo.videobox.conference.ui.control.MobileMeetingControlContainer;
import com.belrozo.videobox.conference.ui.control.ShareBackstageContainer;
import com.belrozo.videobox.conference.ui.control.ShareCameraContainer;
import com.belrozo.videobox.conference.ui.control.TabletMeetingControlContainer;
import com.belrozo.videobox.conference.ui.control.dynamic.DynamicControlContainers;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.ConfUiStatusInfo;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.share.model.ShareContentViewType;
import com.belrozo.videobox.util.ZmViewUtil;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.videomeetings.R;

/**
 * The control half of the meeting screen: the toolbars and the status indicators. When inflated it
 * creates its two panels, the toolbar container (tablet or phone form) and the status container,
 * and binds both to itself; the activity's calls are passed on to them, the toolbars first. Beside
 * the status container sit the pause/resume button of my camera share and the prompt that my share
 * stays in the backstage; both follow my share's status. A camera share chosen starts here.
 */
public class ZmBaseMainControlLayout extends ConstraintLayout {

    /**
     * Chosen with DeviceUtils.isTablet at inflation; null in edit mode.
     */
    @Nullable
    private MeetingControlContainer meetingControlContainer;

    @Nullable
    private ConfStatusContainer meetingStatusContainer;

    @Nullable
    private ShareCameraContainer shareCameraContainer;

    @Nullable
    private ShareBackstageContainer shareBackstageContainer;

    public ZmBaseMainControlLayout(@NonNull Context context) {
        super(context);
    }

    public ZmBaseMainControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmBaseMainControlLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout preview has no meeting to bind to, so no containers are created and every
        // forwarder does nothing.
        if (isInEditMode()) {
            return;
        }
        meetingControlContainer = DeviceUtils.isTablet(getContext())
                ? new TabletMeetingControlContainer() : new MobileMeetingControlContainer();
        meetingStatusContainer = new ConfStatusContainer();
        // Bind order matters for views that several containers touch, since a later bind can
        // replace an earlier listener.
        meetingControlContainer.bindToView(this);
        meetingStatusContainer.bindToView(this);
        // Bound after the status container: the share-camera button's click is the pause/resume
        // of this container (the status container's listener on it is replaced).
        shareCameraContainer = new ShareCameraContainer();
        shareCameraContainer.bindToView(this);
        shareBackstageContainer = new ShareBackstageContainer();
        shareBackstageContainer.bindToView(this);
        // Observers are registered after the containers exist, so their null checks pass once
        // inflation completes.
        observeMyShare();
        // The panels shown on the meeting's events (captions, transcripts, IdP verify...).
        new DynamicControlContainers().bindToView((ViewGroup) findViewById(R.id.dynamicControlContainer));
    }

    /**
     * My share's status and my camera share's switch to a still picture show on the pause/resume
     * button (by what my share shows) and on the backstage prompt (while I share).
     */
    private void observeMyShare() {
        // Without a host activity there is no lifecycle owner, so none of the share observers are
        // registered.
        final ZMActivity activity = ZmViewUtil.findHostActivity(this);
        if (activity == null) {
            return;
        }
        // Raw Observer values let one map hold observers of different payload types, keyed by live
        // data type.
        HashMap<ZmShareLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmShareLiveDataType.PRESENTER_SHARE_STATUS, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean sharing) {
                // The model is looked up on every change rather than cached; a null model just
                // skips that update.
                ShareConfModel model = (ShareConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, ShareConfModel.class.getName());
                if (sharing == null || model == null || shareCameraContainer == null || shareBackstageContainer == null) {
                    return;
                }
                // While sharing, the button follows the model's content type; when sharing stops
                // it is reset with UnKnown, and false also hides the backstage prompt.
                shareCameraContainer.updateCameraState(sharing ? model.getShareContentViewType() : ShareContentViewType.UnKnown);
                shareBackstageContainer.updateVisibility(sharing);
            }
        });
        observers.put(ZmShareLiveDataType.SWITCH_TO_SHARE_CAMERA_PICTURE, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap picture) {
                // A null picture is ignored; any picture marks the share as a camera picture.
                if (picture != null && shareCameraContainer != null) {
                    shareCameraContainer.updateCameraState(ShareContentViewType.CameraPic);
                }
            }
        });
        // Sharing my camera was chosen (and the camera may be used): my camera share starts.
        observers.put(ZmShareLiveDataType.PRESENTER_SELECT_SHARE_START, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean start) {
                ShareConfModel model = (ShareConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, ShareConfModel.class.getName());
                // Boolean.TRUE.equals treats null and false alike, so only true starts the share.
                if (Boolean.TRUE.equals(start) && model != null) {
                    model.shareCamera();
                }
            }
        });
        // The activity is both the context and the lifecycle owner, so the observers are tied to
        // its lifecycle.
        new ConfLiveDataImpl().addObservers(activity, activity, observers);
    }

    @Nullable
    public MeetingControlContainer getMeetingControlContainer() {
        return meetingControlContainer;
    }

    @Nullable
    public ConfStatusContainer getMeetingStatusContainer() {
        return meetingStatusContainer;
    }

    /**
     * Ignored before inflation or in edit mode.
     */
    public void setToolbarVisible(boolean visible) {
        if (meetingControlContainer != null) {
            meetingControlContainer.showToolbar(visible);
        }
    }

    public void updateUIStatus(@NonNull Context context, @NonNull ConfUiStatusInfo statusInfo, boolean haveInfo) {
        if (meetingControlContainer != null) {
            // The toolbar is updated before the status container, and both get the same info.
            meetingControlContainer.updateMeetingState(context, statusInfo, haveInfo);
        }
        if (meetingStatusContainer != null) {
            meetingStatusContainer.updateMeetingState(context, statusInfo, haveInfo);
        }
    }

    public void setPaddings(@NonNull PaddingInfo paddingInfo) {
        if (meetingControlContainer != null) {
            meetingControlContainer.onPaddingInfo(paddingInfo);
        }
        if (meetingStatusContainer != null) {
            meetingStatusContainer.onPaddingInfo(paddingInfo);
        }
    }

    public boolean handleRequestPermissionResult(int requestCode, @NonNull String permission, int grantResult) {
        // The status container is asked only if the toolbar did not consume the result; the result
        // is false if neither did or neither exists.
        return (meetingControlContainer != null
                && meetingControlContainer.handleRequestPermissionResult(requestCode, permission, grantResult))
                || (meetingStatusContainer != null
                && meetingStatusContainer.handleRequestPermissionResult(requestCode, permission, grantResult));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        return (meetingControlContainer != null
                && meetingControlContainer.onActivityResult(requestCode, resultCode, data))
                || (meetingStatusContainer != null
                && meetingStatusContainer.onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses follow the same order; false reports the key as unhandled to the caller.
        return (meetingControlContainer != null && meetingControlContainer.onKeyDown(keyCode, event))
                || (meetingStatusContainer != null && meetingStatusContainer.onKeyDown(keyCode, event));
    }
}
