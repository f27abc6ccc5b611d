/*
 * Runs the waiting-room screen. It binds the screen's views and picks one of three layouts from
 * the waiting-room splash data: a video layout, a title-and-description layout, or a title-only
 * layout. In the video layout it plays a looping ExoPlayer clip. It also keeps a chat bubble with
 * an unread count and sends button clicks to leave, chat, mute, reload and report actions.
 * update() drives the layout choice, while setContainerVisibility() adds live-data observers when
 * the screen becomes visible and removes them when it is hidden. Playback position,
 * play-when-ready, window index, mute flag and volume are stored in ConfDataHelper, so a rebuilt
 * player or container resumes where the last one stopped.
 */
package com.belrozo.videobox.conference.ui.meetingstate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.audio.AudioStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.GuestRoleData;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.control.MeetingTitleContainer;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.WaitRoomConfModel;
import com.belrozo.videobox.conference.viewmodel.state.FlagLevelInfo;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.fragment.ChatDialogLauncher;
import com.belrozo.videobox.fragment.ChatLauncher;
import com.belrozo.videobox.server.ConfModeHelper;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.util.LogoDrawable;
import com.belrozo.videobox.view.WaitingRoomView;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Fields such as container, attached, leaveContainer and uiLiveData are not declared here, so they
 * come from BaseStateContainer. A single onClick handles every button by comparing the clicked
 * view with the bound fields.
 */
