/*
 * Adds the callback a video thumbnail calls when tapped.
 */
package com.belrozo.videobox.view.video;

/**
 * A thumbnail showing a user's video; a tap on it is passed back here.
 */
public interface VideoThumbnailSource extends ThumbnailSource {

    void onVideoThumbnailClick();
}
