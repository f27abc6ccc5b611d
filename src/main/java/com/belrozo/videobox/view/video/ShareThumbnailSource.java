/*
 * Adds the callback a share thumbnail calls when tapped.
 */
package com.belrozo.videobox.view.video;

/**
 * A thumbnail showing a share; a tap on it is passed back here.
 */
public interface ShareThumbnailSource extends ThumbnailSource {

    void onShareThumbnailClick();
}
