package com.belrozo.videobox.view.video;

/**
 * A scene of the meeting's video area: what the video view lays out at one time.
 */
public abstract class VideoScene {
}
