/*
 * Dialog fragment that plays one video URI with ExoPlayer in a PlayerView and can overlay a poster
 * image and toast messages. startPlayback creates the player and releasePlayer frees it, timed by
 * API level. On N and later the player lives from onStart to onStop; before N it lives from
 * onResume to onPause. releasePlayer saves the play flag, window and position so the next
 * startPlayback seeks back to them. PlayerEventListener turns ExoPlayer state changes into
 * PlaybackCallback calls. Starting playback also puts the SIP call on hold when no headset is
 * connected.
 */
package com.belrozo.videobox.view.sip.videomail;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.PlayerView;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipCallHoldManager;
import com.belrozo.videobox.view.sip.ToastView;

import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.videomeetings.R;

public class SipVideoPlayerFragment extends ZMDialogFragment {
    private static final String TAG = "SipVideoPlayerFragment";

    /**
     * 默认的垂直偏移
     */
    private static final float DEFAULT_VERTICAL_BIAS = 0.8f;

    /**
     * 另一个垂直偏移，这个高一点
     */
    private static final float ALTERNATE_VERTICAL_BIAS = 0.2f;
    /**
     * 视频地址
     */
    @Nullable
    private String videoUri;
    @Nullable
    private String posterPath;
    private PlayerView playerView;
    private ProgressBar progressBar;
    @Nullable
    private ImageView posterView;
    private ToastView toastView;
    @Nullable
    private SimpleExoPlayer player;
    @Nullable
    private PlayerEventListener playerListener;
    /**
     * Applied on each startPlayback and overwritten from the player in releasePlayer, so a pause
     * survives a release and re-create.
     */
    private boolean playWhenReady = true;
    /**
     * Saved in releasePlayer and used by the seekTo in startPlayback; playVideo resets it and
     * contentPosition to 0.
     */
    private int currentWindowIndex = 0;
    private long contentPosition = 0;
    /**
     * Remembered so initViews can show the progress bar again after the view is recreated.
     */
    private boolean showingProgress = false;

    /**
     * 音量类型
     */
    private int audioUsage = C.USAGE_MEDIA;
    /**
     * true maps to REPEAT_MODE_ONE in startPlayback, false to REPEAT_MODE_OFF.
     */
    private boolean repeatMode = false;
    /**
     * May be null; every handle* method checks it before calling.
     */
    private PlaybackCallback callback;

    /**
     * 设置视频和封面
     *
     * @param uri 视频
     * @param posterPath 封面
     *
     */
    public void setVideoAndPoster(@Nullable String uri, @Nullable String posterPath) {
        setMediaSources(uri, posterPath, C.USAGE_MEDIA);
    }


    /**
     * 设置视频来源信息
     *
     * @param uri 视频的地址
     * @param posterPath 视频的封面
     * @param audioUsage 播放时的声音类型，如{@link C#USAGE_MEDIA}
     *
     */
    public void setMediaSources(@Nullable String uri, @Nullable String posterPath, int audioUsage) {
        // These values are only stored. audioUsage reaches the player only when startPlayback
        // builds a new one, so changing it while a player exists has no effect until that player
        // is released.
        this.videoUri = uri;
        this.posterPath = posterPath;
        this.audioUsage = audioUsage;
    }

