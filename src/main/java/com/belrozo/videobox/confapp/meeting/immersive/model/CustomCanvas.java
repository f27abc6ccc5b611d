/*
 * A CustomDataModel at origin 0,0, with zero alignment and no video, used as the root that holds a
 * scene's elements.
 */
package com.belrozo.videobox.confapp.meeting.immersive.model;

/**
 * The root element of an immersive scene template: the scene's full size, in whose coordinates its
 * elements are placed. A canvas without a size holds nothing to draw.
 */
public class CustomCanvas extends CustomDataModel {

    public CustomCanvas(int width, int height) {
        super(0, 0, width, height, 0, false);
    }

    public CustomCanvas() {
        // Zero size, which the layout in ZmImmersiveVideoView skips.
        this(0, 0);
    }
}
