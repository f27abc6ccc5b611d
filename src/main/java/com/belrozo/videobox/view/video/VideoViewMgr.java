/*
 * Holds one nullable scene reference for the floating thumbnail; set does no checks, so passing
 * null clears it.
 */
package com.belrozo.videobox.view.video;

import androidx.annotation.Nullable;

/**
 * Keeps the scene whose video the floating thumbnail shows.
 */
public class VideoViewMgr {

    @Nullable
    private VideoScene mThumbnailSource;

    @Nullable
    public VideoScene getThumbnailSource() {
        return mThumbnailSource;
    }

    public void setThumbnailSource(@Nullable VideoScene scene) {
        mThumbnailSource = scene;
    }
}
