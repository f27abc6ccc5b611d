/*
 * A GLSurfaceView.Renderer base that render views hand to GLViewWrapper.setRenderer; Type names
 * the kinds of content a view draws.
 */
package com.belrozo.videobox.view.video;

import android.opengl.GLSurfaceView;

/**
 * The GL renderer of a render view; Type says what the view draws.
 */
public abstract class VideoRenderer implements GLSurfaceView.Renderer {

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
