package com.belrozo.videobox.view.video;

/**
 * Video rendering of the meeting; Type says what a render view draws.
 */
public final class VideoRenderer {

    private VideoRenderer() {
    }

    public enum Type {
        Thumbnail,
        StartPreview,
        JoinPreview,
        BaseVideo,
        BaseShare,
        GalleryVideo,
        Immerse,
        VEPreview
    }
}
