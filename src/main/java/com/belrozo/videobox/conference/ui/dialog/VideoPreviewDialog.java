package com.belrozo.videobox.conference.ui.dialog;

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

/**
 * Pre-join camera preview. The user can leave or join with or without video, choose a virtual
 * background, and see their name tag and the host's virtual background download status.
 */
public abstract class VideoPreviewDialog extends ZMDialogFragment implements OnClickListener {
    /**
     * In dp, converted to pixels before it is applied to the preview view.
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
        VideoSessionMgr videoMgr = ConfInstMgr.getInstance().getCurrentConfInst().getVideoObj();
        if (videoMgr != null) {
            // The checkbox is the inverse of the stored flag. joinMeeting writes it back inverted,
            // so the setting round-trips.
            this.turnOnVideoWithoutPreviewCheck.setChecked(!videoMgr.neverConfirmVideoPrivacyWhenJoinMeeting());
        }
        if (this.videoContainer != null) {
            // 0 is View.VISIBLE and 8 is View.GONE throughout this class.
            this.videoContainer.setVisibility(0);
        }
        updateVBDownloadPanel();
        updateNameTag();
    }

    private void updateNameTag() {
        View view = this.nameTagPanel;
        if (view != null) {
            if (!AudioHelper.isNameTagEnabled()) {
                view.setVisibility(8);
                return;
            }
            view.setVisibility(0);
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            // The panel is hidden when name tags are disabled, no conference context exists, or
            // the tag is invalid.
            if (confContext == null) {
                this.nameTagPanel.setVisibility(8);
                return;
            }
            CmmUserNameTag nt = confContext.getMyNameTag();
            if (!nt.isValid()) {
                this.nameTagPanel.setVisibility(8);
                return;
            }
            View findViewById = this.nameTagPanel.findViewById(R.id.indicator);
            TextView textView = (TextView) this.nameTagPanel.findViewById(R.id.txtName);
            TextView textView2 = (TextView) this.nameTagPanel.findViewById(R.id.txtPronouns);
            TextView textView3 = (TextView) this.nameTagPanel.findViewById(R.id.txtJobTitle);
            Drawable background = this.nameTagPanel.getBackground();
            if (background instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) background;
                // mutate() gives this view its own drawable state, so recoloring does not change
                // other views that share the background resource.
                gradientDrawable.mutate();
                gradientDrawable.setColor(nt.getBGColor());
                this.nameTagPanel.setBackground(gradientDrawable);
            }
            Drawable background2 = findViewById.getBackground();
            if (background2 instanceof GradientDrawable) {
                GradientDrawable gradientDrawable2 = (GradientDrawable) background2;
                gradientDrawable2.mutate();
                gradientDrawable2.setColor(nt.getAccentColor());
                findViewById.setBackground(gradientDrawable2);
            }
            int textColor = nt.getTextColor();
            if (!StringUtils.isEmptyOrNull(nt.getName())) {
                textView.setText(nt.getName());
                textView.setTextColor(textColor);
                textView.setVisibility(0);
            } else {
                textView.setVisibility(8);
            }
            String pronouns = nt.getPronouns();
            if (!StringUtils.isEmptyOrNull(pronouns)) {
                // Pronouns are wrapped in parentheses, so "they/them" shows as "(they/them)".
                textView2.setText("(" + pronouns + ")");
                textView2.setTextColor(textColor);
                textView2.setVisibility(0);
            } else {
                textView2.setVisibility(8);
            }
            String desc = nt.getDesc();
            if (!StringUtils.isEmptyOrNull(desc)) {
                textView3.setText(desc);
                textView3.setTextColor(textColor);
                textView3.setVisibility(0);
                return;
            }
            textView3.setVisibility(8);
        }
    }

    private void updateVirtualBackgroundView() {
        View view = this.vbContainer;
        if (view != null && this.vbButton != null && this.vbTipView != null) {
            if (ZmVideoEffectsMgr.getInstance().canSetVideoEffects()) {
                view.setVisibility(0);
                this.vbButton.setVisibility(0);
                this.vbButton.setOnClickListener(this);
                // The tip stays visible until the VB button is tapped once. The key defaults to
                // true when unset.
                if (PreferenceUtil.readBooleanValue("ZM_VIDEO_PREVIEW_SHOW_VB_TIP", true)) {
                    this.vbTipView.setVisibility(0);
                } else {
                    this.vbTipView.setVisibility(8);
                }
            } else {
                view.setVisibility(8);
            }
        }
    }

    private void releaseVideoView() {
        ZmVirtualBackgroundMgr.getInstance().interceptVB(false);
        if (this.previewVideoView != null) {
            this.previewVideoView.stopRunning();
            this.previewVideoView.release();
        }
    }

    private void stopVideoView() {
        ZmPreviewVideoView zmPreviewVideoView = this.previewVideoView;
        if (zmPreviewVideoView != null) {
            zmPreviewVideoView.stopRunning();
        }
    }

    @StringRes
    private int getDownloadStatusStringRes(int i) {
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
        if (i != 1) {
            if (i != 3) {
                if (i == 2) {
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
    private void updateDownloadStatus(int i) {
        View view = this.vbDownloadPanel;
        if (view != null && this.downloadProgressBar != null && this.downloadStatusImage != null) {
            TextView textView = this.downloadStatusText;
            if (textView != null) {
                boolean z = true;
                // Status 1 shows the progress bar, 3 the yes image, and 2 the no image with
                // destructive-colored text. Any other status hides the whole panel.
                if (i == 1) {
                    this.downloadProgressBar.setVisibility(0);
                    this.downloadStatusImage.setVisibility(8);
                    this.downloadStatusText.setVisibility(0);
                    this.downloadStatusText.setText(getDownloadStatusStringRes(i));
                } else if (i == 3) {
                    this.downloadProgressBar.setVisibility(8);
                    this.downloadStatusImage.setVisibility(0);
                    this.downloadStatusImage.setImageResource(R.drawable.reaction_yes);
                    this.downloadStatusText.setVisibility(0);
                    this.downloadStatusText.setText(getDownloadStatusStringRes(i));
                    z = false;
                } else if (i == 2) {
                    this.downloadProgressBar.setVisibility(8);
                    this.downloadStatusImage.setVisibility(0);
                    this.downloadStatusImage.setImageResource(R.drawable.reaction_no);
                    this.downloadStatusText.setVisibility(0);
                    this.downloadStatusText.setText(getDownloadStatusStringRes(i));
                    this.downloadStatusText.setTextColor(getResources().getColor(R.color.zm_v2_txt_desctructive));
                    z = false;
                } else {
                    view.setVisibility(8);
                    z = false;
                }
                ZmVirtualBackgroundMgr.getInstance().interceptVB(z);
            }
        }
    }

    private void joinMeeting(boolean z) {
        VideoSessionMgr videoMgr = ConfInstMgr.getInstance().getCurrentConfInst().getVideoObj();
        if (videoMgr != null) {
            videoMgr.setNeverConfirmVideoPrivacyWhenJoinMeeting(!this.turnOnVideoWithoutPreviewCheck.isChecked());
            // The privacy choice and the confirmation are sent only when a video session manager
            // exists. The dialog is dismissed either way.
            ConfInstMgr.getInstance().getDefaultConfInst().onUserConfirmVideoPrivacy(z);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED. It drops any orientation the activity
            // requested.
            activity.setRequestedOrientation(-1);
        }
        dismiss();
    }

    private void updateVBDownloadPanel() {
        if (this.vbDownloadPanel != null && this.downloadProgressBar != null && this.downloadStatusImage != null && this.downloadStatusText != null) {
            VideoBackgroundImageMgr vbImageMgr = ZmVirtualBackgroundMgr.getInstance().getVBImageMgr();
            if (vbImageMgr == null) {
                return;
            }
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (confContext == null) {
                return;
            }
            // The panel appears only if an OnZoom or branding prompt is needed and at least one
            // item awaits download. The status shown is that of item 0.
            if ((confContext.needPromptOnZoomSummitPreview() || confContext.needPromptBrandingPreview())
                    && vbImageMgr.getNeedDownloadVBItemCount() > 0) {
                this.vbDownloadPanel.setVisibility(0);
                updateDownloadStatus(vbImageMgr.getNeedDownloadVBItemStatus(0));
                return;
            }
            this.vbDownloadPanel.setVisibility(8);
        }
    }

    @Override
    public void dismiss() {
        // Clears virtual background interception and releases the preview before dismissing.
        // onDestroy and the leave button also call releaseVideoView.
        releaseVideoView();
        super.dismiss();
    }

    protected void onVBDownloadStatusChanged(int i) {
        updateDownloadStatus(i);
    }

    private long getPreviewRenderInfo() {
        ZmPreviewVideoView zmPreviewVideoView = this.previewVideoView;
        if (zmPreviewVideoView == null) {
            // 0 is returned when there is no preview view.
            return 0;
        }
        return zmPreviewVideoView.getRenderInfo();
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.optionTurnOnVideoWithoutPreview) {
            this.turnOnVideoWithoutPreviewCheck.setChecked(!this.turnOnVideoWithoutPreviewCheck.isChecked());
        } else if (view.getId() == R.id.btnLeave) {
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
            // Tapping the VB button turns off the tip for later previews.
            PreferenceUtil.saveBooleanValue("ZM_VIDEO_PREVIEW_SHOW_VB_TIP", false);
            ZmVideoEffectsMgr.getInstance().checkStartConfiguringVE(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setStyle(0, R.style.ZMDialog_NoTitle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Not cancelable, so the user must pick one of the buttons.
        setCancelable(false);
        View inflate = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null, false);
        this.previewVideoView = (ZmPreviewVideoView) inflate.findViewById(R.id.previewVideoView);
        this.vbButton = inflate.findViewById(R.id.btnVB);
        this.vbContainer = inflate.findViewById(R.id.containerVB);
        this.vbTipView = inflate.findViewById(R.id.tipVB);
        this.videoContainer = inflate.findViewById(R.id.panelVideoContainer);
        this.vbDownloadPanel = inflate.findViewById(R.id.hostSelectVBDownloadPanel);
        this.downloadStatusImage = (ImageView) inflate.findViewById(R.id.imgDownloadStatus);
        this.downloadProgressBar = inflate.findViewById(R.id.downloadProgressBar);
        this.downloadStatusText = (TextView) inflate.findViewById(R.id.txtDownloadStatus);
        this.turnOnVideoWithoutPreviewCheck = (ZMCheckedTextView) inflate.findViewById(R.id.chkTurnOnVideoWithoutPreview);
        this.nameTagPanel = inflate.findViewById(R.id.panelWebinarNameTag);
        this.turnOnVideoOptionView = inflate.findViewById(R.id.optionTurnOnVideoWithoutPreview);
        this.turnOnVideoOptionView.setOnClickListener(this);
        View findViewById = inflate.findViewById(R.id.btnJoinWithoutVideo);
        ButtonUtil.setupButton(findViewById);
        findViewById.setOnClickListener(this);
        inflate.findViewById(R.id.btnJoinWithVideo).setOnClickListener(this);
        inflate.findViewById(R.id.btnLeave).setOnClickListener(this);
        // Runs before the view is returned, so initial visibility is set before the first layout.
        updatePreviewState();
        return inflate;
    }

    @Override
    public void onDestroy() {
        releaseVideoView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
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
        // Runs on every start. The preview resumes after onStop, and after the permission is
        // granted, once the fragment starts again.
        checkCameraPermission();
    }

    @Override
    public void onStop() {
        // The preview is only stopped here, not released, so onStart can restart it.
        stopVideoView();
        super.onStop();
    }

    protected void onVideoRotationChanged(int i) {
        ZmPreviewVideoView zmPreviewVideoView = this.previewVideoView;
        if (zmPreviewVideoView != null) {
            zmPreviewVideoView.onMyVideoRotationChanged(i);
        }
    }

    protected void startPreview() {
        VideoUtils.applyVideoEffects(getPreviewRenderInfo());
    }

    protected void checkCameraPermission() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ZmBaseConfPermissionActivity) {
            ZmBaseConfPermissionActivity zmBaseConfPermissionActivity = (ZmBaseConfPermissionActivity) activity;
            if (!PermissionUtils.hasPermission(zmBaseConfPermissionActivity, "android.permission.CAMERA")) {
                // The camera permission is requested at most once per fragment instance. A denial
                // does not trigger a new request.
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
