/*
 * Shows a camera preview before joining a meeting and lets the user join with or without video,
 * leave, or open video-effects configuration; subclasses supply the layout, the tag and
 * initVideoView. onCreateView binds the views and fills in the checkbox, name tag and
 * background-download panel. onStart checks camera permission and starts the preview; onResume
 * listens for GPU info and refreshes the background controls, which onPause undoes; onStop only
 * stops the preview so that a later onStart can restart it. dismiss, onDestroy and leaving release
 * the preview and lift any block on background changes, and download status codes arrive through
 * onVBDownloadStatusChanged.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUserNameTag;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.VideoBackgroundImageMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.util.ConfEventManager;
import com.belrozo.videobox.util.ConfEventManager.ConfCleanUpListener;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ButtonUtil;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.PermissionUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMCheckedTextView;
import us.zoom.videomeetings.R;

public abstract class VideoPreviewDialog extends ZMDialogFragment implements OnClickListener {
    /**
     * Corner radius in dp; it is converted to pixels before it is applied to the preview.
     */
    public static final float ROUND_RADIUS = 10.0f;
    @Nullable
    private View downloadProgressBar;
    @Nullable
    private ImageView downloadStatusImage;
    @Nullable
    private TextView downloadStatusText;
    private ZMCheckedTextView turnOnVideoWithoutPreviewCheck;
    @Nullable
    private View turnOnVideoOptionView;
    @Nullable
    private View vbButton;
    @Nullable
    private View vbDownloadPanel;
    @Nullable
    private View vbContainer;
    @Nullable
    private View vbTipView;
    @Nullable
    private View videoContainer;
    @Nullable
    private View nameTagPanel;
    @Nullable
    protected ZmPreviewVideoView previewVideoView;
    /**
     * Limits the camera request to one per fragment instance, even though checkCameraPermission
     * runs on every onStart.
     */
    private boolean permissionRequested = false;
    @NonNull
    private ConfCleanUpListener gpuInfoListener = new ConfCleanUpListener() {
        @Override
        public void onGPUInfoObtained() {
            if (vbButton != null) {
                updateVirtualBackgroundView();
            }
        }
    };

    @LayoutRes
    protected abstract int getLayoutId();

    @NonNull
    protected abstract String getTAG();

    protected abstract void initVideoView();

    private void updatePreviewState() {
        VideoSessionMgr videoMgr = ConfInstMgr.getVideoObj();
        if (videoMgr != null) {
            // The checkbox shows the inverse of the stored never-confirm flag, and joinMeeting
            // writes it back inverted, so the two always stay negations of each other.
            this.turnOnVideoWithoutPreviewCheck.setChecked(!videoMgr.neverConfirmVideoPrivacyWhenJoinMeeting());
        }
        if (this.videoContainer != null) {
            this.videoContainer.setVisibility(View.VISIBLE);
        }
        updateVBDownloadPanel();
        updateNameTag();
    }

    private void updateNameTag() {
        if (this.nameTagPanel != null) {
            // The panel is hidden in three cases: name tags are disabled, there is no conference
            // context, or the tag is invalid.
            if (!AudioHelper.isNameTagEnabled()) {
                this.nameTagPanel.setVisibility(View.GONE);
                return;
            }
            this.nameTagPanel.setVisibility(View.VISIBLE);
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (confContext == null) {
                this.nameTagPanel.setVisibility(View.GONE);
                return;
            }
            CmmUserNameTag nameTag = confContext.getMyNameTag();
            if (!nameTag.isValid()) {
                this.nameTagPanel.setVisibility(View.GONE);
                return;
            }
            View indicatorView = this.nameTagPanel.findViewById(R.id.indicator);
            TextView nameText = this.nameTagPanel.findViewById(R.id.txtName);
            TextView pronounsText = this.nameTagPanel.findViewById(R.id.txtPronouns);
            TextView jobTitleText = this.nameTagPanel.findViewById(R.id.txtJobTitle);
            Drawable background = this.nameTagPanel.getBackground();
            if (background instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) background;
                // mutate gives this view its own drawable state, so setting the color does not
                // recolor other views that share the same background drawable.
                gradientDrawable.mutate();
                gradientDrawable.setColor(nameTag.getBGColor());
                this.nameTagPanel.setBackground(gradientDrawable);
            }
            Drawable indicatorBackground = indicatorView.getBackground();
            if (indicatorBackground instanceof GradientDrawable) {
                GradientDrawable indicatorDrawable = (GradientDrawable) indicatorBackground;
                indicatorDrawable.mutate();
                indicatorDrawable.setColor(nameTag.getAccentColor());
                indicatorView.setBackground(indicatorDrawable);
            }
            int textColor = nameTag.getTextColor();
            // The name, pronouns and job title are each hidden on their own when empty, and each
            // shown one takes the tag's text color.
            if (!StringUtils.isEmptyOrNull(nameTag.getName())) {
                nameText.setText(nameTag.getName());
                nameText.setTextColor(textColor);
                nameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setVisibility(View.GONE);
            }
            String pronouns = nameTag.getPronouns();
            if (!StringUtils.isEmptyOrNull(pronouns)) {
                // Pronouns are wrapped in parentheses, so she/her is shown as (she/her).
                pronounsText.setText("(" + pronouns + ")");
                pronounsText.setTextColor(textColor);
                pronounsText.setVisibility(View.VISIBLE);
            } else {
                pronounsText.setVisibility(View.GONE);
            }
            String desc = nameTag.getDesc();
            if (!StringUtils.isEmptyOrNull(desc)) {
                jobTitleText.setText(desc);
                jobTitleText.setTextColor(textColor);
                jobTitleText.setVisibility(View.VISIBLE);
                return;
            }
            jobTitleText.setVisibility(View.GONE);
        }
    }

    private void updateVirtualBackgroundView() {
        // Does nothing until all three views are bound.
        if (this.vbContainer != null && this.vbButton != null && this.vbTipView != null) {
            if (ZmVideoEffectsMgr.getInstance().canSetVideoEffects()) {
                this.vbContainer.setVisibility(View.VISIBLE);
                this.vbButton.setVisibility(View.VISIBLE);
                this.vbButton.setOnClickListener(this);
                // The tip shows until the user first taps the background button, which stores
                // false under this key.
                if (PreferenceUtil.readBooleanValue("ZM_VIDEO_PREVIEW_SHOW_VB_TIP", true)) {
                    this.vbTipView.setVisibility(View.VISIBLE);
                } else {
                    this.vbTipView.setVisibility(View.GONE);
                }
            } else {
                // Only the container is hidden; the button inside it keeps whatever state it had.
                this.vbContainer.setVisibility(View.GONE);
            }
        }
    }

    private void releaseVideoView() {
        // Lifts any block set by updateDownloadStatus, so a pending download cannot keep
        // background changes locked after the preview goes away.
        ZmVirtualBackgroundMgr.getInstance().interceptVB(false);
        if (this.previewVideoView != null) {
            this.previewVideoView.stopRunning();
            this.previewVideoView.release();
        }
    }

    private void stopVideoView() {
        if (this.previewVideoView != null) {
            // Stops without releasing, so checkCameraPermission can start the same view again on
            // the next onStart.
            this.previewVideoView.stopRunning();
        }
    }

    @StringRes
    private int getDownloadStatusStringRes(int status) {
        boolean needOnZoomPrompt;
        boolean needBrandingPrompt;
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null || !confContext.needPromptOnZoomSummitPreview()) {
            needOnZoomPrompt = false;
        } else {
            needOnZoomPrompt = true;
        }
        if (confContext == null || !confContext.needPromptBrandingPreview()) {
            needBrandingPrompt = false;
        } else {
            needBrandingPrompt = true;
        }
        if (status != 1) {
            if (status != 3) {
                if (status == 2) {
                    if (needOnZoomPrompt) {
                        return R.string.zm_lbl_start_preview_host_select_vb_download_fail_onzoom_270155;
                    }
                    if (needBrandingPrompt) {
                        return R.string.zm_lbl_start_preview_host_select_vb_download_fail_branding_270155;
                    }
                }
            } else if (needOnZoomPrompt) {
                return R.string.zm_lbl_start_preview_host_select_vb_download_success_onzoom_270155;
            } else {
                if (needBrandingPrompt) {
                    return R.string.zm_lbl_start_preview_host_select_vb_download_success_branding_270155;
                }
            }
        } else if (needOnZoomPrompt) {
            return R.string.zm_lbl_start_preview_host_select_vb_downloading_onzoom_270155;
        } else {
            if (needBrandingPrompt) {
                return R.string.zm_lbl_start_preview_host_select_vb_downloading_branding_270155;
            }
        }
        return R.string.zm_alert_unknown_error;
    }

    // Virtual background changes stay blocked only while the download is in progress.
    private void updateDownloadStatus(int status) {
        if (this.vbDownloadPanel != null && this.downloadProgressBar != null && this.downloadStatusImage != null) {
            if (this.downloadStatusText != null) {
                boolean blockVBChanges = true;
                // Status 1 shows the spinner, 3 shows the yes icon, 2 shows the no icon with the
                // destructive text color, and any other code hides the whole panel.
                if (status == 1) {
                    this.downloadProgressBar.setVisibility(View.VISIBLE);
                    this.downloadStatusImage.setVisibility(View.GONE);
                    this.downloadStatusText.setVisibility(View.VISIBLE);
                    this.downloadStatusText.setText(getDownloadStatusStringRes(status));
                } else if (status == 3) {
                    this.downloadProgressBar.setVisibility(View.GONE);
                    this.downloadStatusImage.setVisibility(View.VISIBLE);
                    this.downloadStatusImage.setImageResource(R.drawable.reaction_yes);
                    this.downloadStatusText.setVisibility(View.VISIBLE);
                    this.downloadStatusText.setText(getDownloadStatusStringRes(status));
                    blockVBChanges = false;
                } else if (status == 2) {
                    this.downloadProgressBar.setVisibility(View.GONE);
                    this.downloadStatusImage.setVisibility(View.VISIBLE);
                    this.downloadStatusImage.setImageResource(R.drawable.reaction_no);
                    this.downloadStatusText.setVisibility(View.VISIBLE);
                    this.downloadStatusText.setText(getDownloadStatusStringRes(status));
                    this.downloadStatusText.setTextColor(getResources().getColor(R.color.zm_v2_txt_desctructive));
                    blockVBChanges = false;
                } else {
                    this.vbDownloadPanel.setVisibility(View.GONE);
                    blockVBChanges = false;
                }
                ZmVirtualBackgroundMgr.getInstance().interceptVB(blockVBChanges);
            }
        }
    }

    private void joinMeeting(boolean withVideo) {
        VideoSessionMgr videoMgr = ConfInstMgr.getVideoObj();
        if (videoMgr != null) {
            // The stored flag is the inverse of the checkbox, and the video choice is reported
            // only when the video object exists.
            videoMgr.setNeverConfirmVideoPrivacyWhenJoinMeeting(!this.turnOnVideoWithoutPreviewCheck.isChecked());
            ConfInstMgr.getInstance().getDefaultConfInst().onUserConfirmVideoPrivacy(withVideo);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // SCREEN_ORIENTATION_UNSPECIFIED drops any orientation the activity requested.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Goes through the overridden dismiss, which also releases the preview.
        dismiss();
    }

    private void updateVBDownloadPanel() {
        // Needs all four download views to be bound, and returns without touching the panel if the
        // image manager or the context is missing.
        if (this.vbDownloadPanel != null && this.downloadProgressBar != null && this.downloadStatusImage != null && this.downloadStatusText != null) {
            VideoBackgroundImageMgr vbImageMgr = ZmVirtualBackgroundMgr.getInstance().getVBImageMgr();
            if (vbImageMgr == null) {
                return;
            }
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (confContext == null) {
                return;
            }
            // Shown only when an OnZoom or branding prompt is wanted and at least one item needs
            // downloading; the status shown is that of item 0 alone.
            if ((confContext.needPromptOnZoomSummitPreview() || confContext.needPromptBrandingPreview())
                    && vbImageMgr.getNeedDownloadVBItemCount() > 0) {
                this.vbDownloadPanel.setVisibility(View.VISIBLE);
                updateDownloadStatus(vbImageMgr.getNeedDownloadVBItemStatus(0));
                return;
            }
            this.vbDownloadPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Releasing first stops the camera and clears the background block before the fragment is
        // removed.
        releaseVideoView();
        super.dismiss();
    }

    /**
     * Entry point for subclasses that forward download status codes, which keep the meanings used
     * in updateDownloadStatus.
     */
    protected void onVBDownloadStatusChanged(int status) {
        updateDownloadStatus(status);
    }

    private long getPreviewRenderInfo() {
        if (this.previewVideoView == null) {
            // Returns 0 when no preview view is bound.
            return 0;
        }
        return this.previewVideoView.getRenderInfo();
    }

    @Override
    public void onClick(@NonNull View view) {
        // Tapping the whole option row toggles the checkbox; its value is read only when joining.
        if (view.getId() == R.id.optionTurnOnVideoWithoutPreview) {
            this.turnOnVideoWithoutPreviewCheck.setChecked(!this.turnOnVideoWithoutPreviewCheck.isChecked());
        } else if (view.getId() == R.id.btnLeave) {
            // The preview is released before leaving, and the activity is cast to ConfActivity2
            // for the leave helper.
            releaseVideoView();
            ConfActivity2 confActivity2 = (ConfActivity2) getActivity();
            if (confActivity2 != null) {
                ConfLeaveHelper.leaveWithConfStatusReasonStrict(confActivity2);
            }
        } else if (view.getId() == R.id.btnJoinWithoutVideo) {
            joinMeeting(false);
        } else if (view.getId() == R.id.btnJoinWithVideo) {
            joinMeeting(true);
        } else if (view.getId() == R.id.btnVB) {
            // Turns the tip off for later previews before effects configuration starts.
            PreferenceUtil.saveBooleanValue("ZM_VIDEO_PREVIEW_SHOW_VB_TIP", false);
            ZmVideoEffectsMgr.getInstance().checkStartConfiguringVE(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, R.style.ZMDialog_NoTitle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Cancelling is turned off, so back presses and outside touches do not close the preview.
        setCancelable(false);
        // Inflates with the activity's inflater and no parent; the supplied inflater and container
        // are not used.
        View root = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null, false);
        this.previewVideoView = root.findViewById(R.id.previewVideoView);
        this.vbButton = root.findViewById(R.id.btnVB);
        this.vbContainer = root.findViewById(R.id.containerVB);
        this.vbTipView = root.findViewById(R.id.tipVB);
        this.videoContainer = root.findViewById(R.id.panelVideoContainer);
        this.vbDownloadPanel = root.findViewById(R.id.hostSelectVBDownloadPanel);
        this.downloadStatusImage = root.findViewById(R.id.imgDownloadStatus);
        this.downloadProgressBar = root.findViewById(R.id.downloadProgressBar);
        this.downloadStatusText = root.findViewById(R.id.txtDownloadStatus);
        this.turnOnVideoWithoutPreviewCheck = root.findViewById(R.id.chkTurnOnVideoWithoutPreview);
        this.nameTagPanel = root.findViewById(R.id.panelWebinarNameTag);
        this.turnOnVideoOptionView = root.findViewById(R.id.optionTurnOnVideoWithoutPreview);
        this.turnOnVideoOptionView.setOnClickListener(this);
        View joinWithoutVideoButton = root.findViewById(R.id.btnJoinWithoutVideo);
        ButtonUtil.setupButton(joinWithoutVideoButton);
        joinWithoutVideoButton.setOnClickListener(this);
        root.findViewById(R.id.btnJoinWithVideo).setOnClickListener(this);
        root.findViewById(R.id.btnLeave).setOnClickListener(this);
        // Runs only once the views are bound, because it fills in the checkbox, name tag and
        // download panel.
        updatePreviewState();
        return root;
    }

    @Override
    public void onDestroy() {
        releaseVideoView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Paired with addListener in onResume, so GPU callbacks arrive only while the dialog is
        // resumed.
        ConfEventManager.getInstance().removeListener(this.gpuInfoListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ConfEventManager.getInstance().addListener(this.gpuInfoListener);
        updateVirtualBackgroundView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the dialog starts, so a permission granted in the meantime starts the
        // preview here.
        checkCameraPermission();
    }

    @Override
    public void onStop() {
        stopVideoView();
        super.onStop();
    }

    protected void onVideoRotationChanged(int rotation) {
        if (this.previewVideoView != null) {
            // Forwarded only when the preview view is bound.
            this.previewVideoView.onMyVideoRotationChanged(rotation);
        }
    }

    protected void startPreview() {
        // Applies video effects to the preview's render info, or to 0 when no view is bound.
        VideoUtils.applyVideoEffects(getPreviewRenderInfo());
    }

    protected void checkCameraPermission() {
        // Acts only inside ZmBaseConfPermissionActivity. Without camera permission it requests it
        // once, with request code 2001. With permission, and unless the camera_is_freezed
        // preference is true, it lets the subclass set up the view, rounds its corners and starts
        // it on the default camera id passed through safeString.
        FragmentActivity activity = getActivity();
        if (activity instanceof ZmBaseConfPermissionActivity) {
            ZmBaseConfPermissionActivity zmBaseConfPermissionActivity = (ZmBaseConfPermissionActivity) activity;
            if (!PermissionUtils.hasPermission(zmBaseConfPermissionActivity, "android.permission.CAMERA")) {
                if (!this.permissionRequested) {
                    this.permissionRequested = true;
                    zmBaseConfPermissionActivity.requestPermission("android.permission.CAMERA", 2001, 0L);
                }
            } else if (!PreferenceUtil.readBooleanValue("camera_is_freezed", false) && this.previewVideoView != null) {
                initVideoView();
                this.previewVideoView.setRoundRadius(ClickUtil.dip2px(VideoBoxApplication.getNonNullInstance(), ROUND_RADIUS));
                this.previewVideoView.startRunning(StringUtils.safeString(VideoUtils.getDefaultCameraId()));
            }
        }
    }
}
