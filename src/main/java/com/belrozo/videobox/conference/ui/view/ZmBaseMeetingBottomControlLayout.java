/*
 * Toolbar view that finds its four buttons at inflation, sets itself as their click listener, and
 * keeps their labels and visibility in step with my audio and video state. The owning container
 * calls refresh for labels and updateStatus for the enabled state. onClick routes each press by
 * comparing the clicked view with the stored buttons. An audio press either connects audio or
 * toggles mute through the audio view model. A video press first requires the camera permission;
 * the participants press goes to the title model, and More opens the action sheet. Any button
 * missing from the layout stays null and is skipped everywhere.
 */
package com.belrozo.videobox.conference.ui.view;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.ui.bottomsheet.MoreActionBottomSheet;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.VideoConfModel;
import com.belrozo.videobox.conference.viewmodel.state.ConfUiStatusInfo;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.PermissionUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The bottom toolbar of the meeting screen: the audio button (join audio, mute, unmute), my video
 * button (start, stop), the participants button and the More button (the more-actions sheet). Its state comes from the
 * toolbar container's refresh; presses go to the meeting's view models.
 */
public abstract class ZmBaseMeetingBottomControlLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * Null when the inflated layout has no such id, and every use checks for that.
     */
    @Nullable
    private Button audioButton;
    @Nullable
    private Button videoButton;
    @Nullable
    private Button plistButton;
    @Nullable
    private Button moreButton;

    public ZmBaseMeetingBottomControlLayout(@NonNull Context context) {
        super(context);
    }

    public ZmBaseMeetingBottomControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmBaseMeetingBottomControlLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        audioButton = findViewById(R.id.btnAudio);
        plistButton = findViewById(R.id.btnPList);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }
        videoButton = findViewById(R.id.btnVideo);
        if (videoButton != null) {
            videoButton.setOnClickListener(this);
        }
        if (plistButton != null) {
            plistButton.setOnClickListener(this);
        }
        moreButton = findViewById(R.id.btnMore);
        if (moreButton != null) {
            // Its label is set once here, while refresh sets the other buttons' labels.
            moreButton.setText(R.string.zm_btn_more);
            moreButton.setOnClickListener(this);
        }
    }

    /**
     * Shows the buttons for my state: the audio button reads Join Audio without audio, Unmute while
     * muted, Mute otherwise; a view-only meeting has neither button.
     */
    public void refresh(@NonNull ZMActivity activity, @Nullable CmmUser myself, boolean isViewOnlyMeeting,
            @NonNull ConfParams confParams) {
        if (audioButton != null) {
            audioButton.setVisibility(isViewOnlyMeeting ? View.GONE : View.VISIBLE);
            int text;
            // With no user or audio not ready, the label is Join Audio; for example, ready and
            // unmuted reads Mute, and ready and muted reads Unmute.
            if (myself == null || !AudioHelper.isAudioReady()) {
                text = R.string.zm_btn_join_audio;
            } else if (AudioHelper.isAudioUnmuted(0)) {
                text = R.string.zm_btn_mute;
            } else {
                text = R.string.zm_btn_unmute;
            }
            audioButton.setText(text);
        }
        // The video button follows the same view-only rule.
        refreshVideoButton(isViewOnlyMeeting);
        if (plistButton != null) {
            plistButton.setVisibility(isViewOnlyMeeting ? View.GONE : View.VISIBLE);
            // The label is fixed; only visibility depends on the meeting.
            plistButton.setText(R.string.zm_btn_participants);
        }
    }

    /** The video button reads Stop Video while my video runs, Start Video otherwise. */
    private void refreshVideoButton(boolean isViewOnlyMeeting) {
        if (videoButton != null) {
            // A null video object counts as video not started.
            VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
            videoButton.setVisibility(isViewOnlyMeeting ? View.GONE : View.VISIBLE);
            videoButton.setText(videoSessionMgr != null && videoSessionMgr.isVideoStarted()
                    ? R.string.zm_btn_stop_video : R.string.zm_btn_start_video);
        }
    }

    /** The bar's buttons work only in the meeting view, not under a state panel (waiting, silent...). */
    public void updateStatus(@NonNull Context context, @NonNull ConfUiStatusInfo statusInfo) {
        // Any mode other than CONF_VIEW disables the bar and every button present.
        boolean enabled = statusInfo.getViewMode() == ZmConfViewMode.CONF_VIEW;
        setEnabled(enabled);
        // Disabling the parent does not disable its children's clicks, so each button is set too.
        for (Button button : new Button[] {audioButton, videoButton, plistButton, moreButton}) {
            if (button != null) {
                button.setEnabled(enabled);
            }
        }
    }

    /** Lays the buttons out again after the bar's size changed. */
    public void updateLayout() {
        // Only asks for a new layout pass; nothing is measured here.
        requestLayout();
    }

    /** The bar was just shown. */
    public void onShow() {
        if (audioButton != null) {
            // Sends a focus event on the audio button so accessibility services announce the bar
            // starting there.
            audioButton.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a fragment activity there are no view models or fragment manager, so the press
        // is dropped.
        FragmentActivity activity = ClickUtil.getFragmentActivity(this);
        if (activity == null) {
            return;
        }
        if (v == audioButton) {
            // When audio is not ready, the press connects audio instead of toggling mute, and the
            // label changes only on the next refresh.
            if (!AudioHelper.isAudioReady()) {
                AudioHelper.connectAudio(0);
                return;
            }
            AudioConfModel model = (AudioConfModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, AudioConfModel.class.getName());
            // A missing model drops the press without any feedback.
            if (model != null) {
                model.toggleMute();
            }
        } else if (v == videoButton) {
            // Without the camera, it is asked for first (1015: my video starts once it is granted).
            if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                // Only a ZmBaseConfPermissionActivity can request the permission; from any other
                // activity the press does nothing.
                if (activity instanceof ZmBaseConfPermissionActivity) {
                    ((ZmBaseConfPermissionActivity) activity).requestPermission(Manifest.permission.CAMERA, 1015, 0L);
                }
                // Returns before the model is reached, so video is not touched until the grant
                // result arrives.
                return;
            }
            VideoConfModel model = (VideoConfModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, VideoConfModel.class.getName());
            if (model != null) {
                model.updateVideoCompanionMode();
            }
            // Passes false for view-only, which a click already implies, since the button is
            // hidden in a view-only meeting.
            refreshVideoButton(false);
        } else if (v == plistButton) {
            TopTitleConfModel model = (TopTitleConfModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, TopTitleConfModel.class.getName());
            if (model != null) {
                model.showParticipants();
            }
        } else if (v == moreButton) {
            // Shown with the activity's support fragment manager.
            MoreActionBottomSheet.show(activity.getSupportFragmentManager());
        }
    }
}
