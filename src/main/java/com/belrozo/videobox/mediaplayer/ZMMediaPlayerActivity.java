/*
 * Full-screen ExoPlayer screen for one video path taken from the launching intent. onCreate binds
 * the views and creates the playback listener. The player is then built by initializePlayer and
 * torn down by releasePlayer, at lifecycle points that depend on the Android version.
 * releasePlayer saves play-when-ready, window index and position into fields, and the next
 * initializePlayer seeks back to them, so playback resumes where it stopped. The controller's
 * visibility drives the top panel.
 */
package com.belrozo.videobox.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.belrozo.videobox.util.IntentLauncher;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.videomeetings.R;

/**
 * Activity that plays the video at the path passed in {@link #EXTRA_VIDEO_PATH}.
 */
public class ZMMediaPlayerActivity extends ZMActivity implements PlayerControlView.VisibilityListener, View.OnClickListener {
    private static final String TAG = "ZMMediaPlayerActivity";

    public static final String EXTRA_VIDEO_PATH = "args_video_path";

    @Nullable
    private String videoPath;

    @Nullable
    private PlaybackStateListener playbackListener;

    @Nullable
    private View panelTop;

    @Nullable
    private ImageButton backButton;

    @Nullable
    private PlayerView playerView;

    // Managing the player
    @Nullable
    private SimpleExoPlayer player;
    /**
     * These defaults make a first start play at once from the very beginning.
     */
    private boolean playWhenReady = true;
    private int windowIndex = 0;
    private long position = 0;

    public static void start(@Nullable Activity activity, @Nullable String videoPath) {
        // A null activity or an empty path opens nothing, so the screen never starts without a
        // video.
        if (activity == null || StringUtils.isEmptyOrNull(videoPath)) {
            return;
        }

        Intent intent = new Intent(activity, ZMMediaPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        IntentLauncher.startActivity(activity, intent);
    }

    public static void startFromContext(@Nullable Context context, @Nullable String videoPath) {
        if (context == null || StringUtils.isEmptyOrNull(videoPath)) {
            return;
        }

        Intent intent = new Intent(context, ZMMediaPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        // Starting an activity from a context that is not an activity requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        IntentLauncher.startActivity(context, intent);
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        if (playerView != null) {
            // Immersive sticky mode hides the status and navigation bars. The layout flags lay the
            // view out as if the bars were hidden, so it does not jump when they reappear.
            playerView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void initializePlayer() {
        // An existing player is reused; a new one is built only after release has nulled it.
        if (player == null) {
            SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
            player = builder.build();
        }

        if (playerView != null) {
            playerView.setPlayer(player);
        }

        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoPath));
        PlaybackStateListener listener = playbackListener;
        if (listener != null) {
            // releasePlayer removes this listener again before releasing the player.
            player.addListener(listener);
        }
        player.setMediaItem(mediaItem);
        player.setPlayWhenReady(playWhenReady);
        // Seeking before prepare makes loading start at the saved window and position instead of
        // at 0.
        player.seekTo(windowIndex, position);
        player.prepare();
    }

    private void releasePlayer() {
        if (player != null) {
            // These are read before release because the player object is dropped afterwards, and
            // initializePlayer restores them.
            playWhenReady = player.getPlayWhenReady();
            position = player.getContentPosition();
            windowIndex = player.getCurrentWindowIndex();

            PlaybackStateListener listener = playbackListener;
            if (listener != null) {
                player.removeListener(listener);
            }
            player.release();
            // Null marks the player as released, so the pre-N onResume check and initializePlayer
            // build a new one.
            player = null;
        }
    }

    // View.OnClickListener
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        Intent intent = getIntent();
        // Without an intent there is no path to play, so the activity closes.
        if (intent == null) {
            finish();
            return;
        }

        videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);

        panelTop = findViewById(R.id.panelTop);
        backButton = findViewById(R.id.btnBack);

        playerView = findViewById(R.id.playerView);
        if (playerView != null) {
            playerView.setControllerVisibilityListener(this);
        }

        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        // Created here so it already exists when onStart or onResume first calls initializePlayer.
        playbackListener = new PlaybackStateListener();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Before Android N the player is released here, from N on in onStop.
        if (!ZmOsUtils.isAtLeastN()) {
            releasePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // system status bar/nav bar
        hideSystemUi();

        // This is the pre-N counterpart of onStart. onPause released the player, so a new one is
        // built only if none exists.
        if (!ZmOsUtils.isAtLeastN()) {
            if (player == null) {
                initializePlayer();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // From Android N an activity can stay visible while paused in multi-window mode, so the
        // player lives from onStart to onStop instead.
        if (ZmOsUtils.isAtLeastN()) {
            initializePlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (ZmOsUtils.isAtLeastN()) {
            releasePlayer();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (panelTop != null) {
            // The visibility constant is passed straight through, so the top panel with the back
            // button shows and hides with the playback controls.
            panelTop.setVisibility(visibility);
        }
    }

    private static class PlaybackStateListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // No-op.
        }
    }
}