    /**
     * 根据播放状态切换通话保持
     *
     * @param isPlaying true则保持，否则恢复
     */
    public void updateCallHold(boolean isPlaying) {
        // With a Bluetooth or wired headset connected, the call hold state is left alone.
        if (HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
            return;
        }
        if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
            return;
        }
        // The hold is toggled only when it differs from the requested state. For example,
        // isPlaying true while already on hold does nothing.
        boolean isHold = SipCallHoldManager.getInstance().isOnHold();
        if (isPlaying) {
            if (isHold) {
                return;
            }
            CmmSIPCallManager.getInstance().setCallHold(true);
        } else {
            if (!isHold) {
                return;
            }
            CmmSIPCallManager.getInstance().setCallHold(false);
        }
    }

    /**
     * 处理播放结束
     */
    private void handlePlaybackEnded() {
        if (callback != null) {
            callback.onEnded();
        }
    }

    /**
     * 处理播放暂停
     */
    private void handlePlaybackPaused() {
        if (callback != null) {
            callback.onPaused();
        }
    }

    /**
     * 播放中
     */
    private void handlePlaying() {
        if (callback != null) {
            callback.onPlaying();
        }
    }

    /**
     * 播放器已就绪
     */
    private void handlePlayerReady() {
        // Posted so the controller is shown and the surface click listener is attached on the UI
        // queue. A tap on the video surface then pauses playback.
        playerView.post(new Runnable() {
            @Override
            public void run() {
                playerView.showController();
                if (playerView.getVideoSurfaceView() != null) {
                    playerView.getVideoSurfaceView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pausePlayback();
                        }
                    });
                }
            }
        });

        // Fires each time the player reaches STATE_READY, which can happen again after seeks or
        // rebuffering, not only the first time.
        if (callback != null) {
            callback.onReady();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // 保存一些状态，以便恢复时处理
            playWhenReady = player.getPlayWhenReady();
            contentPosition = player.getContentPosition();
            currentWindowIndex = player.getCurrentWindowIndex();

            // The listener is detached so the released player sends no more events to this
            // fragment.
            if (playerListener != null) {
                player.removeListener(playerListener);
            }
            player.release();
            player = null;
        }
    }

    /**
     * 显示封面
     */
    private void showPoster() {
        // With no poster path nothing is shown and any existing poster view is kept.
        if (StringUtils.isEmptyOrNull(posterPath)) {
            return;
        }

        if (player != null && player.isPlaying()) {
            // 正在播放，不显示封面
            return;
        }

        // The poster ImageView is created once, on first use, inside the PlayerView's overlay
        // frame and fills it. This step needs playerView, so the view must already be created.
        if (posterView == null) {
            FrameLayout posterOverlayFrame = playerView.getOverlayFrameLayout();
            if (posterOverlayFrame != null) {
                posterView = new ImageView(getContext());
                posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                posterOverlayFrame.addView(posterView, layoutParams);
            }
        }

        // The image is decoded from the file. If decoding returns null, the previous image stays.
        Drawable drawable = Drawable.createFromPath(posterPath);
        if (drawable != null) {
            posterView.setImageDrawable(drawable);
        }
    }

    /**
     * 移除封面
     */
    private void removePosterView() {
        if (posterView == null) {
            return;
        }

        FrameLayout posterOverlayFrame = playerView.getOverlayFrameLayout();
        if (posterOverlayFrame != null) {
            posterOverlayFrame.removeView(posterView);
        }
        // Cleared so the next showPoster builds and attaches a new ImageView.
        posterView = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sip_video_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playerView = view.findViewById(R.id.playerView);
        progressBar = view.findViewById(R.id.progress);
        // The toast view is looked up under android.R.id.message in this layout.
        toastView = view.findViewById(android.R.id.message);
        initViews();
    }

    private void initViews() {
        playerView.setBackgroundColor(getResources().getColor(R.color.zm_black));
        // A new listener is made each time the view is created. onDestroyView sets it to null, so
        // startPlayback after that attaches no listener.
        playerListener = new PlayerEventListener();
        playerView.hideController();

        // The poster is shown here only while no video URI is set.
        if (!StringUtils.isEmptyOrNull(posterPath) && StringUtils.isEmptyOrNull(videoUri)) {
            // 没有视频地址时，显示封面
            showPoster();
        }

        if (showingProgress) {
            showProgress();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playerListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 an activity can stay visible while paused in multi-window mode, so playback
        // follows start and stop there.
        if (ZmOsUtils.isAtLeastN()) {
            startPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before API 24 the player is created on resume, unless one is still alive.
        if (!ZmOsUtils.isAtLeastN()) {
            if (player == null) {
                startPlayback();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before API 24 the player is released on pause. On later versions it is only paused and
        // stays alive until onStop.
        if (!ZmOsUtils.isAtLeastN()) {
            releasePlayer();
        } else {
            pausePlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ZmOsUtils.isAtLeastN()) {
            releasePlayer();
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        // The player is built once per lifetime. Its audio attributes use audioUsage and pass
        // false, so ExoPlayer does not manage audio focus.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(requireActivity()).build();
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(audioUsage);
            player.setAudioAttributes(builder.build(), false);
        }
        playerView.setPlayer(player);
        playerView.setKeepScreenOn(true);
        // With no URI the player is attached but nothing is loaded, and the controller stays
        // hidden.
        if (StringUtils.isEmptyOrNull(videoUri)) {
            playerView.hideController();
            return;
        }
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoUri));
        if (playerListener != null) {
            player.addListener(playerListener);
        }

        player.setMediaItem(mediaItem);
        player.setRepeatMode(repeatMode ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setPlayWhenReady(playWhenReady);
        // Seeks to the position saved by releasePlayer, or to the start after playVideo, before
        // prepare loads the media.
        player.seekTo(currentWindowIndex, contentPosition);
        player.prepare();
        // Playback start requests a call hold, subject to the headset checks in updateCallHold.
        updateCallHold(true);
    }

    private void pausePlayback() {
        // Pausing is skipped when there is no player or it is not playing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumePlayback() {
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    /**
     * 播放视频
     *
     * @param videoUri 视频地址
     */
    public void playVideo(@NonNull String videoUri) {
        // Plays from the beginning. It hides the progress bar, removes the poster view, then
        // reuses or creates the player.
        this.videoUri = videoUri;
        currentWindowIndex = 0;
        contentPosition = 0;
        showingProgress = false;
        removePosterView();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        startPlayback();
    }

    public void setPosterPath(@NonNull String posterImagePath) {
        this.posterPath = posterImagePath;
        // Shows the poster at once unless a video is playing, which needs onViewCreated to have
        // run.
        showPoster();
    }

    public void clearPoster() {
        // Only the stored path is cleared. A poster view already on screen stays until
        // removePosterView runs.
        this.posterPath = null;
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The flag is set even before the view exists, so initViews can show the progress bar
        // later.
        showingProgress = true;
    }

    public void reset() {
        // The URI and progress bar are cleared, but a live player is neither stopped nor released.
        videoUri = null;
        showingProgress = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 播放结果回调
     */
    public interface PlaybackCallback {
        /**
         * 播放就绪
         */
        void onReady();

        /**
         * 播放完成
         */
        void onEnded();

        /**
         * 播放暂停
         */
        void onPaused();

        /**
         * 播放中
         */
        void onPlaying();

    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Takes effect on the next startPlayback. Note that releasePlayer overwrites it with the
        // player's own flag.
        this.playWhenReady = playWhenReady;
    }

    public void setRepeatMode(boolean repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void showToast(String toast) {
        // Shows the toast for 3000 ms at the default vertical bias of 0.8.
        showToastWithBias(toast, false);
    }

    public void showToastWithBias(String toast, boolean isHigher) {
        if (isHigher) {
            // A vertical bias of 0 is the top of the constraint area and 1 the bottom, so 0.2
            // places the toast higher than the default 0.8.
            showMessage(toast, 3000, ALTERNATE_VERTICAL_BIAS);
        } else {
            showMessage(toast, 3000, DEFAULT_VERTICAL_BIAS);
        }
    }

    /**
     * Shows a list of messages for the given time, then moves the toast back to the default bias
     * if a higher bias was left from before.
     */
    public void showMessages(List<String> list, long mserDe) {
        if (toastView == null) {
            return;
        }
        toastView.show(list, mserDe);

        ViewGroup.LayoutParams layoutParams = toastView.getLayoutParams();
        float bias = DEFAULT_VERTICAL_BIAS;
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            bias = ((ConstraintLayout.LayoutParams) layoutParams).verticalBias;
        }
        // Already at 0.8, so nothing needs to change.
        if (bias == DEFAULT_VERTICAL_BIAS) {
            return;
        }
        toastView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = toastView.getLayoutParams();
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) layoutParams).verticalBias = DEFAULT_VERTICAL_BIAS;
                }
            }
        });
    }

    private void showMessage(String string, long msecDe, final float bias) {
        if (toastView == null) {
            return;
        }
        toastView.show(string, msecDe);

        ViewGroup.LayoutParams layoutParams = toastView.getLayoutParams();
        float oldBias = DEFAULT_VERTICAL_BIAS;
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            oldBias = ((ConstraintLayout.LayoutParams) layoutParams).verticalBias;
        }
        // A bias change is posted only when the new bias differs. For example, with 0.8 current,
        // showToastWithBias(text, true) posts a change to 0.2.
        if (bias != oldBias) {
            toastView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = toastView.getLayoutParams();
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        ((ConstraintLayout.LayoutParams) layoutParams).verticalBias = bias;
                    }
                }
            });
        }
    }

    public void clearToast() {
        if (toastView == null) {
            return;
        }
        toastView.dismiss();
    }

    public void setCallback(PlaybackCallback playbackCallback) {
        this.callback = playbackCallback;
    }

    /**
     * Forwards ExoPlayer events to the handle* methods, which pass them on to the
     * PlaybackCallback.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlaybackStateChanged(int state) {
            switch (state) {
                case Player.STATE_READY:
                    // 准备好了，可以播放了
                    handlePlayerReady();
                    break;
                case Player.STATE_ENDED:
                    // 播放完成
                    handlePlaybackEnded();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (isPlaying) {
                handlePlaying();
            } else {
                // isPlaying also turns false when playback ends. Skipping the paused callback in
                // STATE_ENDED means the end is reported only through onEnded.
                if (player != null && player.getPlaybackState() != Player.STATE_ENDED) {
                    handlePlaybackPaused();
                }
            }
        }
    }
}
