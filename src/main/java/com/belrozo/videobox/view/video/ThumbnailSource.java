/*
 * Supplies the width and height the floating thumbnail takes for what it shows.
 */
package com.belrozo.videobox.view.video;

/**
 * What the floating thumbnail shows (a user's video or a share), with the size it is drawn at.
 */
public interface ThumbnailSource {

    int getThumbnailWidth();

    int getThumbnailHeight();
}
