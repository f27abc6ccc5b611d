/*
 * Plays a raw sound resource in a loop through a MediaPlayer on a given legacy stream type. show
 * creates and starts a player only when none is held. hide stops and releases it, and the sound
 * keeps looping until hide is called.
 */
package com.belrozo.videobox.view;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.IOException;

/**
 * The ringback ("du-du") heard while the meeting calls the others: the sound plays in a loop on
 * the voice engine's audio stream from show until hide.
 */
public class DuduView {

    private static final String TAG = "DuduView";

    @RawRes
    private final int soundRes;
    private final int streamType;
    @Nullable
    private MediaPlayer player;

    public DuduView(@RawRes int soundRes, int streamType) {
        this.soundRes = soundRes;
        this.streamType = streamType;
    }

    /** Starts the sound; a second call while it plays does nothing. */
    public void show() {
        if (player != null) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The descriptor is closed when the try block ends, which is allowed once setDataSource
        // has returned.
        try (AssetFileDescriptor fd = VideoBoxApplication.getNonNullInstance().getResources().openRawResourceFd(soundRes)) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // player is set only after start succeeds, so a failed attempt leaves it null and the
            // next show tries again.
            player = mediaPlayer;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "ringback can't play", e);
            // The player that failed to start is released so its native resources are not kept.
            mediaPlayer.release();
        }
    }

    /** Stops the sound. */
    public void hide() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