public class WaitingRoomStateContainer extends BaseStateContainer implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances. updateChatBubble sets it to true when the unread
     * level is above zero, and only resetWaitingRoomState clears it. update() reads it to decide
     * whether the chat icon stays visible.
     */
    private static boolean hasUnreadMessages = false;

    private View panelView;
    @Nullable
    private View leftButton;
    private View leaveButton = null;
    private TextView meetingNumberText = null;
    private TextView titleText = null;
    private TextView meetingTopicText = null;
    private TextView descriptionText = null;
    private ImageView chatBubbleIcon;
    private TextView bubbleText = null;
    private ImageView titleIconView = null;
    @Nullable
    private ImageView reportButton;

    @Nullable
    private View dividerView;
    @Nullable
    private PlayerView videoPlayerView;


    /**
     * 视频相关
     */
    @Nullable
    private SimpleExoPlayer player;
    @Nullable
    private ImageButton muteButton;

    private ZMAlertDialog dialog;
    @Nullable
    private ProgressBar loadingProgressBar;
    @Nullable
    private TextView videoStatusText;
    private ViewGroup topBarView = null;

    @Nullable
    private View reloadVideoButton;

    /**
     * The volume currently applied to the player. It is 0 while muted.
     */
    private float currentVolume = 0;
    /**
     * The last nonzero volume. Unmuting restores it, so muting at 0.8 and then unmuting gives 0.8
     * again.
     */
    private float lastVolume = 0;



    /**
     * Saved by releasePlayer and loaded from ConfDataHelper in bindPlayerViews. playVideo passes
     * these three values to setPlayWhenReady and seekTo, so playback resumes rather than
     * restarting.
     */
    private boolean playWhenReady = true;
    private int currentWindowIndex = 0;
    private long playbackPosition = 0L;



    /**
     * The splash description. updatePanelPadding uses it to choose the bottom padding, and
     * update() sets it to empty when no splash data has arrived.
     */
    private String description = "";

    /**
     * The path last handed to playVideo from the video layout. The on-resume task uses it to
     * restart playback.
     */
    private String videoPath = "";
    PlayerControlView playerControlView;

    /**
     * Set from WaitRoomConfModel.getSplashState. A value of 2 selects the video layout, 1 selects
     * the default layout, and any other value selects the title-only layout. playVideo refuses to
     * start unless the value is 2.
     */
    private int waitingRoomState = 0;
    /**
     * The last progress value applied. setDownloadProgress drops repeats of it, and
     * requestVideoReload resets it to 0.
     */
    private int downloadProgress = 0;

    @NonNull
    private MeetingTitleContainer presenter = new MeetingTitleContainer();

    @NonNull
    private Handler handler = new Handler();

    /**
     * Clones the panel's current constraints so everything else is kept, then clears
     * meetingTopic's bottom anchor so only one remains, and reconnects it to the top of
     * guidelineBottom. The video and default layouts use this, while the title-only layout uses
     * layoutTopicLow.
     */
    private void layoutTopicBottom() {
        if (container == null) {
            return;
        }

        ConstraintLayout panelDescriptionView = container.findViewById(R.id.panelDescriptionView);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(panelDescriptionView);
        cs.clear(R.id.meetingTopic, ConstraintSet.BOTTOM);
        cs.connect(R.id.meetingTopic, ConstraintSet.BOTTOM, R.id.guidelineBottom, ConstraintSet.TOP,0);
        cs.applyTo(panelDescriptionView);
    }



    private void onLeftClick() {
        hideLeftView();
    }

    /**
     * Opens the waiting-room chat dialog when the conference context allows waiting-room chat, and
     * the regular chat screen otherwise. It does nothing if there is no activity.
     */
    private void openChat() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext != null && confContext.isWaitingRoomChatEnabled()) {
            ChatDialogLauncher.show(activity, 0, null);
        } else {
            ChatLauncher.show(activity);
        }
    }



    /**
     * The mute flag and volume live in ConfDataHelper rather than in the player, so they outlive a
     * released player. For example, muting at volume 0.7 stores lastVolume 0.7 and applies 0, and
     * unmuting applies 0.7 again. With no player the click does nothing and the button keeps its
     * icon.
     */
    private void toggleMute() {

        if (player != null) {
            if (ConfDataHelper.getInstance().isMuted()) {
                currentVolume = lastVolume;
                player.setVolume(currentVolume);
                ConfDataHelper.getInstance().setIsMuted(false);
                ConfDataHelper.getInstance().setCurrentVolume(currentVolume);
            } else {
                lastVolume = player.getVolume();
                currentVolume = 0;
                player.setVolume(0);
                ConfDataHelper.getInstance().setIsMuted(true);
                ConfDataHelper.getInstance().setCurrentVolume(0);
            }
            updateMuteButton();
        }
    }

    /**
     * 重新下载video
     */
    private void requestVideoReload() {
        // Resetting downloadProgress to 0 lets a new report such as 5, after an earlier 100, pass
        // the repeat check in setDownloadProgress. The progress bar is shown again and the failure
        // text and reload button are hidden.
        ConfInstMgr.getInstance().getDefaultConfInst().requestToDownloadWaitingRoomVideo();
        setViewVisibility( loadingProgressBar, View.VISIBLE);
        setViewVisibility( videoStatusText, View.GONE);
        setViewVisibility( reloadVideoButton, View.GONE);
        downloadProgress = 0;
    }

    private void startReport() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ZmInMeetingReportMgr.getInstance().startReport(activity);
    }

    /**
     * 释放播放器资源
     */
    private void releasePlayer() {
        // Saves play-when-ready, content position and window index both here and in ConfDataHelper
        // before releasing, so the next playVideo, even in a new instance, seeks back to the same
        // point. The listener is removed before release. Setting the field to null makes playVideo
        // build a fresh player.
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            ConfDataHelper.getInstance().setIsPlayWhenReady(playWhenReady);
            playbackPosition = player.getContentPosition();
            currentWindowIndex = player.getCurrentWindowIndex();

            ConfDataHelper.getInstance().setCurrentWindow(currentWindowIndex);
            ConfDataHelper.getInstance().setPlaybackPosition(playbackPosition);

            player.removeListener(playerListener);
            player.release();
            player = null;
        }

    }

    /**
     * Static, so it clears the shared unread flag and WaitingRoomView's state without needing an
     * instance.
     */
    public static void resetWaitingRoomState() {
        hasUnreadMessages = false;
        WaitingRoomView.reset();
    }

    /**
     * 设置聊天图标
     */
    private void updateChatIcon() {
        // Only changes the image in dark mode. Otherwise the icon keeps whatever resource it
        // already has.
        if (ConfModeHelper.isDarkMode()) {
            if (chatBubbleIcon != null) {
                chatBubbleIcon.setImageResource(R.drawable.zm_icon_waiting_room_chat_white);
            }
        }
    }


    /**
     * Icon and content description follow ConfDataHelper's mute flag. While muted, the description
     * offers the unmute action, and the reverse when not muted.
     */
    private void updateMuteButton() {
        Activity activity = getActivity();
        if (muteButton != null && activity != null) {
            if (ConfDataHelper.getInstance().isMuted()) {
                muteButton.setImageResource(R.drawable.zm_icon_mute);
                muteButton.setContentDescription(activity.getResources().getString(R.string.zm_mi_unmute));
            } else {
                muteButton.setImageResource(R.drawable.zm_icon_unmute);
                muteButton.setContentDescription(activity.getResources().getString(R.string.zm_mi_mute));
            }
        }
    }


    /**
     * Bottom padding is 60dp when there is no description, 20dp in landscape with a description,
     * and 10dp in portrait with one. dip2px converts these values to pixels for the current
     * screen.
     */
    private void updatePanelPadding() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (StringUtils.isEmptyOrNull(description)) {
            panelView.setPadding(0, 0, 0, ClickUtil.dip2px(activity, 60));
        } else {
            if (ClickUtil.isLandscapeMode(activity)) {
                if (!StringUtils.isEmptyOrNull(description)) panelView.setPadding(0, 0, 0, ClickUtil.dip2px(activity, 20));
            } else {
                panelView.setPadding(0, 0, 0, ClickUtil.dip2px(activity, 10));
            }
        }
    }

    /**
     * Returns without any change when the chat status reports isVisible. For a level above zero,
     * for example 3, the bubble shows "3", the shared unread flag is set, and the plural string is
     * chosen with quantity 3. For level 0 the bubble hides and the plain chat description is used.
     * The icon is white in the video state; otherwise updateChatIcon decides it.
     */
    private void updateChatBubble() {
        WaitRoomConfModel waitRoomConfModel = (WaitRoomConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                WaitRoomConfModel.class.getName());
        if (waitRoomConfModel == null) {
            return;
        }
        FlagLevelInfo flagLevelInfo = waitRoomConfModel.getChatStatus();
        if (flagLevelInfo.isVisible()) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String bubbleDescription = "";
        if (flagLevelInfo.getLevel() > 0) {
            hasUnreadMessages = true;
            bubbleText.setVisibility(View.VISIBLE);
            chatBubbleIcon.setVisibility(View.VISIBLE);
            bubbleText.setText(String.valueOf(flagLevelInfo.getLevel()));
            bubbleDescription = (activity.getResources().getQuantityString(
                    R.plurals.zm_accessibility_waiting_room_unread_message_button_46304, flagLevelInfo.getLevel(),
                    String.valueOf(flagLevelInfo.getLevel())));
        } else {
            bubbleText.setVisibility(View.GONE);
            bubbleDescription = activity.getResources().getString(R.string.zm_btn_chat_109011);
        }
        if (chatBubbleIcon != null) {
            if ((waitingRoomState == 2)) {
                chatBubbleIcon.setImageResource(R.drawable.zm_icon_waiting_room_chat_white);
            } else {
                updateChatIcon();
            }
            chatBubbleIcon.setContentDescription(bubbleDescription);
        }
    }


    /**
     * Views are matched by identity with the fields set in bindToView. Both the bubble icon and
     * its count text open the chat.
     */
    @Override
    public void onClick(@NonNull View v) {
        if (v == leaveButton) {
            leaveContainer.performLeave();
        } else if( v == leftButton) {
            onLeftClick();
        } else if (v ==chatBubbleIcon || v == bubbleText) {
            openChat();
        } else if(v == muteButton) {
            toggleMute();
        } else if (v == reloadVideoButton) {
            requestVideoReload();
        } else if(v == reportButton) {
            startReport();
        }
    }

    /**
     * bind player views
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindPlayerViews(@NonNull ViewGroup contentView) {
        // Looks up the player, status, reload and mute views inside the given content view. It
        // then restores the saved window, position and play-when-ready from ConfDataHelper, so the
        // first playVideo after a rebind resumes from the last release.
        videoPlayerView = contentView.findViewById(R.id.video_view);
        videoStatusText = contentView.findViewById(R.id.tvVidoeStatus);
        reloadVideoButton = contentView.findViewById(R.id.btnReloadVideo);
        if (videoPlayerView != null) {
            playerControlView = videoPlayerView.findViewById(R.id.exo_controller);

        }
        if (playerControlView != null) {
            muteButton = playerControlView.findViewById(R.id.btnMute);
            DefaultTimeBar progressBar = videoPlayerView.findViewById(R.id.exo_progress);
            // Returning true consumes every touch on the time bar, so the user cannot seek the
            // clip.
            progressBar.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            if ( getActivity() != null && muteButton != null) {
                muteButton.setOnClickListener(this);
                updateMuteButton();
            }
        }
        loadingProgressBar = contentView.findViewById(R.id.pbLoadingVidoe);

        if (reloadVideoButton != null) {
            reloadVideoButton.setOnClickListener(this);
        }
        currentWindowIndex = ConfDataHelper.getInstance().getCurrentWindow();
        playbackPosition = ConfDataHelper.getInstance().getPlaybackPosition();
        playWhenReady = ConfDataHelper.getInstance().isPlayWhenReady();
    }

    @Override
    public void bindToView(@NonNull ViewGroup parent) {
        // The base class is bound first. The leave container then gets high priority, this
        // container's name and the silent-mode tip layer.
        super.bindToView(parent);
        leaveContainer.bindToView(parent, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.HIGH, getName(), R.id.tipLayerForSilentMode);
        panelView = parent.findViewById(R.id.panelDescriptionView);

        leaveButton = parent.findViewById(R.id.btnLeave);
        meetingNumberText = parent.findViewById(R.id.txtMeetingNumber);
        topBarView = (ViewGroup) parent.findViewById(R.id.topbar);
        presenter.bindToView(topBarView);
        titleText = parent.findViewById(R.id.txtTitle);
        titleIconView = parent.findViewById(R.id.imgTitleIcon);
        meetingTopicText = parent.findViewById(R.id.meetingTopic);
        descriptionText = parent.findViewById(R.id.txtDescription);
        bubbleText = parent.findViewById(R.id.txtBubble);
        leftButton = parent.findViewById(R.id.left);
        chatBubbleIcon = parent.findViewById(R.id.ivBubble);
        dividerView = parent.findViewById(R.id.layourDivider);
        leaveButton.setOnClickListener(this);
        reportButton = parent.findViewById(R.id.ivReport);

        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (chatBubbleIcon != null) {
            chatBubbleIcon.setOnClickListener(this);
        }
        if (bubbleText != null) {
            bubbleText.setOnClickListener(this);
        }
        if (reportButton != null) {
            reportButton.setOnClickListener(this);
        }
        // Player views are bound before update() so the video layout chosen inside update() can
        // find them. Padding is set here, before update() fills in the description, so on a fresh
        // instance it sees an empty description.
        bindPlayerViews(parent);
        updatePanelPadding();

        update();

        ZMActivity activity = getActivity();
        if (activity != null) {
            // The task runs when the activity resumes. If this screen is visible in the video
            // state, a controller timeout of 0 keeps the controls from auto-hiding and playback
            // restarts from the saved position. If the screen is hidden in that state, the player
            // is released instead.
            MeetingUIHelper.runOnResume(activity, new Runnable() {
                @Override
                public void run() {
                    if (getContainerVisibility() == View.VISIBLE) {
                        if ((waitingRoomState == 2)
                                && videoPlayerView != null) {
                            videoPlayerView.setControllerShowTimeoutMs(0);
                            playVideo(videoPath);
                            if (videoPlayerView.isControllerVisible()) {
                                videoPlayerView.showController();
                            }
                        }
                    } else {
                        if (waitingRoomState == 2) {
                            releasePlayer();
                        }
                    }
                }
            });
        }
    }

    public void hideLeftView() {
        if (leftButton != null) {
            if (leftButton.getVisibility() == View.VISIBLE) {
                leftButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Repeated values are ignored. A new value is always stored, but it only reaches the progress
     * bar while the bar is visible.
     */
    public void setDownloadProgress(int progress) {
        if (progress == downloadProgress) {
            return;
        }

        downloadProgress = progress;
        if (loadingProgressBar != null && loadingProgressBar.getVisibility() == View.VISIBLE) {
            loadingProgressBar.setProgress(downloadProgress);
        }
    }

    /**
     * Same constraint rewrite as layoutTopicBottom, but the topic's bottom is anchored to
     * guidelineLow. Only the title-only layout uses it.
     */
    private void layoutTopicLow() {
        if (container == null) {
            return;
        }

        ConstraintLayout panelDescriptionView = container.findViewById(R.id.panelDescriptionView);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(panelDescriptionView);
        cs.clear(R.id.meetingTopic, ConstraintSet.BOTTOM);
        cs.connect(R.id.meetingTopic, ConstraintSet.BOTTOM,R.id.guidelineLow, ConstraintSet.TOP,0);
        cs.applyTo(panelDescriptionView);
    }


    /**
     * Applies a white-on-black theme, then acts on the video download status. Status 2 with a path
     * releases the current player and replays from the saved position. Status 3, or 2 without a
     * path, shows the failure text and the reload button. Status 1 shows the loading bar and text.
     * Any other status leaves the status views untouched. If the view model is missing, the method
     * stops before the topic and video steps.
     */
    private void showVideoStateLayout(@NonNull MeetingInfoProtos.MeetingInfoProto meetingInfo, @NonNull ConfAppProtos.CmmWaitingRoomSplashData info) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (reportButton != null && reportButton.getVisibility() == View.VISIBLE) {
            reportButton.setImageResource(R.drawable.zm_ic_report_white);
        }
        setViewVisibility( videoPlayerView, View.VISIBLE);
        setViewVisibility( titleIconView,  View.GONE);
        WaitRoomConfModel waitRoomConfModel = (WaitRoomConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                WaitRoomConfModel.class.getName());
        if (waitRoomConfModel == null) {
            return;
        }
        String topic = waitRoomConfModel.getTopic(meetingInfo);
        if (meetingTopicText != null && !StringUtils.isEmptyOrNull(topic)) {
            meetingTopicText.setVisibility(View.VISIBLE);
            meetingTopicText.setText(topic);
        }
        setTitleText(info.getTitle(), View.VISIBLE);
        titleText.setTextColor(activity.getResources().getColor(R.color.zm_v1_white));
        setViewVisibility( titleIconView, View.GONE);
        setViewVisibility( descriptionText, View.GONE);
        setViewBackground( dividerView, activity.getResources().getColor(R.color.zm_black));
        setViewBackground( panelView, activity.getResources().getColor(R.color.zm_black));
        setViewBackground( topBarView, activity.getResources().getColor(R.color.zm_black));

        String path = info.getVideoPath();
        int status = info.getVideoDownloadStatus();
        // Releasing first saves the running position, so a repeated update() during playback
        // resumes at that point instead of starting over.
        if (status == 2 && !StringUtils.isEmptyOrNull(path)) {
            releasePlayer();
            videoPath = path;
            playVideo(path);
        } else if (status == 3 || (status == 2 && StringUtils.isEmptyOrNull(path))) {
            setViewVisibility( loadingProgressBar, View.GONE);
            setViewVisibility( videoStatusText, View.VISIBLE);
            if (videoStatusText != null) {
                videoStatusText.setTextColor(activity.getResources().getColor(R.color.zm_v1_white));
                videoStatusText.setText(activity.getResources().getString(R.string.zm_msg_waiting_meeting_video_failed_297193));
            }
            setViewVisibility( reloadVideoButton, View.VISIBLE);
        } else if (status == 1) {
            setViewVisibility( loadingProgressBar, View.VISIBLE);
            setViewVisibility( videoStatusText, View.VISIBLE);
            if (videoStatusText != null) {
                videoStatusText.setTextColor(activity.getResources().getColor(R.color.zm_text_dim));
                videoStatusText.setText(activity.getResources().getString(R.string.zm_msg_waiting_meeting_video_loading_297193));
            }
        }
        meetingNumberText.setTextColor(activity.getResources().getColor(R.color.zm_v1_white));
        layoutTopicBottom();
    }


    /**
     * Hides the video and releases the player, so leaving the video state stores the position for
     * later. An empty title falls back to the notice string. The description gets a scrolling
     * movement method so long text can scroll. The logo shows only when LogoDrawable reports it
     * valid; otherwise the icon stays hidden from the start of the method.
     */
    private void showDefaultLayout(@NonNull MeetingInfoProtos.MeetingInfoProto meetingInfo, @NonNull ConfAppProtos.CmmWaitingRoomSplashData info) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        setViewVisibility( titleIconView,  View.GONE);
        setViewVisibility( videoPlayerView, View.GONE);
        releasePlayer();
        setViewVisibility( meetingTopicText, View.VISIBLE);
        setViewVisibility( titleText, View.VISIBLE);
        String title = info.getTitle();
        if (StringUtils.isEmptyOrNull(title)) {
            title = activity.getResources().getString(R.string.zm_msg_waiting_meeting_nitification_277592);
        }
        setTitleText(title, View.VISIBLE);
        String desriptionString = info.getDescription();
        if (!StringUtils.isEmptyOrNull(desriptionString)) {
            setViewVisibility( descriptionText, View.VISIBLE);
            descriptionText.setText(desriptionString);
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        descriptionText.setMovementMethod(new ScrollingMovementMethod());
        WaitRoomConfModel waitRoomConfModel = (WaitRoomConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                WaitRoomConfModel.class.getName());
        if (waitRoomConfModel == null) {
            return;
        }
        String topic = waitRoomConfModel.getTopic(meetingInfo);
        if (!StringUtils.isEmptyOrNull(topic)) {
            meetingTopicText.setVisibility(View.VISIBLE);
            meetingTopicText.setText(topic);

        } else {
            meetingTopicText.setVisibility(View.GONE);
        }

        String logoPath = info.getLogoPath();
        if (!StringUtils.isEmptyOrNull(logoPath)) {
            LogoDrawable logoDrawable = new LogoDrawable(logoPath);
            if (logoDrawable.isValid()) {
                titleIconView.setVisibility(View.VISIBLE);
                titleIconView.setImageDrawable(logoDrawable);
            }
        } else {
            titleIconView.setVisibility(View.GONE);
        }

        layoutTopicBottom();
    }

    /**
     * Observers are added or removed only when the visibility actually changes, so repeated calls
     * with the same value do not register them twice. Before the container is attached, only the
     * base class handles the change.
     */
    @Override
    public void setContainerVisibility(int visibility) {
        int oldVisibility = getContainerVisibility();
        super.setContainerVisibility(visibility);
        if (!attached) {
            return;
        }
        if (oldVisibility != visibility) {
            if (visibility == View.VISIBLE) {
                leaveContainer.setActive(true);
                //添加模块的livedata
                HashMap<ZmConfLiveDataType, Observer> liveDataTypeObserverHashMap = new HashMap<>();
                // Unread-message changes trigger a refresh of the chat bubble.
                liveDataTypeObserverHashMap.put(ZmConfLiveDataType.WAIT_ROOM_UN_READ_MSG_CHANGED, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean unreadMsgChanged) {
                        updateChatBubble();
                    }
                });
                liveDataTypeObserverHashMap.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
                    @Override
                    public void onChanged(ZmConfViewMode viewMode) {
                        if (viewMode == null) {
                            WrongThreadReporter.logWarning("ON_CONF_VIEW_MODE_CHANGED");
                            return;
                        }
                        // Once the conference view mode arrives, the guest alert is closed if it
                        // is still showing.
                        if ( viewMode  == ZmConfViewMode.CONF_VIEW && dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                });
                ZMActivity currentActivity = getActivity();
                uiLiveData.addObservers(currentActivity,currentActivity, liveDataTypeObserverHashMap);

                HashMap<ZmConfUICmdType, Observer> uiCMDObserverHashMap = new HashMap<>();
                // Download progress events are passed on to setDownloadProgress.
                uiCMDObserverHashMap.put(ZmConfUICmdType.WAITING_ROOM_VIDEO_DOWNLOADING_PROGRESS, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer progress) {
                        setDownloadProgress(progress);
                    }
                });
                // A guest-role verification result refreshes the layout, may show the guest alert,
                // and then updates the chat bubble.
                uiCMDObserverHashMap.put(ZmConfUICmdType.JB_CONFIRM_VERIFY_MY_GUEST_ROLE_RESULT, new Observer<GuestRoleData>() {
                    @Override
                    public void onChanged(GuestRoleData inMeetingGuestData) {
                        if (inMeetingGuestData == null) {
                            WrongThreadReporter.logWarning("JB_CONFIRM_VERIFY_MY_GUEST_ROLE_RESULT");
                            return;
                        }
                        showAlertIfNeeded(inMeetingGuestData);
                        updateChatBubble();
                    }
                });

                uiLiveData.addObservers(currentActivity,currentActivity, uiCMDObserverHashMap);

            } else {
                // Hiding the screen deactivates the leave container and drops every observer added
                // while it was visible.
                leaveContainer.setActive(false);
                //移除模块的livedata
                uiLiveData.removeObservers();
            }

        }
    }

    /**
     * Releases the player, which also saves its position. It then clears any pending title
     * announcement so it cannot fire after the reset, before the base reset runs. It does nothing
     * if the container is not attached.
     */
    @Override
    public void reset() {
        if (!attached) {
            return;
        }
        releasePlayer();
        presenter.reset();
        handler.removeCallbacksAndMessages(null);
        super.reset();
    }

    /**
     * Returns early when there is no conference context, when the waiting-list-on-entry feature is
     * unsupported, or before the views are bound (leftButton is null). Without splash data it
     * shows the title-only layout with the fallback title and clears the description. Otherwise
     * the splash state selects the layout. Because the unread flag is static and cleared only by
     * resetWaitingRoomState, the chat icon stays visible on later updates once any unread message
     * has been seen.
     */
    @Override
    public void update() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return;
        }
        if (!confContext.supportPutUserinWaitingListUponEntryFeature()) {
            return;
        }

        if (leftButton == null) {
            return;
        }

        if (reportButton != null) {
            if (confContext.isReportIssueEnabled()) {
                reportButton.setVisibility(View.VISIBLE);
            } else {
                reportButton.setVisibility(View.GONE);
            }
        }

        leftButton.setVisibility(View.GONE);
        MeetingInfoProtos.MeetingInfoProto meetingInfo = confContext.getMeetingItem();
        if (meetingInfo == null) return;

        if (getActivity() != null) {
            presenter.updateTitle(false, true);
        } else {
            meetingNumberText.setText("");
        }
        ConfAppProtos.CmmWaitingRoomSplashData info = ConfInstMgr.getInstance().getDefaultConfInst().getWaitingRoomSplashData();
        if (info == null) {
            //没有收到splash信息的情况
            showTitleOnlyLayout(meetingInfo, null);
            updateChatBubble();
            description = "";
            return;
        }
        description = info.getDescription();
        WaitRoomConfModel waitRoomConfModel = (WaitRoomConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                WaitRoomConfModel.class.getName());
        if (waitRoomConfModel != null) {
            waitingRoomState = waitRoomConfModel.getSplashState(info);
        }
        if (waitingRoomState == 2) {
            showVideoStateLayout(meetingInfo, info);
        } else if (waitingRoomState == 1) {
            showDefaultLayout(meetingInfo, info);
        } else {
            showTitleOnlyLayout(meetingInfo, info);
        }
        updateChatBubble();
        if (hasUnreadMessages) {
            setViewVisibility(chatBubbleIcon, View.VISIBLE);
        } else {
            setViewVisibility( chatBubbleIcon, View.GONE);
            setViewVisibility( bubbleText, View.GONE);
        }
    }


    /**
     * Only the top bar receives the padding insets, and only after the container is attached.
     */
    @Override
    public void onPaddingInfo(@NonNull PaddingInfo paddingInfo) {
        super.onPaddingInfo(paddingInfo);
        if (!attached) {
            return;
        }

        if (topBarView == null) {
            return;
        }
        topBarView.setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(),
                paddingInfo.getPaddingRight(), paddingInfo.getPaddingBottom());
    }

    /**
     * Does nothing without an activity, a path, or the video state 2. The player is built once
     * with the movie content type, and the false argument stops the player from handling audio
     * focus itself. The view is detached and reattached to bind the current player. Playback seeks
     * to the saved point and repeats the single item. The volume comes from ConfDataHelper, so a
     * mute survives rebuilding the player. AudioStatusMgr is told playback started only while this
     * screen is visible.
     */
    private void playVideo(String url) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (StringUtils.isEmptyOrNull(url)) {
            return;
        }
        if (waitingRoomState != 2) {
            return;
        }

        if (player == null) {
            player = new SimpleExoPlayer.Builder(activity).build();
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(C.CONTENT_TYPE_MOVIE)
                    .build();
            player.setAudioAttributes(audioAttributes,false);
        }

        if (videoPlayerView != null) {
            videoPlayerView.setPlayer(null);
            videoPlayerView.setPlayer(player);
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));


            player.addListener(playerListener);
            // Set the media item to be played.
            player.setMediaItem(mediaItem);
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(currentWindowIndex, playbackPosition);
            player.prepare();
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            setViewVisibility( loadingProgressBar, View.GONE);
            setViewVisibility( videoStatusText, View.GONE);
            // A nonzero volume is kept as the value to restore on unmute before the stored volume,
            // possibly 0, is applied.
            if (player.getVolume() != 0) {
                lastVolume = player.getVolume();
            }
            currentVolume = ConfDataHelper.getInstance().getCurrentVolume();

            player.setVolume(currentVolume);
            videoPlayerView.showController();

            if (getContainerVisibility() == View.VISIBLE) {
                AudioStatusMgr.getInstance().onVideoPlaybackStarted();
            }
        }
    }

    /**
     * On buffering and on ready, the player view is hidden and shown again at once. This changes
     * its visibility and makes Android lay it out and redraw it.
     */
    @NonNull
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (videoPlayerView == null) {
                return;
            }
            if (state == Player.STATE_BUFFERING) {
                videoPlayerView.setVisibility(View.GONE);
                videoPlayerView.setVisibility(View.VISIBLE);
            }
            if (state == Player.STATE_READY) {
                videoPlayerView.setVisibility(View.GONE);
                videoPlayerView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Skips null views, since many of the views looked up in bindToView may be missing from the
     * layout.
     */
    private void setViewVisibility(@Nullable View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * info may be null when no splash data has arrived, in which case the title falls back to the
     * notice string. It hides the description, logo and video, releases the player, shows the
     * topic only when it is non-empty, and anchors the topic to the lower guideline.
     */
    private void showTitleOnlyLayout(@NonNull MeetingInfoProtos.MeetingInfoProto meetingInfo, ConfAppProtos.CmmWaitingRoomSplashData info) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String title;
        setViewVisibility( descriptionText, View.GONE);
        setViewVisibility( titleIconView, View.GONE);
        setViewVisibility( videoPlayerView, View.GONE);
        releasePlayer();

        if (info != null) {
            title = info.getTitle();
        } else {
            title = "";
        }

        if (StringUtils.isEmptyOrNull(title)) {
            title = activity.getResources().getString(R.string.zm_msg_waiting_meeting_nitification_277592);
        }


        setTitleText(title, View.VISIBLE);

        WaitRoomConfModel waitRoomConfModel = (WaitRoomConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                WaitRoomConfModel.class.getName());
        if (waitRoomConfModel == null) {
            return;
        }
        String topic = waitRoomConfModel.getTopic(meetingInfo);
        if (meetingTopicText != null) {
            if (!StringUtils.isEmptyOrNull(topic)) {
                meetingTopicText.setVisibility(View.VISIBLE);
                meetingTopicText.setText(topic);

            } else {
                meetingTopicText.setVisibility(View.GONE);
            }

        }
        layoutTopicLow();
    }


    /**
     * The content description joins the title and the notice string as "%1$s.%2$s", so a title
     * "Weekly sync" is read as "Weekly sync." followed by the notice. When accessibility is on,
     * the screen is visible and announcing is allowed, any pending announcement is replaced by one
     * posted after ANNOUNCE_DELAY, so rapid title changes produce a single announcement.
     */
    private void setTitleText(@Nullable String title, int visibility) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        titleText.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (!StringUtils.isEmptyOrNull(title)) {
                titleText.setText(title);
                titleText.setContentDescription(String.format("%1$s.%2$s", title, activity.getResources().getString(R.string.zm_msg_waiting_meeting_nitification_277592)));
            } else {
                titleText.setText(activity.getResources().getString(R.string.zm_msg_waiting_meeting_nitification_277592));
                titleText.setContentDescription(titleText.getText());
            }
            if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
                if (getContainerVisibility() == View.VISIBLE) {
                    if (!AudioHelper.canAnnounce()) {
                        return;
                    }
                    handler.removeCallbacks(titleRefreshTask);
                    handler.postDelayed(titleRefreshTask, CommonConstants.ANNOUNCE_DELAY);
                }
            }
        }
    }

    @NonNull
    private Runnable titleRefreshTask = new Runnable() {
        @Override
        public void run() {
            ZMActivity ac = getActivity();
            if (!AccessibilityUtil.isAccessibilityEnabled(ac)) {
                return;
            }
            if (!ac.isActive()) {
                return;
            }
            if (!AudioHelper.canAnnounce()) {
                return;
            }
            if (titleText != null) {
                AccessibilityUtil.announceForAccessibility(titleText, titleText.getContentDescription());
            }
        }
    };

    /**
     * update() runs first, so the layout reflects the new guest role before any alert appears. The
     * alert shows only for a verified guest. It is built once, reused afterwards, and shown only
     * if it is not already showing. The view-mode observer in setContainerVisibility dismisses it.
     */
    private void showAlertIfNeeded(@NonNull GuestRoleData data) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        update();

        if (data.isVerified() && data.isGuest()) {
            if (dialog == null) {
                dialog = new ZMAlertDialog.Builder(activity)
                        .setMessage(R.string.zm_alert_wait_content_87408)
                        .setCancelable(false)
                        .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();

            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @NonNull
    @Override
    protected String getName() {
        // This name is also passed to leaveContainer.bindToView in bindToView.
        return "ZmWaitingRoomStateContainer";
    }

    /**
     * Same null-tolerant pattern as setViewVisibility, used to paint panels black in the video
     * layout.
     */
    private void setViewBackground(@Nullable View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }
}
